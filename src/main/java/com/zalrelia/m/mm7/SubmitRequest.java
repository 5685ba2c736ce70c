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
 * Submit request with delivery options, charging details and an optional ReplyCharging child added
 * to the request body.
 */
public class SubmitRequest extends RequestBody
{
  private String messageClass;
  private MmsTimestamp earliestDeliveryTime;
  private String expiryDate;
  private boolean readReply;
  private boolean deliveryReport;
  private String chargedParty;
  private String chargedPartyId;
  private boolean distributionIndicator;
  private ReplyCharging replyCharging;

  public SubmitRequest()
  {
    super("SubmitReq");
  }

  public SubmitRequest(ConfigNode paramConfigNode) {
    super(paramConfigNode);
  }

  /**
   * Reference fields are cleared; the three flags keep their values.
   */
  public void finalize() {
    super.finalize();
    messageClass = null;
    earliestDeliveryTime = null;
    expiryDate = null;
    chargedParty = null;
    chargedPartyId = null;
    replyCharging = null;
  }

  /**
   * Returns -1 when no earliest delivery time is set.
   */
  public final long getEarliestDeliveryTime() {
    return earliestDeliveryTime != null ? earliestDeliveryTime.getTimeMillis() : -1L;
  }

  public final void setEarliestDeliveryTime(long paramLong) {
    if (earliestDeliveryTime == null)
      earliestDeliveryTime = new MmsTimestamp();
    earliestDeliveryTime.setTimeMillis(paramLong);
  }

  public final boolean isDeliveryReport() {
    return deliveryReport;
  }

  public final void setDeliveryReport(boolean paramBoolean) {
    deliveryReport = paramBoolean;
  }

  public final String getChargedParty() {
    return chargedParty;
  }

  /**
   * The charged party is normalized on every set and on parse, so getChargedParty may differ from
   * the text passed in.
   */
  public final void setChargedParty(String paramString) {
    chargedParty = SenderIdentification2.normalize(paramString);
  }

  public final String getChargedPartyId() {
    return chargedPartyId;
  }

  public final void setChargedPartyId(String paramString) {
    chargedPartyId = paramString;
  }

  /**
   * Null and empty strings are omitted, and flags are written only when true.
   */
  public final ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if ((messageClass != null) && (messageClass.length() > 0))
      localConfigNode.setString("MessageClass", messageClass);
    if (earliestDeliveryTime != null)
      localConfigNode.setString("EarliestDeliveryTime", earliestDeliveryTime.formatDateTimeNow());
    if ((expiryDate != null) && (expiryDate.length() > 0))
      localConfigNode.setString("ExpiryDate", expiryDate);
    if (readReply)
      localConfigNode.setBoolean("ReadReply", readReply);
    if (deliveryReport)
      localConfigNode.setBoolean("DeliveryReport", deliveryReport);
    if ((chargedParty != null) && (chargedParty.length() > 0))
      localConfigNode.setString("ChargedParty", chargedParty);
    if ((chargedPartyId != null) && (chargedPartyId.length() > 0))
      localConfigNode.setString("ChargedPartyID", chargedPartyId);
    if (distributionIndicator)
      localConfigNode.setBoolean("DistributionIndicator", distributionIndicator);
    if (replyCharging != null)
      localConfigNode.addChild(replyCharging.toNode());
    return localConfigNode;
  }

  public final boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    // A missing ReplyCharging child keeps the current one; a failed child parse returns before any
    // plain field is read.
    ConfigNode localConfigNode = paramConfigNode.getChild("ReplyCharging");
    if (localConfigNode != null) {
      replyCharging = new ReplyCharging();
      if (!replyCharging.fromNode(localConfigNode))
        return false;
    }
    // Missing keys set the string fields to null and the flags to false, replacing earlier values.
    messageClass = paramConfigNode.getString("\\MessageClass", null);
    String str = null;
    // TimeStamp goes through the inherited setter; only a non-empty value replaces the current
    // one.
    if (((str = paramConfigNode.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      setTimeStampText(str);
    }
    // An existing timestamp object is reused, and only the first 19 characters of the text are
    // parsed.
    if (((str = paramConfigNode.getString("\\EarliestDeliveryTime", null)) != null) && (str.length() > 0)) {
      if (earliestDeliveryTime == null)
        earliestDeliveryTime = new MmsTimestamp();
      earliestDeliveryTime.setStandardTime(str);
    }
    expiryDate = paramConfigNode.getString("\\ExpiryDate", null);
    readReply = paramConfigNode.getBoolean("\\ReadReply", false);
    deliveryReport = paramConfigNode.getBoolean("\\DeliveryReport", false);
    chargedParty = SenderIdentification2.normalize(paramConfigNode.getString("\\ChargedParty", null));
    chargedPartyId = paramConfigNode.getString("\\ChargedPartyID", null);
    distributionIndicator = paramConfigNode.getBoolean("\\DistributionIndicator", false);
    return true;
  }

  /**
   * The order of objects and raw booleans here is the stream format; readExternal must mirror it
   * field for field.
   */
  public void writeExternal(ObjectOutput paramObjectOutput) throws IOException
  {
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, messageClass);
    ObjectWriter.writeSerialized(paramObjectOutput, earliestDeliveryTime);
    ObjectWriter.writeSerialized(paramObjectOutput, expiryDate);
    paramObjectOutput.writeBoolean(readReply);
    paramObjectOutput.writeBoolean(deliveryReport);
    ObjectWriter.writeSerialized(paramObjectOutput, chargedParty);
    ObjectWriter.writeSerialized(paramObjectOutput, chargedPartyId);
    paramObjectOutput.writeBoolean(distributionIndicator);
    ObjectWriter.writeSerialized(paramObjectOutput, replyCharging);
  }

  public void readExternal(ObjectInput paramObjectInput)
    throws IOException
  {
    super.readExternal(paramObjectInput);
    messageClass = ((String)SerialUtil.readSerialized(paramObjectInput));
    earliestDeliveryTime = ((MmsTimestamp)SerialUtil.readSerialized(paramObjectInput));
    expiryDate = ((String)SerialUtil.readSerialized(paramObjectInput));
    readReply = paramObjectInput.readBoolean();
    deliveryReport = paramObjectInput.readBoolean();
    // Charged party is restored as stored, without normalizing again.
    chargedParty = ((String)SerialUtil.readSerialized(paramObjectInput));
    chargedPartyId = ((String)SerialUtil.readSerialized(paramObjectInput));
    distributionIndicator = paramObjectInput.readBoolean();
    replyCharging = ((ReplyCharging)SerialUtil.readSerialized(paramObjectInput));
  }

  public final void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    if ((messageClass != null) && (messageClass.length() > 0))
      localStringBuffer.append("\tMessageClass = \"").append(messageClass).append("\"").append(Constants.LINE_SEPARATOR);
    if (earliestDeliveryTime != null)
      localStringBuffer.append("\tEarliestDeliveryTime = \"").append(earliestDeliveryTime.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    if ((expiryDate != null) && (expiryDate.length() > 0))
      localStringBuffer.append("\tExpiryDate = \"").append(expiryDate).append("\"").append(Constants.LINE_SEPARATOR);
    // Flags are always printed; string fields only when non-empty.
    localStringBuffer.append("\tReadReply = ").append(readReply).append(Constants.LINE_SEPARATOR);
    localStringBuffer.append("\tDeliveryReport = ").append(deliveryReport).append(Constants.LINE_SEPARATOR);
    if ((chargedParty != null) && (chargedParty.length() > 0))
      localStringBuffer.append("\tChargedParty = ").append(chargedParty).append(Constants.LINE_SEPARATOR);
    if ((chargedPartyId != null) && (chargedPartyId.length() > 0))
      localStringBuffer.append("\tChargedPartyID = ").append(chargedPartyId).append(Constants.LINE_SEPARATOR);
    localStringBuffer.append("\tDistributionIndicator = ").append(distributionIndicator).append(Constants.LINE_SEPARATOR);
    paramPrintWriter.print(localStringBuffer.toString());
    // ReplyCharging is printed after the buffered fields.
    if (replyCharging != null)
      replyCharging.dump(paramPrintWriter);
  }
}
