/*
 * Extends the request body with replace-specific settings: an earliest delivery time, an expiry
 * date string and two flags. They are exported to and imported from config nodes, streamed after
 * the superclass fields, and printed by dump. No setters are declared, so these private fields are
 * filled only through fromNode or readExternal.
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

public final class ReplaceRequest extends RequestBody
{
  /**
   * Created on first use in fromNode; toNode and dump format it as date, 'T', time and a fixed
   * offset.
   */
  private MmsTimestamp earliestDeliveryTime;
  /**
   * Kept as raw text, unlike earliestDeliveryTime, so the string fromNode read is written back
   * unchanged.
   */
  private String expiryDate;
  private boolean readReply;
  private boolean distributionIndicator;

  public ReplaceRequest()
  {
    super("ReplaceReq");
  }

  public final void finalize() {
    super.finalize();
    earliestDeliveryTime = null;
    expiryDate = null;
  }

  public final ConfigNode toNode() {
    ConfigNode node = super.toNode();
    if (earliestDeliveryTime != null)
      node.setString("EarliestDeliveryTime", earliestDeliveryTime.formatDateTimeNow());
    if ((expiryDate != null) && (expiryDate.length() > 0))
      node.setString("ExpiryDate", expiryDate);
    // Flags are written only when true; fromNode defaults a missing flag to false, so false
    // round-trips as absence.
    if (readReply)
      node.setBoolean("ReadReply", readReply);
    if (distributionIndicator)
      node.setBoolean("DistributionIndicator", distributionIndicator);
    return node;
  }

  public final boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    String str = null;
    // TimeStamp is read here through the inherited setter, but toNode writes no TimeStamp key
    // of its own.
    if (((str = node.getString("\\TimeStamp", null)) != null) && (str.length() > 0)) {
      setTimeStampText(str);
    }
    // Only the first 19 characters are parsed, so a non-empty value must be at least that long; an
    // existing timestamp object is reused.
    if (((str = node.getString("\\EarliestDeliveryTime", null)) != null) && (str.length() > 0)) {
      if (earliestDeliveryTime == null)
        earliestDeliveryTime = new MmsTimestamp();
      earliestDeliveryTime.setStandardTime(str);
    }
    // The expiry date and both flags are always overwritten, so keys missing from the node reset
    // them to null and false.
    expiryDate = node.getString("\\ExpiryDate", null);
    readReply = node.getBoolean("\\ReadReply", false);
    distributionIndicator = node.getBoolean("\\DistributionIndicator", false);
    return true;
  }

  public final void writeExternal(ObjectOutput out)
    throws IOException
  {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, earliestDeliveryTime);
    ObjectWriter.writeSerialized(out, expiryDate);
    // The flags go to the stream as raw booleans; readExternal must read them in this same
    // position and order.
    out.writeBoolean(readReply);
    out.writeBoolean(distributionIndicator);
  }

  public final void readExternal(ObjectInput in)
    throws IOException
  {
    super.readExternal(in);
    earliestDeliveryTime = ((MmsTimestamp)SerialUtil.readSerialized(in));
    expiryDate = ((String)SerialUtil.readSerialized(in));
    readReply = in.readBoolean();
    distributionIndicator = in.readBoolean();
  }

  public final void dump(PrintWriter out) {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    if (earliestDeliveryTime != null)
      buffer.append("\tEarliestDeliveryTime = \"").append(earliestDeliveryTime.formatDateTimeNow()).append("\"").append(Constants.LINE_SEPARATOR);
    if ((expiryDate != null) && (expiryDate.length() > 0))
      buffer.append("\tExpiryDate = \"").append(expiryDate).append("\"").append(Constants.LINE_SEPARATOR);
    // Both flags are printed even when false, unlike toNode, which leaves false flags out.
    buffer.append("\tReadReply = ").append(readReply).append(Constants.LINE_SEPARATOR);
    buffer.append("\tDistributionIndicator = ").append(distributionIndicator).append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
  }
}
