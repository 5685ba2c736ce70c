package com.zalrelia.m.mm7;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Adds an optional SenderIdentification child to a versioned message.
 */
public class ConfigurableMessage extends VersionedPdu
{
  protected SenderIdentification senderIdentification;

  public ConfigurableMessage(String paramString)
  {
    super(paramString);
  }

  public ConfigurableMessage(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  public void finalize() {
    super.finalize();
    senderIdentification = null;
  }

  /**
   * Each setter creates the SenderIdentification object if needed, so they may be called in any
   * order.
   */
  public final void setVaspId(String paramString) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setVasId(paramString);
  }

  public final String getVaspId() {
    return senderIdentification != null ? senderIdentification.getVaspId() : null;
  }

  public final void setVasId(String paramString) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setVaspId(paramString);
  }

  public final String getVasId() {
    return senderIdentification != null ? senderIdentification.getSenderAddress() : null;
  }

  public void setSenderIdentificationHint(String paramString) {
    if (senderIdentification == null)
      senderIdentification = new SenderIdentification();
    senderIdentification.setSenderAddress(paramString);
  }

  /**
   * The child is added only when one exists, so a message without identification has no
   * SenderIdentification element.
   */
  public ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if (senderIdentification != null)
      localConfigNode.addChild(senderIdentification.toNode());
    return localConfigNode;
  }

  /**
   * A missing child keeps any existing identification; a child that fails to parse fails the whole
   * parse, leaving the partly filled object in place.
   */
  public boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    ConfigNode localConfigNode = paramConfigNode.getChild("SenderIdentification");
    if (localConfigNode != null) {
      senderIdentification = new SenderIdentification();
      if (!senderIdentification.fromNode(localConfigNode))
        return false;
    }
    return true;
  }

  /**
   * Written after the parent's fields and read back in the same position.
   */
  public void writeExternal(ObjectOutput paramObjectOutput) throws IOException
  {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, senderIdentification);
  }

  public void readExternal(ObjectInput paramObjectInput) throws IOException {
    super.readExternal(paramObjectInput);
    senderIdentification = ((SenderIdentification)SerialUtil.readSerialized(paramObjectInput));
  }

  public void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    if (senderIdentification != null)
      senderIdentification.dump(paramPrintWriter);
  }
}
