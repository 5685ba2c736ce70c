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
 * Replace request carrying an earliest delivery time, an expiry date and two flags on top of the
 * request body.
 */
public final class ReplaceRequest extends RequestBody
{
  private MmsTimestamp earliestDeliveryTime;
  private String expiryDate;
  private boolean readReply;
  private boolean distributionIndicator;

  public ReplaceRequest()
  {
    super("ReplaceReq");
  }

  /**
   * Only object references are cleared; the two flags keep their values.
   */
  public final void finalize() {
    super.finalize();
    earliestDeliveryTime = null;
    expiryDate = null;
  }

  public final ConfigNode toNode() {
    ConfigNode localConfigNode = super.toNode();
    if (earliestDeliveryTime != null)
      localConfigNode.setString("EarliestDeliveryTime", earliestDeliveryTime.formatDateTimeNow());
    if ((expiryDate != null) && (expiryDate.length() > 0))
      localConfigNode.setString("ExpiryDate", expiryDate);
    // Flags are written only when true; fromNode defaults a missing flag to false, so false
    // round-trips as absence.
    if (readReply)
      localConfigNode.setBoolean("ReadReply", readReply);
    if (distributionIndicator)
      localConfigNode.setBoolean("DistributionIndicator", distributionIndicator);
    return localConfigNode;
  }

  public final boolean fromNode(ConfigNode paramConfigNode) {
    if (!super.fromNode(paramConfigNode))
      return false;
    String str = null;
    // TimeStamp is read here through the inherited setter, but toNode writes no TimeStamp key
    // of its own.
    if (((str = paramConfigNode.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      setTimeStampText(str);
    }
    if (((str = paramConfigNode.getString("\\EarliestDeliveryTime", null)) != null) && (str.length() > 0)) {
      if (earliestDeliveryTime == null)
        earliestDeliveryTime = new MmsTimestamp();
      earliestDeliveryTime.setStandardTime(str);
    }
    // Expiry date stays raw text, unlike the delivery time, and becomes null when the key is
    // missing.
    expiryDate = paramConfigNode.getString("\\ExpiryDate", null);
    readReply = paramConfigNode.getBoolean("\\ReadReply", false);
    distributionIndicator = paramConfigNode.getBoolean("\\DistributionIndicator", false);
    return true;
  }

  public final void writeExternal(ObjectOutput paramObjectOutput)
    throws IOException
  {
    // Flags are written as raw booleans between the serialized objects; readExternal must follow
    // the same order.
    super.writeExternal(paramObjectOutput);
    ObjectWriter.writeSerialized(paramObjectOutput, earliestDeliveryTime);
    ObjectWriter.writeSerialized(paramObjectOutput, expiryDate);
    paramObjectOutput.writeBoolean(readReply);
    paramObjectOutput.writeBoolean(distributionIndicator);
  }

  public final void readExternal(ObjectInput paramObjectInput)
    throws IOException
  {
    super.readExternal(paramObjectInput);
    earliestDeliveryTime = ((MmsTimestamp)SerialUtil.readSerialized(paramObjectInput));
    expiryDate = ((String)SerialUtil.readSerialized(paramObjectInput));
    readReply = paramObjectInput.readBoolean();
    distributionIndicator = paramObjectInput.readBoolean();
  }

  public final void dump(PrintWriter paramPrintWriter) {
    super.dump(paramPrintWriter);
    StringBuffer localStringBuffer = new StringBuffer();
    if (earliestDeliveryTime != null)
      localStringBuffer.append("\tEarliestDeliveryTime = \"").append(earliestDeliveryTime.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    if ((expiryDate != null) && (expiryDate.length() > 0))
      localStringBuffer.append("\tExpiryDate = \"").append(expiryDate).append("\"").append(Constants.LINE_SEPARATOR);
    // Flags are always printed, even when false.
    localStringBuffer.append("\tReadReply = ").append(readReply).append(Constants.LINE_SEPARATOR);
    localStringBuffer.append("\tDistributionIndicator = ").append(distributionIndicator).append(Constants.LINE_SEPARATOR);
    paramPrintWriter.print(localStringBuffer.toString());
  }
}
