/*
 * A status response, sent under the name SubmitRsp, that also carries a message id. The id is
 * written as a MessageID key only when non-empty, overwritten by fromNode (null when absent),
 * streamed after all ResponseStatus fields, and printed by dump only when non-empty.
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

public final class StatusResponse extends ResponseStatus
{
  private String messageId;

  public StatusResponse()
  {
    super("SubmitRsp");
  }

  public final void finalize() {
    super.finalize();
    messageId = null;
  }

  public final String getMessageId() {
    return messageId;
  }

  public final void setMessageId(String value) {
    messageId = value;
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

  public final void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    // Written last, so readExternal must read it after every superclass field.
    ObjectWriter.writeSerialized(out, messageId);
  }

  public final void readExternal(ObjectInput in)
    throws IOException
  {
    super.readExternal(in);
    messageId = ((String)SerialUtil.readSerialized(in));
  }

  public final void dump(PrintWriter out) {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    if ((messageId != null) && (messageId.length() > 0))
      buffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
  }
}
