/*
 * Adds an optional status block to a versioned SOAP message; the status is created lazily by its
 * setters or replaced as a whole by setStatus. In config nodes it travels as a Status child rather
 * than flat keys, in streams it follows the superclass fields, and dump prints it after the base
 * listing.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class ResponseStatus extends VersionedPdu
{
  private MmsStatus status;

  public ResponseStatus(String name)
  {
    super(name);
  }

  public ResponseStatus(ConfigNode node) {
    super(node);
  }

  public void finalize() {
    super.finalize();
    status = null;
  }

  /**
   * Stores the given object as is, null included, and a null status is then left out of toNode and
   * dump output.
   */
  public final void setStatus(MmsStatus value) {
    status = value;
  }

  /**
   * Same mapping as DeliveryReport: getStatusText reads the status code and getMmStatus reads the
   * status text.
   */
  public final String getStatusText() {
    return status != null ? status.getStatusCode() : null;
  }

  public final void setStatusText(String value) {
    if (status == null)
      status = new MmsStatus();
    status.setStatusCode(value);
  }

  public final String getMmStatus() {
    return status != null ? status.getStatusText() : null;
  }

  public final void setMmStatus(String value) {
    if (status == null)
      status = new MmsStatus();
    status.setStatusText(value);
  }

  public ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if (status != null)
      node.addChild(status.toNode());
    return node;
  }

  public boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    // A missing Status child keeps whatever status was already set; a present child replaces it,
    // and if parsing fails, false is returned with the new object already stored.
    ConfigNode child = node.getChild("Status");
    if (child != null) {
      status = new MmsStatus();
      if (!status.fromNode(child))
        return false;
    }
    return true;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, status);
  }

  public void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    status = ((MmsStatus)SerialUtil.readSerialized(in));
  }

  public void dump(PrintWriter out) {
    super.dump(out);
    if (status != null)
      status.dump(out);
  }
}
