package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Report carrying a sender, recipients, a message ID, a timestamp and a status, built on top of
 * the sender identification and version handling of its parents.
 */
public class DeliveryReport
  extends ConfigurableMessage
{
  private String relayServerId;
  private PeerAddress sender;
  private MmsStatus status;
  private String messageId;
  private MmsTimestamp timeStamp;
  private RecipientNumbers recipient;

  public DeliveryReport(String paramString)
  {
    super(paramString);
  }

  public DeliveryReport(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  
  /**
   * Drops references after the parent has released its own.
   */
  public void finalize() {
    super.finalize();
    sender = null; relayServerId = null;
    status = null; messageId = null;
    timeStamp = null; recipient = null;
  }

  public final PeerAddress getSender() { return sender; }

  public final void setSender(PeerAddress paramPeerAddress)
  {
    sender = paramPeerAddress;
  }

  public final String getRelayServerId() {
    return relayServerId;
  }

  public final void setRelayServerId(String paramString) {
    relayServerId = paramString;
  }

  public final String getMessageId() {
    return messageId;
  }

  public final void setMessageId(String paramString) {
    messageId = paramString;
  }

  /**
   * Returns the code of the status object, or null when no status has been set.
   */
  public final String getStatusText() {
    return status != null ? status.getStatusCode() : null;
  }

  /**
   * Creates the status object on first use, so the code and text setters can be called in either
   * order.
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

  /**
   * Returns -1 when no timestamp has been set, so callers must check before treating it as epoch
   * milliseconds.
   */
  public final long getTimeStamp() {
    return timeStamp != null ? timeStamp.getTimeMillis() : -1L;
  }

  public final void setTimeStamp(long paramLong) {
    if (timeStamp == null)
      timeStamp = new MmsTimestamp();
    timeStamp.setTimeMillis(paramLong);
  }

  public final int getRecipientCount() {
    return recipient != null ? recipient.getCount() : 0;
  }

  public final PeerAddress getRecipient(int paramInt) {
    return recipient != null ? recipient.getAddress(paramInt) : null;
  }

  public final void addRecipient(PeerAddress paramPeerAddress) {
    if (recipient == null)
      recipient = new RecipientNumbers();
    recipient.addAddress(paramPeerAddress);
  }

  /**
   * Empty strings are skipped like nulls, so a field set to "" is absent from the node.
   */
  public final ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if ((relayServerId != null) && (relayServerId.length() > 0))
      localConfigNode.setString("MMSRelayServerID", relayServerId);
    if (sender != null)
      localConfigNode.setString("Sender", sender.getAddress());
    if ((messageId != null) && (messageId.length() > 0))
      localConfigNode.setString("MessageID", messageId);
    if (recipient != null)
      localConfigNode.addChild(recipient.toNode());
    if (timeStamp != null)
      localConfigNode.setString("TimeStamp", timeStamp.formatDateTimeNow());
    String str;
    if (status != null) {
      // The status code is written under the StatusText key and the status text under MMStatus;
      // fromNode reads them back the same way.
      if (((str = status.getStatusCode()) != null) && (str.length() > 0)) {
        localConfigNode.setString("StatusText", status.getStatusCode());
      }
      if (((str = status.getStatusText()) != null) && (str.length() > 0)) {
        localConfigNode.setString("MMStatus", status.getStatusText());
      }
      if (((str = status.getDetails()) != null) && (str.length() > 0)) {
        localConfigNode.setString("MMSStatusErrorCode", str);
      }
    }
    return localConfigNode;
  }

  /**
   * Returns false as soon as the parent or the Recipient child fails, leaving fields set so far in
   * place.
   */
  public final boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    ConfigNode localConfigNode = paramConfigNode.getChild("Recipient");
    if (localConfigNode != null) {
      recipient = new RecipientNumbers();
      if (!recipient.fromNode(localConfigNode))
        return false;
    }
    String str = null;
    // These calls create the status object even when the keys are absent, so after a successful
    // parse status is never null.
    setStatusText(paramConfigNode.getString("StatusText", null));
    setMmStatus(paramConfigNode.getString("MMStatus", null));
    str = paramConfigNode.getString("MMSStatusErrorCode", null);
    if (status == null) {
      status = new MmsStatus();
    }
    status.setDetails(str);
    // Sender is replaced only when a non-empty value is present; otherwise the previous sender is
    // kept.
    if (((str = paramConfigNode.getString("\\Sender", null)) != null) && (str.length() > 0)) {
      sender = new PeerAddress();
      sender.setAddress(str);
    }
    // Unlike sender, these are overwritten with null when the key is missing.
    relayServerId = paramConfigNode.getString("\\MMSRelayServerID", null);
    messageId = paramConfigNode.getString("\\MessageID", null);
    // setStandardTime keeps only the first 19 characters, so any zone suffix in the text is
    // dropped.
    if (((str = paramConfigNode.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      if (timeStamp == null)
        timeStamp = new MmsTimestamp();
      timeStamp.setStandardTime(str);
    }
    return true;
  }

  /**
   * Field order here must match readExternal exactly, with the parent's fields first.
   */
  public void writeExternal(ObjectOutput paramObjectOutput)
    throws IOException
  {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, sender);
    ObjectWriter.writeSerialized(paramObjectOutput, relayServerId);
    ObjectWriter.writeSerialized(paramObjectOutput, status);
    ObjectWriter.writeSerialized(paramObjectOutput, messageId);
    ObjectWriter.writeSerialized(paramObjectOutput, timeStamp);
    ObjectWriter.writeSerialized(paramObjectOutput, recipient);
  }

  public void readExternal(ObjectInput paramObjectInput)
    throws IOException
  {
    super.readExternal(paramObjectInput);
    sender = ((PeerAddress)SerialUtil.readSerialized(paramObjectInput));
    relayServerId = ((String)SerialUtil.readSerialized(paramObjectInput));
    status = ((MmsStatus)SerialUtil.readSerialized(paramObjectInput));
    messageId = ((String)SerialUtil.readSerialized(paramObjectInput));
    timeStamp = ((MmsTimestamp)SerialUtil.readSerialized(paramObjectInput));
    recipient = ((RecipientNumbers)SerialUtil.readSerialized(paramObjectInput));
  }

  /**
   * Prints sender and recipients before the plain fields, and the status last.
   */
  public final void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    if (sender != null)
      sender.dump(paramPrintWriter);
    if (recipient != null)
      recipient.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    if ((relayServerId != null) && (relayServerId.length() > 0))
      localStringBuffer.append("\tMMSRelayServerID = \"").append(relayServerId).append("\"").append(Constants.LINE_SEPARATOR);
    if ((messageId != null) && (messageId.length() > 0))
      localStringBuffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    if (timeStamp != null)
      localStringBuffer.append("\tTimeStamp = \"").append(timeStamp.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    paramPrintWriter.print(localStringBuffer.toString());
    if (status != null)
      status.dump(paramPrintWriter);
  }
}
