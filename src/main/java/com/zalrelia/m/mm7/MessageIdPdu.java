/*
 * Extends the sender-identified message with a single message id, carried through config nodes,
 * the object stream and text dumps after the fields of its superclasses. A null or empty id is
 * left out of the node and the dump, and fromNode overwrites it, storing null when the key is
 * missing.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class MessageIdPdu extends ConfigurableMessage
{
  /**
   * No accessor is declared, so this private field is assigned only by fromNode, readExternal and
   * finalize.
   */
  private String messageId;

  public MessageIdPdu(String name)
  {
    super(name);
  }

  public MessageIdPdu(ConfigNode node) {
    super(node);
  }

  public void finalize() {
    super.finalize();
    messageId = null;
  }

  public final ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if ((messageId != null) && (messageId.length() > 0))
      node.setString("MessageID", messageId);
    return node;
  }

  public final boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    messageId = node.getString("\\MessageID", null);
    return true;
  }

  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    // Written after every superclass field, so readExternal must read it last.
    ObjectWriter.writeSerialized(out, messageId);
  }

  public void readExternal(ObjectInput in)
    throws IOException
  {
    super.readExternal(in);
    messageId = ((String)SerialUtil.readSerialized(in));
  }

  public final void dump(PrintWriter out) {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    if ((messageId != null) && (messageId.length() > 0)) {
      buffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    }
    out.print(buffer.toString());
  }
}
