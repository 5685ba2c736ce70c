package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Base message that adds an MM7 version string on top of the SOAP message fields.
 */
public class VersionedPdu extends BaseSoapMessage
{
  private String version;

  public VersionedPdu(String paramString)
  {
    super(paramString);
  }

  public VersionedPdu(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  public void finalize() {
    super.finalize();
    version = null;
  }

  public final String getVersion() {
    return version;
  }

  public final void setVersion(String paramString) {
    version = paramString;
  }

  /**
   * A null or empty version is left out of the node.
   */
  public ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if ((version != null) && (version.length() > 0))
      localConfigNode.setString("MM7Version", version);
    return localConfigNode;
  }

  /**
   * A missing version key resets the field to null.
   */
  public boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    version = paramConfigNode.getString("\\MM7Version", null);
    return true;
  }

  /**
   * Written after the parent's fields; readExternal reads it in the same position.
   */
  public void writeExternal(ObjectOutput paramObjectOutput) throws IOException {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, version);
  }

  public void readExternal(ObjectInput paramObjectInput) throws IOException {
    super.readExternal(paramObjectInput);
    version = ((String)SerialUtil.readSerialized(paramObjectInput));
  }

  /**
   * A null version prints as version = "null", because StringBuffer appends null as that text.
   */
  public void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("\tversion = \"").append(version).append("\"").append(Constants.LINE_SEPARATOR);
    paramPrintWriter.print(localStringBuffer.toString());
  }
}
