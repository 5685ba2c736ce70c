/*
 * Encodes and decodes the CMPP connect request body, and also carries it through Java
 * externalization and a text dump. encodeBody and decodeBody walk the same four fields in the same
 * order, which gives a 27-byte body (6 + 16 + 1 + 4). isValid checks the two fields whose wire
 * size is fixed before the body is written. writeExternal and readExternal keep their own order,
 * with the parent state first.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The CMPP connect request, command id 1: a 6-byte source address, the 16-byte authenticator, one
 * version byte and a 4-byte timestamp.
 */
public class ConnectRequest extends CmppMessage
{
   /**
    * source address (SP id), max length is 6
    */
   public String sourceAddress;

   /**
    * byte[16]
    */
   public byte[] authenticatorSource;

   /**
    * protocol version, 0x12 by default as in the connect response
    */
   public byte version = 0x12;

   /**
    * MMDDHHMMSS as a decimal number
    */
   public int timestamp;

   public ConnectRequest()
   {
      // Command id 1 and sequence 0.
      super(1, 0);
   }

   public ConnectRequest(CmppMessage msg)
   {
      super(msg);
   }

   public void finalize()
   {
      super.finalize();
      sourceAddress = null;
      authenticatorSource = null;
   }

   /**
    * Checks the source address and the authenticator length.
    */
   public final boolean isValid()
   {
      // A null address passes. Only an address longer than the 6-byte field fails, because
      // writeString would cut it.
      if (sourceAddress != null && sourceAddress.length() > 6)
      {
         if (DebugFlags.isEnabled(2533274790395905L))
         {
            SimpleLog.newBuffer("CMPPConnect", "isValid").append("invalid source_addr !").flush();
         }
         return false;
      }
      // The authenticator goes out raw, with no length, and comes back as exactly 16 bytes, so any
      // other length would shift every later field on the wire.
      if (authenticatorSource == null || authenticatorSource.length != 16)
      {
         if (DebugFlags.isEnabled(2533274790395905L))
         {
            SimpleLog.newBuffer("CMPPConnect", "isValid").append("invalid authenticator_source length!").flush();
         }
         return false;
      }
      return true;
   }

   public void encodeBody() throws ProtocolException
   {
      writeString(sourceAddress, 6);
      writeBytes(authenticatorSource);
      writeByte(version);
      // For example, 5 October 14:30:00 is 1005143000, which fits in a signed int; the largest
      // possible value, 1231235959, fits too.
      writeInt(timestamp);
   }

   public void decodeBody() throws ProtocolException
   {
      // Reads back the fixed 6-byte field that writeString cut or padded with zero bytes.
      sourceAddress = readFixedCString(6);
      authenticatorSource = readBytes(16);
      version = readByte();
      timestamp = readInt();
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);

      ObjectWriter.write(out, sourceAddress);
      ObjectWriter.write(out, authenticatorSource);
      out.writeByte(version);
      out.writeInt(timestamp);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      // Reads in the same order writeExternal wrote: the parent state first, then the four fields.
      super.readExternal(in);

      sourceAddress = (String) SerialUtil.readSerialized(in);
      authenticatorSource = (byte[]) SerialUtil.readSerialized(in);
      version = in.readByte();
      timestamp = in.readInt();
   }

   public void dump(PrintWriter out)
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append("CMPPConnect.dump : show parameters !").append(Constants.LINE_SEPARATOR);
      buffer.append("\tsource_addr = \"").append(sourceAddress).append("\"").append(Constants.LINE_SEPARATOR);
      buffer.append("\tauthenticator_source = 0x").append(HexFormat.toHex(authenticatorSource)).append(Constants.LINE_SEPARATOR);
      buffer.append("\tversion = 0x").append(HexFormat.toHex(version)).append(Constants.LINE_SEPARATOR);
      buffer.append("\ttimestamp = ").append(timestamp).append(Constants.LINE_SEPARATOR);

      out.print(buffer.toString());
   }
}
