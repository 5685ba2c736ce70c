/*
 * Holds the settings of a submit request on top of the request body: message class, delivery
 * timing, expiry, read-reply and delivery-report flags, charged party details, a distribution flag
 * and optional reply charging. toNode writes only values that are set (non-empty strings, true
 * flags, present objects), fromNode reads them back after parsing the ReplyCharging child first,
 * and writeExternal and readExternal stream every field in one fixed order. The charged party
 * passes through SenderIdentification.normalize both in its setter and on node import.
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

public class SubmitRequest extends RequestBody
{
  private String messageClass;
  /**
   * Null until set; getEarliestDeliveryTime returns -1 in that case.
   */
  private MmsTimestamp earliestDeliveryTime;
  private String expiryDate;
  private boolean readReply;
  private boolean deliveryReport;
  /**
   * Stored already normalized when it comes from the setter or fromNode; readExternal stores
   * whatever the stream holds without normalizing again.
   */
  private String chargedParty;
  private String chargedPartyId;
  private boolean distributionIndicator;
  /**
   * Filled only from a ReplyCharging child node or the stream; no setter is declared here.
   */
  private ReplyCharging replyCharging;

  public SubmitRequest()
  {
    super("SubmitReq");
  }

  public SubmitRequest(ConfigNode node) {
    super(node);
  }

  public void finalize() {
    super.finalize();
    messageClass = null;
    earliestDeliveryTime = null;
    expiryDate = null;
    chargedParty = null;
    chargedPartyId = null;
    replyCharging = null;
  }

  public final long getEarliestDeliveryTime() {
    return earliestDeliveryTime != null ? earliestDeliveryTime.getTimeMillis() : -1L;
  }

  /**
   * Reuses the timestamp object once it exists, so repeated calls only change its value.
   */
  public final void setEarliestDeliveryTime(long timeMillis) {
    if (earliestDeliveryTime == null)
      earliestDeliveryTime = new MmsTimestamp();
    earliestDeliveryTime.setTimeMillis(timeMillis);
  }

  public final boolean isDeliveryReport() {
    return deliveryReport;
  }

  public final void setDeliveryReport(boolean value) {
    deliveryReport = value;
  }

  public final String getChargedParty() {
    return chargedParty;
  }

  public final void setChargedParty(String value) {
    chargedParty = SenderIdentification.normalize(value);
  }

  public final String getChargedPartyId() {
    return chargedPartyId;
  }

  public final void setChargedPartyId(String value) {
    chargedPartyId = value;
  }

  /**
   * Flags go out only when true and strings only when non-empty, so fromNode brings unset values
   * back as false and null.
   */
  public final ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if ((messageClass != null) && (messageClass.length() > 0))
      node.setString("MessageClass", messageClass);
    if (earliestDeliveryTime != null)
      node.setString("EarliestDeliveryTime", earliestDeliveryTime.formatDateTimeNow());
    if ((expiryDate != null) && (expiryDate.length() > 0))
      node.setString("ExpiryDate", expiryDate);
    if (readReply)
      node.setBoolean("ReadReply", readReply);
    if (deliveryReport)
      node.setBoolean("DeliveryReport", deliveryReport);
    if ((chargedParty != null) && (chargedParty.length() > 0))
      node.setString("ChargedParty", chargedParty);
    if ((chargedPartyId != null) && (chargedPartyId.length() > 0))
      node.setString("ChargedPartyID", chargedPartyId);
    if (distributionIndicator)
      node.setBoolean("DistributionIndicator", distributionIndicator);
    if (replyCharging != null)
      node.addChild(replyCharging.toNode());
    return node;
  }

  public final boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    // ReplyCharging is parsed before any flat key; a failure returns false and leaves every scalar
    // field below at its previous value.
    ConfigNode child = node.getChild("ReplyCharging");
    if (child != null) {
      replyCharging = new ReplyCharging();
      if (!replyCharging.fromNode(child))
        return false;
    }
    messageClass = node.getString("\\MessageClass", null);
    String str = null;
    // A non-empty TimeStamp key is handed to the inherited setTimeStampText.
    if (((str = node.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      setTimeStampText(str);
    }
    // MmsTimestamp parses only the first 19 characters, so a non-empty value must be at least that
    // long; a timestamp object left from earlier use is reused.
    if (((str = node.getString("\\EarliestDeliveryTime", null)) != null) && (str.length() > 0)) {
      if (earliestDeliveryTime == null)
        earliestDeliveryTime = new MmsTimestamp();
      earliestDeliveryTime.setStandardTime(str);
    }
    // From here on, every field is overwritten: missing strings become null and missing flags
    // false.
    expiryDate = node.getString("\\ExpiryDate", null);
    readReply = node.getBoolean("\\ReadReply", false);
    deliveryReport = node.getBoolean("\\DeliveryReport", false);
    // Normalizing here as in setChargedParty keeps imported and directly set values in the same
    // form.
    chargedParty = SenderIdentification.normalize(node.getString("\\ChargedParty", null));
    chargedPartyId = node.getString("\\ChargedPartyID", null);
    distributionIndicator = node.getBoolean("\\DistributionIndicator", false);
    return true;
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Stream layout after the superclass: class, earliest time, expiry, two flags, charged party,
    // charged party id, distribution flag, reply charging. readExternal mirrors this exactly,
    // mixing raw booleans with serialized objects, so a new field must go into both methods at the
    // same position.
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, messageClass);
    ObjectWriter.writeSerialized(out, earliestDeliveryTime);
    ObjectWriter.writeSerialized(out, expiryDate);
    out.writeBoolean(readReply);
    out.writeBoolean(deliveryReport);
    ObjectWriter.writeSerialized(out, chargedParty);
    ObjectWriter.writeSerialized(out, chargedPartyId);
    out.writeBoolean(distributionIndicator);
    ObjectWriter.writeSerialized(out, replyCharging);
  }

  public void readExternal(ObjectInput in)
    throws IOException
  {
    super.readExternal(in);
    messageClass = ((String)SerialUtil.readSerialized(in));
    earliestDeliveryTime = ((MmsTimestamp)SerialUtil.readSerialized(in));
    expiryDate = ((String)SerialUtil.readSerialized(in));
    readReply = in.readBoolean();
    deliveryReport = in.readBoolean();
    chargedParty = ((String)SerialUtil.readSerialized(in));
    chargedPartyId = ((String)SerialUtil.readSerialized(in));
    distributionIndicator = in.readBoolean();
    replyCharging = ((ReplyCharging)SerialUtil.readSerialized(in));
  }

  /**
   * Strings are listed only when non-empty, but all three flags always; the charged party lines
   * are not quoted, unlike the other string lines, and reply charging is dumped last through its
   * own method.
   */
  public final void dump(PrintWriter out) {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    if ((messageClass != null) && (messageClass.length() > 0))
      buffer.append("\tMessageClass = \"").append(messageClass).append("\"").append(Constants.LINE_SEPARATOR);
    if (earliestDeliveryTime != null)
      buffer.append("\tEarliestDeliveryTime = \"").append(earliestDeliveryTime.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    if ((expiryDate != null) && (expiryDate.length() > 0))
      buffer.append("\tExpiryDate = \"").append(expiryDate).append("\"").append(Constants.LINE_SEPARATOR);
    buffer.append("\tReadReply = ").append(readReply).append(Constants.LINE_SEPARATOR);
    buffer.append("\tDeliveryReport = ").append(deliveryReport).append(Constants.LINE_SEPARATOR);
    if ((chargedParty != null) && (chargedParty.length() > 0))
      buffer.append("\tChargedParty = ").append(chargedParty).append(Constants.LINE_SEPARATOR);
    if ((chargedPartyId != null) && (chargedPartyId.length() > 0))
      buffer.append("\tChargedPartyID = ").append(chargedPartyId).append(Constants.LINE_SEPARATOR);
    buffer.append("\tDistributionIndicator = ").append(distributionIndicator).append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
    if (replyCharging != null)
      replyCharging.dump(out);
  }
}
