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
 * Message whose only own field is a message ID, layered on the sender identification of
 * ConfigurableMessage.
 */
public class MessageIdPdu extends ConfigurableMessage
{
  private String messageId;

  public MessageIdPdu(String paramString)
  {
    super(paramString);
  }

  public MessageIdPdu(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  public void finalize() {
    super.finalize();
    messageId = null;
  }

  /**
   * Null and empty IDs are both omitted from the node.
   */
  public final ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if ((messageId != null) && (messageId.length() > 0))
      localConfigNode.setString("MessageID", messageId);
    return localConfigNode;
  }

  /**
   * A missing MessageID key sets the field to null rather than keeping the old value.
   */
  public final boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    messageId = paramConfigNode.getString("\\MessageID", null);
    return true;
  }

  public void writeExternal(ObjectOutput paramObjectOutput)
    throws IOException
  {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, messageId);
  }

  public void readExternal(ObjectInput paramObjectInput)
    throws IOException
  {
    super.readExternal(paramObjectInput);
    messageId = ((String)SerialUtil.readSerialized(paramObjectInput));
  }

  /**
   * Prints nothing of its own when the ID is null or empty.
   */
  public final void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    if ((messageId != null) && (messageId.length() > 0)) {
      localStringBuffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    }
    paramPrintWriter.print(localStringBuffer.toString());
  }
}
