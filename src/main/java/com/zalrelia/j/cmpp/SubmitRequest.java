/*
 * Encodes and decodes the CMPP submit body, serializes it with Java externalization, and prints
 * it. encodeBody writes fixed-width fields in wire order, then one 21-byte terminal per
 * destination, a one-byte content length, the content and the reserve. decodeBody reads the same
 * sequence back and sizes the terminal array and the content from the counts it has just read.
 * writeExternal and readExternal use a separate order of their own, with full ints for the two
 * values that go on the wire as single bytes.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.j.smgp.MsgEncodingNames;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The CMPP 2.0 submit, command id 4, with up to 99 destination terminals in 21-byte fields and an
 * 8-byte reserve at the end.
 */
public class SubmitRequest extends CmppMessage
{
   public long msgId;
   public byte pkTotal;
   public byte pkNumber;
   public byte registeredDelivery;
   public int msgLevel;
   public String serviceId;
   public byte feeUserType;
   public String feeTerminalId;
   public byte tpPid;
   public byte tpUdhi;
   public byte msgFmt;
   public String msgSrc;
   public String feeType;
   public String feeCode;
   public String validTime;
   public String atTime;
   public String srcTerminalId;
   public byte destUsrTl;
   public String[] destTerminalIds;
   public int msgLength;
   public byte[] msgContent;
   public String reserve;
   /**
    * the link id that CMPP 3.0 sends after the content; CMPP 2.0 has none on the wire
    */
   public String linkId;

   public SubmitRequest()
   {
      // Command id 4 and sequence 0; the next constructor takes the sequence as an argument.
      super(4, 0);
   }

   public SubmitRequest(int seq)
   {
      super(4, seq);
   }

   public SubmitRequest(CmppMessage msg)
   {
      super(msg);
   }

   public void finalize()
   {
      super.finalize();
      serviceId = feeTerminalId = msgSrc = feeType = feeCode = null;
      validTime = atTime = srcTerminalId = reserve = linkId = null;
      destTerminalIds = null;
      msgContent = null;
   }

   public void encodeBody() throws ProtocolException
   {
      // The body is 117 fixed bytes up to and including destUsrTl, plus 21 bytes per destination,
      // plus 1 length byte, msgLength content bytes and 8 reserve bytes. For example, one
      // destination and 10 content bytes give 117 + 21 + 1 + 10 + 8 = 157 bytes.
      writeLong(msgId);
      writeByte(pkTotal);
      writeByte(pkNumber);
      writeByte(registeredDelivery);
      // msgLevel is an int, but only its low byte goes on the wire and decodeBody reads it back
      // unsigned, so only values from 0 to 255 come back unchanged.
      writeByteValue(msgLevel);
      writeString(serviceId, 10);
      writeByte(feeUserType);
      writeString(feeTerminalId, 21);
      writeByte(tpPid);
      writeByte(tpUdhi);
      writeByte(msgFmt);
      writeString(msgSrc, 6);
      writeString(feeType, 2);
      writeString(feeCode, 6);
      writeString(validTime, 17);
      writeString(atTime, 17);
      writeString(srcTerminalId, 21);
      writeByte(destUsrTl);
      // The count is masked so it reads as unsigned: a destUsrTl of (byte) 200 writes 200
      // terminals. The count comes from destUsrTl and not from the array, so destTerminalIds must
      // hold at least that many entries or the loop throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < (destUsrTl & 0xFF); i++)
      {
         writeString(destTerminalIds[i], 21);
      }
      // The length byte comes from msgLength and not from msgContent, so the two must agree for
      // decodeBody to read the content and the reserve back at the right offsets.
      writeByteValue(msgLength);
      writeBytes(msgContent);
      writeString(reserve, 8);
   }

   public void decodeBody() throws ProtocolException
   {
      msgId = readLong();
      pkTotal = readByte();
      pkNumber = readByte();
      registeredDelivery = readByte();
      // Read unsigned, so levels above 127 come back positive.
      msgLevel = readUnsignedByte();
      serviceId = readFixedCString(10);
      feeUserType = readByte();
      feeTerminalId = readFixedCString(21);
      tpPid = readByte();
      tpUdhi = readByte();
      msgFmt = readByte();
      msgSrc = readFixedCString(6);
      feeType = readFixedCString(2);
      feeCode = readFixedCString(6);
      validTime = readFixedCString(17);
      atTime = readFixedCString(17);
      srcTerminalId = readFixedCString(21);
      destUsrTl = readByte();
      // The mask matches encodeBody, so a count byte of 0xC8 gives 200 terminals and not a
      // negative array size.
      destTerminalIds = new String[destUsrTl & 0xFF];
      for (int i = 0; i < destTerminalIds.length; i++)
      {
         destTerminalIds[i] = readFixedCString(21);
      }
      // Read unsigned, so the content can run to 255 bytes. readBytes takes exactly that many, and
      // the 8-byte reserve follows them.
      msgLength = readUnsignedByte();
      msgContent = readBytes(msgLength);
      reserve = readFixedCString(8);
   }

   /**
    * The parent fields first; readExternal reads them back in this order.
    */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);

      out.writeLong(msgId);
      out.writeByte(pkTotal);
      out.writeByte(pkNumber);
      out.writeByte(registeredDelivery);
      // Here msgLevel and msgLength go out as full ints, unlike on the wire, so values above 255
      // survive serialization.
      out.writeInt(msgLevel);
      ObjectWriter.write(out, serviceId);
      out.writeByte(feeUserType);
      ObjectWriter.write(out, feeTerminalId);
      out.writeByte(tpPid);
      out.writeByte(tpUdhi);
      out.writeByte(msgFmt);
      ObjectWriter.write(out, msgSrc);
      ObjectWriter.write(out, feeType);
      ObjectWriter.write(out, feeCode);
      ObjectWriter.write(out, validTime);
      ObjectWriter.write(out, atTime);
      ObjectWriter.write(out, srcTerminalId);
      out.writeByte(destUsrTl);
      // The whole terminal array is written as one object, whatever destUsrTl holds.
      ObjectWriter.write(out, destTerminalIds);
      out.writeInt(msgLength);
      ObjectWriter.write(out, msgContent);
      ObjectWriter.write(out, reserve);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      // Mirrors writeExternal field by field, so a change to either order must be made in both
      // methods.
      super.readExternal(in);

      msgId = in.readLong();
      pkTotal = in.readByte();
      pkNumber = in.readByte();
      registeredDelivery = in.readByte();
      msgLevel = in.readInt();
      serviceId = (String) SerialUtil.readSerialized(in);
      feeUserType = in.readByte();
      feeTerminalId = (String) SerialUtil.readSerialized(in);
      tpPid = in.readByte();
      tpUdhi = in.readByte();
      msgFmt = in.readByte();
      msgSrc = (String) SerialUtil.readSerialized(in);
      feeType = (String) SerialUtil.readSerialized(in);
      feeCode = (String) SerialUtil.readSerialized(in);
      validTime = (String) SerialUtil.readSerialized(in);
      atTime = (String) SerialUtil.readSerialized(in);
      srcTerminalId = (String) SerialUtil.readSerialized(in);
      destUsrTl = in.readByte();
      destTerminalIds = (String[]) SerialUtil.readSerialized(in);
      msgLength = in.readInt();
      msgContent = (byte[]) SerialUtil.readSerialized(in);
      reserve = (String) SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append("CMPPSubmit.dump : show parameters !").append(Constants.LINE_SEPARATOR);
      buffer.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.LINE_SEPARATOR);
      buffer.append("\tpk_total = ").append(pkTotal).append(Constants.LINE_SEPARATOR);
      buffer.append("\tpk_number = ").append(pkNumber).append(Constants.LINE_SEPARATOR);
      // registered_delivery, fee_user_type and msg_fmt are each printed next to a name taken from
      // their lookup helpers.
      buffer.append("\tregistered_delivery = ").append(registeredDelivery)
         .append(" (").append(SmType.describe(registeredDelivery)).append(")").append(Constants.LINE_SEPARATOR);
      buffer.append("\tmsg_level = ").append(msgLevel).append(Constants.LINE_SEPARATOR);
      buffer.append("\tservice_id = \"").append(serviceId).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tfee_user_type = ").append(feeUserType)
         .append(" (").append(AddressType.describe(feeUserType)).append(")").append(Constants.LINE_SEPARATOR);
      buffer.append("\tfee_terminal_id = \"").append(feeTerminalId).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\ttp_pid = 0x").append(HexFormat.toHex(tpPid)).append(Constants.LINE_SEPARATOR);
      buffer.append("\ttp_udhi = 0x").append(HexFormat.toHex(tpUdhi)).append(Constants.LINE_SEPARATOR);
      buffer.append("\tmsg_fmt = ").append(msgFmt)
         .append(" (").append(MsgEncodingNames.encodingName(msgFmt)).append(")").append(Constants.LINE_SEPARATOR);
      buffer.append("\tmsg_src = \"").append(msgSrc).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tfee_type = \"").append(feeType).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tfee_code = \"").append(feeCode).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tvalid_time = \"").append(validTime).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tat_time = \"").append(atTime).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tsrc_terminal_id = \"").append(srcTerminalId).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tdest_usr_tl = ").append(destUsrTl).append(Constants.LINE_SEPARATOR);
      // The null check lets a request with no terminal array be dumped. The loop follows the array
      // length, not destUsrTl.
      for (int i = 0; destTerminalIds != null && i < destTerminalIds.length; i++)
      {
         buffer.append("\tdest_terminal_id[").append(i).append("] = \"").append(destTerminalIds[i])
            .append("\"").append(Constants.LINE_SEPARATOR);
      }
      buffer.append("\tmsg_length = ").append(msgLength).append(Constants.LINE_SEPARATOR);
      buffer.append("\tmsg_content = 0x").append(HexFormat.toHex(msgContent)).append(Constants.LINE_SEPARATOR);
      buffer.append("\treserve = \"").append(reserve).append("\"").append(Constants.LINE_SEPARATOR);

      out.print(buffer.toString());
   }
}
