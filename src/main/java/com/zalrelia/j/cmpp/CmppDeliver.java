/*
 * Holds one CMPP deliver message, which is either a normal short message or a delivery result
 * report. The low four bits of registeredDelivery choose which. encodeBody and decodeBody walk the
 * same positional field order and branch on that flag, carrying either the raw content bytes or
 * the report block, and then reserve. isValid checks each string against the width it is written
 * with, and checks the content length against the format. writeExternal and readExternal carry
 * every field from both branches, plus version and reserveField, in one order the two methods must
 * share; dump prints the active branch's fields as text.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.j.smgp.MsgEncodingNames;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The CMPP deliver message.
 *
 */
public class CmppDeliver extends CmppMessage
{
   /**
    * message id
    */
   public long msgId;

   /**
    * Destination ID, max length is 21
    */
   public String destinationId;

   /**
    * Service ID, max length is 10
    */
   public String serviceId;

   /**
    * GSM TP_PID
    */
   public byte tpPid;

   /**
    * GSM TP_UDHI
    */
   public byte tpUdhi;

   /**
    * Message Coding
    */
   public byte msgFmt;

   /**
    * Source Terminal ID, max length is 21
    */
   public String srcTerminalId;

   /**
    * 0 : Normal Short Message;
    * 1 : Deliver Result Report
    */
   public byte registeredDelivery;

   /**
    * Message Length, it should equal msgContent.length
    */
   public int msgLength;

   /**
    * Content of the Short Message
    */
   public byte[] msgContent;

   /**
    * reserved field
    */
   public String reserve;

   // Below is the deliver result report, used when registeredDelivery is 1

   /**
    * id of the submitted message
    */
   public long submitId;

   /**
    * message state at the SMSC
    */
   public String status;

   /**
    * the time of submit
    */
   public String submitTime;

   /**
    * the time the delivery was done
    */
   public String doneTime;

   /**
    * destination terminal id
    */
   public String destTerminalId;

   /**
    * SMSC sequence code
    */
   public int smscSequence;

   // serialized only, not written to the packet
   public String version = "01";
   /**
    * These defaults hold after any constructor call; readExternal overwrites both version and
    * reserveField with whatever the stream holds.
    */
   public String reserveField = "000000";


   public CmppDeliver()
   {
      // Command id 5 with sequence 0; the int constructor below lets the caller choose the
      // sequence instead.
      super(5, 0);
   }

   public CmppDeliver(int seq)
   {
      super(5, seq);
   }

   /**
    * Only the superclass constructor sees msg; the body fields of this class start at their
    * declared defaults.
    */
   public CmppDeliver(CmppMessage msg)
   {
      super(msg);
   }


   /**
    * Clears the references to the strings and the content array after the superclass finalize
    * runs; the numeric fields are left unchanged.
    */
   public void finalize()
   {
      super.finalize();
      destinationId = serviceId = srcTerminalId = null;
      msgContent = null;
      reserve = status = submitTime = doneTime = destTerminalId = null;
      version = reserveField = null;
   }

   /**
    * Checks whether this CMPP message is valid or not.
    *
    * @return boolean value indicating whether this object is valid or not
    */
   public boolean isValid()
   {
      // Each length limit here matches the width encodeBody writes, 21 for destinationId. A null
      // field passes every length check in this method.
      if (destinationId != null && destinationId.length() > 21)
      {
         if (DebugFlags.isEnabled(2533274790396928L))
         {
            SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid destination_id !").flush();
         }
         return false;
      }

      // serviceId is held to 10 characters, the width used by writeString in encodeBody.
      if (serviceId != null && serviceId.length() > 10)
      {
         if (DebugFlags.isEnabled(2533274790396928L))
         {
            SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid service_id !").flush();
         }
         return false;
      }

      // Only format codes 0, 3, 4, 8 and 15 are accepted. For example, msgFmt 2 is rejected here,
      // before the terminal id and length checks run.
      if ((msgFmt != 0)
          && (msgFmt != 3)
          && (msgFmt != 4)
          && (msgFmt != 8)
          && (msgFmt != 15))
      {
         if (DebugFlags.isEnabled(2533274790396928L))
         {
            SimpleLog.newBuffer("CMPPDeliver", "isValid").append("msg_fmt is not defined in CMPP !").flush();
         }
         return false;
      }

      // srcTerminalId has the same 21-character limit as destinationId.
      if (srcTerminalId != null && srcTerminalId.length() > 21)
      {
         if (DebugFlags.isEnabled(2533274790396928L))
         {
            SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid src_terminal_id !").flush();
         }
         return false;
      }

      // Any message that passes this check has registeredDelivery 0 or 1, so the
      // (registeredDelivery & 0x0f) == 1 test below then means registeredDelivery == 1.
      if (registeredDelivery < 0 || registeredDelivery > 1)
      {
         if (DebugFlags.isEnabled(2533274790396928L))
         {
            SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid registered_delivery !").flush();
         }
         return false;
      }

      // Report branch: status, submitTime, doneTime and destTerminalId are held to the widths 7,
      // 10, 10 and 21 that encodeBody writes. msgLength and msgContent are not checked in this
      // branch.
      if ((registeredDelivery & 0x0f) == 1)
      {
         // result report, msg_content is not on the packet
         if (status != null && status.length() > 7)
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid status !").flush();
            }
            return false;
         }
         if (submitTime != null && submitTime.length() > 10)
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid submit_time !").flush();
            }
            return false;
         }
         if (doneTime != null && doneTime.length() > 10)
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid done_time !").flush();
            }
            return false;
         }
         // destination terminal mobile number
         if (destTerminalId != null && destTerminalId.length() > 21)
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid dest_terminal_id !").flush();
            }
            return false;
         }
      }
      else
      {
         // normal short message
         if (msgLength < 0 || msgLength > 255
             || (msgFmt == 0 && msgLength > 160)
             || ((msgFmt == 8 || msgFmt == 15) && msgLength > 140)
             )
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid msg_length !").flush();
            }
            return false;
         }
         // A null msgContent passes. Otherwise its length must equal msgLength exactly, because
         // decodeBody reads back exactly msgLength content bytes.
         if (msgContent != null && msgContent.length != msgLength)
         {
            if (DebugFlags.isEnabled(2533274790396928L))
            {
               SimpleLog.newBuffer("CMPPDeliver", "isValid").append("invalid msg_content !").flush();
            }
            return false;
         }
      }
      return true;
   }

   /**
    * The field order and widths here must match decodeBody exactly, because decodeBody reads the
    * fields by position.
    */
   public void encodeBody() throws ProtocolException
   {
      writeLong(msgId);
      writeString(destinationId, 21);
      writeString(serviceId, 10);
      writeByte(tpPid);
      writeByte(tpUdhi);
      writeByte(msgFmt);
      writeString(srcTerminalId, 21);
      writeByte(registeredDelivery);
      // msgLength goes out through writeByteValue, and decodeBody reads it with readUnsignedByte.
      // Only values from 0 to 255, the range isValid allows, survive the trip.
      writeByteValue(msgLength);

      // This branch test must match the one in decodeBody, or the two would read different fields
      // after msgLength.
      if ((registeredDelivery & 0x0f) == 1)
      {
         // result report, msg_content is not on the packet
         writeLong(submitId);
         writeString(status, 7);
         writeString(submitTime, 10);
         writeString(doneTime, 10);
         writeString(destTerminalId, 21);
         writeInt(smscSequence);
      }
      else
      {
         // The array is written as it stands, while msgLength was written above from its own
         // field, so the two must agree for decodeBody to stay aligned.
         writeBytes(msgContent);
      }
      // reserve follows both branches and has width 8.
      writeString(reserve, 8);
   }

   public void decodeBody() throws ProtocolException
   {
      msgId = readLong();
      // The widths 21, 10 and 21 mirror the writeString calls in encodeBody.
      destinationId = readFixedCString(21);
      serviceId = readFixedCString(10);
      tpPid = readByte();
      tpUdhi = readByte();
      msgFmt = readByte();
      srcTerminalId = readFixedCString(21);
      registeredDelivery = readByte();
      // The unsigned read keeps a length byte above 127 positive. For example, 0xA0 gives 160
      // rather than -96.
      msgLength = readUnsignedByte();

      // Only the low four bits are tested, so a byte such as 0x11 also takes the report branch
      // here.
      if ((registeredDelivery & 0x0f) == 1)
      {
         // result report, msg_content is not on the packet
         submitId = readLong();
         status = readFixedCString(7);
         submitTime = readFixedCString(10);
         doneTime = readFixedCString(10);
         destTerminalId = readFixedCString(21);
         smscSequence = readInt();
      }
      else
      {
         // Reads exactly msgLength bytes. In the report branch msgContent is not assigned, so it
         // keeps whatever value it had before.
         msgContent = readBytes(msgLength);
      }
      // reserve lines up only if the branch above consumed exactly the widths encodeBody wrote.
      reserve = readFixedCString(8);
   }

   /**
    * Writes the fields of both branches whatever registeredDelivery holds, so serialization keeps
    * report data and content alike.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);

      out.writeLong(msgId);
      ObjectWriter.write(out, destinationId);
      ObjectWriter.write(out, serviceId);
      out.writeByte(tpPid);
      out.writeByte(tpUdhi);
      out.writeByte(msgFmt);
      ObjectWriter.write(out, srcTerminalId);
      out.writeByte(registeredDelivery);
      // Here msgLength is written as a full int, not as the single byte used on the wire.
      out.writeInt(msgLength);
      out.writeLong(submitId);
      ObjectWriter.write(out, status);
      ObjectWriter.write(out, submitTime);
      ObjectWriter.write(out, doneTime);
      ObjectWriter.write(out, destTerminalId);
      out.writeInt(smscSequence);
      // version and reserveField appear only in this stream form, never in the packet body.
      ObjectWriter.write(out, version);
      ObjectWriter.write(out, reserveField);
      ObjectWriter.write(out, msgContent);
      ObjectWriter.write(out, reserve);
   }

   /**
    * Reads must follow exactly the order used by writeExternal. A new field has to be inserted at
    * the same position in both methods.
    */
   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);

      msgId = in.readLong();
      destinationId = (String) SerialUtil.readSerialized(in);
      serviceId = (String) SerialUtil.readSerialized(in);
      tpPid = in.readByte();
      tpUdhi = in.readByte();
      msgFmt = in.readByte();
      srcTerminalId = (String) SerialUtil.readSerialized(in);
      registeredDelivery = in.readByte();
      msgLength = in.readInt();
      submitId = in.readLong();
      status = (String) SerialUtil.readSerialized(in);
      submitTime = (String) SerialUtil.readSerialized(in);
      doneTime = (String) SerialUtil.readSerialized(in);
      destTerminalId = (String) SerialUtil.readSerialized(in);
      smscSequence = in.readInt();
      version = (String) SerialUtil.readSerialized(in);
      reserveField = (String) SerialUtil.readSerialized(in);
      msgContent = (byte[]) SerialUtil.readSerialized(in);
      reserve = (String) SerialUtil.readSerialized(in);
   }




   /**
    * Dumps this message to the given writer.
    *
    * @param out
    */
   public void dump(PrintWriter out)
   {
      // Builds all the text in one buffer and prints it with a single call. msgId and submitId are
      // shown both as hex and through MsgId.formatMsgId.
      StringBuffer buffer = new StringBuffer();

      buffer.append("CMPPDeliver").append(".dump : ").append("show parameters !").append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("msg_id = 0x").append(HexFormat.toHex(msgId)).append(" ")
         .append("(").append(MsgId.formatMsgId(msgId)).append(")")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("destination_id = \"")
         .append(destinationId).append("\"")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("service_id = \"")
         .append(serviceId).append("\"")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("tp_pid = 0x").append(HexFormat.toHex(tpPid)).append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("tp_udhi = 0x").append(HexFormat.toHex(tpUdhi)).append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("msg_fmt = ").append(msgFmt).append(" ")
         .append("(").append(MsgEncodingNames.encodingName(msgFmt)).append(")")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("src_terminal_id = \"")
         .append(srcTerminalId).append("\"")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("registered_delivery = ").append(registeredDelivery).append(" ")
         .append("(").append(SmType.describe(registeredDelivery)).append(")")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("msg_length = ").append(msgLength).append(Constants.LINE_SEPARATOR);

      // Uses the same low-four-bit test as encodeBody, so only the fields of the branch that would
      // go on the wire are printed.
      if ((registeredDelivery & 0x0F) == 1)
      {
         buffer.append("\t").append("submit_id = 0x").append(HexFormat.toHex(submitId)).append(" ")
            .append("(").append(MsgId.formatMsgId(submitId)).append(")")
            .append(Constants.LINE_SEPARATOR);

         buffer.append("\t").append("status = \"")
            .append(status).append("\"")
            .append(Constants.LINE_SEPARATOR);

         buffer.append("\t").append("submit_time = \"")
            .append(submitTime).append("\"")
            .append(Constants.LINE_SEPARATOR);

         buffer.append("\t").append("done_time = \"")
            .append(doneTime).append("\"")
            .append(Constants.LINE_SEPARATOR);

         buffer.append("\t").append("dest_terminal_id = \"")
            .append(destTerminalId).append("\"")
            .append(Constants.LINE_SEPARATOR);

         buffer.append("\t").append("smsc_sequence = 0x").append(HexFormat.toHex(smscSequence)).append(Constants.LINE_SEPARATOR);
      }
      else
      {
         buffer.append("\t").append("msg_content = 0x").append(HexFormat.toHex(msgContent)).append(Constants.LINE_SEPARATOR);
      }
      // reserve is printed in quotes for both branches.
      buffer.append("\t").append("reserve = \"").append(reserve).append("\"").append(Constants.LINE_SEPARATOR);

      out.print(buffer.toString());
   }

}
