package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Response with a status and a message ID; its node name is SubmitRsp.
 */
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

  public final void setMessageId(String paramString) {
    messageId = paramString;
  }

  /**
   * The ID is written only when non-null and non-empty.
   */
  public final ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if ((messageId != null) && (messageId.length() > 0))
      localConfigNode.setString("MessageID", messageId);
    return localConfigNode;
  }

  /**
   * A missing MessageID key clears the field to null.
   */
  public final boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    messageId = paramConfigNode.getString("\\MessageID", null);
    return true;
  }

  /**
   * Message ID follows the parent's status in the stream, and readExternal reads it back in that
   * spot.
   */
  public final void writeExternal(ObjectOutput paramObjectOutput)
    throws IOException
  {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, messageId);
  }

  public final void readExternal(ObjectInput paramObjectInput)
    throws IOException
  {
    super.readExternal(paramObjectInput);
    messageId = ((String)SerialUtil.readSerialized(paramObjectInput));
  }

  public final void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    if ((messageId != null) && (messageId.length() > 0))
      localStringBuffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    paramPrintWriter.print(localStringBuffer.toString());
  }
}
