/*
 * Adds an optional sender-identification block to a versioned SOAP message and carries it through
 * every form the base class supports: config-node export and import, object-stream writing, and
 * text dumps. The block is created lazily by the first setter that needs it, so a message with no
 * sender data writes no child node and dumps nothing extra. Each override calls the superclass
 * first, so the base fields come before the sender block in nodes and streams.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class ConfigurableMessage extends VersionedPdu
{
  /**
   * Null until a setter, fromNode or readExternal assigns it; the getters, toNode and dump check
   * for null before using it.
   */
  protected SenderIdentification senderIdentification;

  public ConfigurableMessage(String name)
  {
    super(name);
  }

  public ConfigurableMessage(ConfigNode node) {
    super(node);
  }

  public void finalize() {
    super.finalize();
    senderIdentification = null;
  }

  public final void setVaspId(String value) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setVaspId(value);
  }

  public final String getVaspId() {
    return senderIdentification != null ? senderIdentification.getVaspId() : null;
  }

  public final void setVasId(String value) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setVaspId(value);
  }

  public final String getVasId() {
    return senderIdentification != null ? senderIdentification.getSenderAddress() : null;
  }

  /**
   * Within this class only this method sets the sender address, and it shares the lazily created
   * block with the id setters.
   */
  public void setSenderIdentificationHint(String address) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setSenderAddress(address);
  }

  public ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if (senderIdentification != null)
      node.addChild(senderIdentification.toNode());
    return node;
  }

  /**
   * A missing SenderIdentification child is not an error and keeps any block already present; a
   * present child replaces it, and if parsing fails, false is returned with the new, partly filled
   * block already stored.
   */
  public boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    ConfigNode child = node.getChild("SenderIdentification");
    if (child != null) {
      senderIdentification = new SenderIdentification();
      if (!senderIdentification.fromNode(child))
        return false;
    }
    return true;
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);
    // The object, or null, written here must be read back at the same point in readExternal, right
    // after the superclass fields.
    ObjectWriter.writeSerialized(out, senderIdentification);
  }

  public void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    senderIdentification = ((SenderIdentification)SerialUtil.readSerialized(in));
  }

  public void dump(PrintWriter out) {
    super.dump(out);
    if (senderIdentification != null)
      senderIdentification.dump(out);
  }
}
