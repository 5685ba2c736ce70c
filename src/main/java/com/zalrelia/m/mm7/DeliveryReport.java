/*
 * Models a delivery report: relay server id, sender address, message id, timestamp, recipient list
 * and a status made of code, text and details, on top of the sender identification of
 * ConfigurableMessage. toNode and fromNode map these to flat string keys plus a Recipient child,
 * writeExternal and readExternal stream them in one fixed order, and dump prints a readable
 * listing. Status, timestamp and recipient objects are created on demand by the setters, so unset
 * parts are skipped on export.
 */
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

public class DeliveryReport
  extends ConfigurableMessage
{
  private String relayServerId;
  private PeerAddress sender;
  /**
   * Holds three values; the accessors below map StatusText to the status code and MmStatus to the
   * status text.
   */
  private MmsStatus status;
  private String messageId;
  private MmsTimestamp timeStamp;
  private RecipientNumbers recipient;

  public DeliveryReport(String name)
  {
    super(name);
  }

  public DeliveryReport(ConfigNode node) {
    super(node);
  }

  
  public void finalize() {
    super.finalize();
    sender = null; relayServerId = null;
    status = null; messageId = null;
    timeStamp = null; recipient = null;
  }

  public final PeerAddress getSender() { return sender; }

  public final void setSender(PeerAddress value)
  {
    sender = value;
  }

  public final String getRelayServerId() {
    return relayServerId;
  }

  public final void setRelayServerId(String value) {
    relayServerId = value;
  }

  public final String getMessageId() {
    return messageId;
  }

  public final void setMessageId(String value) {
    messageId = value;
  }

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

  /**
   * -1 stands for a timestamp that was never set.
   */
  public final long getTimeStamp() {
    return timeStamp != null ? timeStamp.getTimeMillis() : -1L;
  }

  public final void setTimeStamp(long timeMillis) {
    if (timeStamp == null)
      timeStamp = new MmsTimestamp();
    timeStamp.setTimeMillis(timeMillis);
  }

  /**
   * Zero when no recipient has been added, so a loop from 0 to this count runs no times.
   */
  public final int getRecipientCount() {
    return recipient != null ? recipient.getCount() : 0;
  }

  public final PeerAddress getRecipient(int index) {
    return recipient != null ? recipient.getAddress(index) : null;
  }

  public final void addRecipient(PeerAddress address) {
    if (recipient == null)
      recipient = new RecipientNumbers();
    recipient.addAddress(address);
  }

  /**
   * Empty strings are handled like null and left out, so an empty relay id or message id is not
   * written at all.
   */
  public final ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if ((relayServerId != null) && (relayServerId.length() > 0))
      node.setString("MMSRelayServerID", relayServerId);
    if (sender != null)
      node.setString("Sender", sender.getAddress());
    if ((messageId != null) && (messageId.length() > 0))
      node.setString("MessageID", messageId);
    if (recipient != null)
      node.addChild(recipient.toNode());
    if (timeStamp != null)
      node.setString("TimeStamp", timeStamp.formatDateTimeNow());
    String str;
    if (status != null) {
      // The status code is written under the StatusText key and the status text under MMStatus;
      // fromNode reads them back the same way.
      if (((str = status.getStatusCode()) != null) && (str.length() > 0)) {
        node.setString("StatusText", status.getStatusCode());
      }
      if (((str = status.getStatusText()) != null) && (str.length() > 0)) {
        node.setString("MMStatus", status.getStatusText());
      }
      // The details are exported only under this key and only when non-empty.
      if (((str = status.getDetails()) != null) && (str.length() > 0)) {
        node.setString("MMSStatusErrorCode", str);
      }
    }
    return node;
  }

  public final boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    // Recipient is parsed first; if it fails, false is returned before any flat field is touched,
    // so those keep their previous values.
    ConfigNode child = node.getChild("Recipient");
    if (child != null) {
      recipient = new RecipientNumbers();
      if (!recipient.fromNode(child))
        return false;
    }
    String str = null;
    // These setter calls create the status object even when both keys are missing, and the details
    // are then set without a check, so once fromNode gets past the Recipient step status is never
    // null, even if every value in it is null.
    setStatusText(node.getString("StatusText", null));
    setMmStatus(node.getString("MMStatus", null));
    str = node.getString("MMSStatusErrorCode", null);
    if (status == null) {
      status = new MmsStatus();
    }
    status.setDetails(str);
    // Sender is rebuilt only for a non-empty value; otherwise any previous sender is kept.
    if (((str = node.getString("\\Sender", null)) != null) && (str.length() > 0)) {
      sender = new PeerAddress();
      sender.setAddress(str);
    }
    // Unlike sender and timeStamp, these two are always overwritten, with null when the key is
    // absent.
    relayServerId = node.getString("\\MMSRelayServerID", null);
    messageId = node.getString("\\MessageID", null);
    // A non-empty value needs at least 19 characters, because MmsTimestamp.setStandardTime parses
    // only its first 19; the offset suffix that toNode writes is dropped on the way in.
    if (((str = node.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      if (timeStamp == null)
        timeStamp = new MmsTimestamp();
      timeStamp.setStandardTime(str);
    }
    return true;
  }

  /**
   * This field order is the stream format: readExternal must read sender, relay id, status,
   * message id, timestamp and recipients in exactly this order after the superclass fields, or a
   * cast fails or values land in the wrong fields.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, sender);
    ObjectWriter.writeSerialized(out, relayServerId);
    ObjectWriter.writeSerialized(out, status);
    ObjectWriter.writeSerialized(out, messageId);
    ObjectWriter.writeSerialized(out, timeStamp);
    ObjectWriter.writeSerialized(out, recipient);
  }

  public void readExternal(ObjectInput in)
    throws IOException
  {
    super.readExternal(in);
    sender = ((PeerAddress)SerialUtil.readSerialized(in));
    relayServerId = ((String)SerialUtil.readSerialized(in));
    status = ((MmsStatus)SerialUtil.readSerialized(in));
    messageId = ((String)SerialUtil.readSerialized(in));
    timeStamp = ((MmsTimestamp)SerialUtil.readSerialized(in));
    recipient = ((RecipientNumbers)SerialUtil.readSerialized(in));
  }

  /**
   * Prints sender and recipients through their own dump methods, then the non-empty scalar fields
   * tab-indented, then the status block; the timestamp appears in the same formatted form that
   * toNode writes.
   */
  public final void dump(PrintWriter out) {
    super.dump(out);
    if (sender != null)
      sender.dump(out);
    if (recipient != null)
      recipient.dump(out);
    StringBuffer buffer = new StringBuffer();
    if ((relayServerId != null) && (relayServerId.length() > 0))
      buffer.append("\tMMSRelayServerID = \"").append(relayServerId).append("\"").append(Constants.LINE_SEPARATOR);
    if ((messageId != null) && (messageId.length() > 0))
      buffer.append("\tMessageID = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
    if (timeStamp != null)
      buffer.append("\tTimeStamp = \"").append(timeStamp.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
    if (status != null)
      status.dump(out);
  }
}
