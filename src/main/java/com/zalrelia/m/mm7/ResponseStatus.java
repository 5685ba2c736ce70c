package com.zalrelia.m.mm7;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Versioned message carrying an optional Status child, shared by the response types.
 */
public class ResponseStatus extends VersionedPdu
{
  private MmsStatus status;

  public ResponseStatus(String paramString)
  {
    super(paramString);
  }

  public ResponseStatus(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  public void finalize() {
    super.finalize();
    status = null;
  }

  /**
   * Stores the given reference as is; later changes to that object show up here.
   */
  public final void setStatus(MmsStatus paramMmsStatus) {
    status = paramMmsStatus;
  }

  public final String getStatusText() {
    return status != null ? status.getStatusCode() : null;
  }

  /**
   * Creates the status object on first use, so text and code may be set in either order.
   */
  public final void setStatusText(String paramString) {
    if (status == null)
      status = new MmsStatus();
    status.setStatusCode(paramString);
  }

  public final String getMmStatus() {
    return status != null ? status.getStatusText() : null;
  }

  public final void setMmStatus(String paramString) {
    if (status == null)
      status = new MmsStatus();
    status.setStatusText(paramString);
  }

  public ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if (status != null)
      localConfigNode.addChild(status.toNode());
    return localConfigNode;
  }

  /**
   * A missing Status child keeps the current status; a child that fails to parse fails the whole
   * parse.
   */
  public boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    ConfigNode localConfigNode = paramConfigNode.getChild("Status");
    if (localConfigNode != null) {
      status = new MmsStatus();
      if (!status.fromNode(localConfigNode))
        return false;
    }
    return true;
  }

  /**
   * Status follows the parent's fields in the stream.
   */
  public void writeExternal(ObjectOutput paramObjectOutput) throws IOException {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, status);
  }

  public void readExternal(ObjectInput paramObjectInput) throws IOException {
    super.readExternal(paramObjectInput);
    status = ((MmsStatus)SerialUtil.readSerialized(paramObjectInput));
  }

  public void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    if (status != null)
      status.dump(paramPrintWriter);
  }
}
