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
 * The CMPP Connect response.
 *
 */
public class CmppConnectResponse2 extends CmppMessage
{
   /**
    * connect result, an integer code
    */
   public int status;

   /**
    * byte[16]
    */
   public byte[] authenticatorIsmg;

   /**
    * ISMG supporting protocol version, 0x12 by default
    */
   public byte version = 0x12;

   public CmppConnectResponse2()
   {
      super(-2147483647, 0);
   }

   public CmppConnectResponse2(int seq)
   {
      super(-2147483647, seq);
   }

   public CmppConnectResponse2(CmppMessage msg)
   {
      super(msg);
   }


   public void finalize()
   {
      super.finalize();
      authenticatorIsmg = null;
   }

   /**
    * Checks whether this CMPP message is valid or not.
    *
    * @return boolean value indicating whether this object is valid or not
    */
   public final boolean isValid()
   {
      if (authenticatorIsmg == null || authenticatorIsmg.length != 16)
      {
         if (DebugFlags.isEnabled(2533274790395906L))
         {
            SimpleLog.newBuffer("CMPPConnectResponse", "isValid").append("invalid authenticator_ismg length!").flush();
         }
         return false;
      }
      return true;
   }


   public void encodeBody() throws ProtocolException
   {
      writeByteValue(status);
      writeBytes(authenticatorIsmg);
      writeByte(version);
   }

   public void decodeBody() throws ProtocolException
   {
      status = readByte();
      authenticatorIsmg = readBytes(16);
      version = readByte();
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);

      out.writeInt(status);
      ObjectWriter.write(out, authenticatorIsmg);
      out.writeByte(version);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);

      status = in.readInt();
      authenticatorIsmg = (byte[]) SerialUtil.readSerialized(in);
      version = in.readByte();
   }




   /**
    * Dumps this response to the given writer.
    *
    * @param out
    */
   public void dump(PrintWriter out)
   {
      dumpNamed("CMPPConnectResponse", out);
   }

   /**
    * Dumps the parameters under the given class name.
    *
    * @param classname name printed in the header line
    * @param out target writer
    */
   protected final void dumpNamed(String classname, PrintWriter out)
   {
      StringBuffer buffer = new StringBuffer();

      buffer.append(classname).append(".dump : ").append("show parameters !").append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("status = ")
         .append(status).append(" ")
         .append("(").append(CmppConnectResultCode.getConnectResultText(status)).append(")")
         .append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("authenticator_ismg = 0x").append(HexFormat.toHex(authenticatorIsmg)).append(Constants.LINE_SEPARATOR);

      buffer.append("\t").append("version = 0x").append(HexFormat.toHex(version)).append(Constants.LINE_SEPARATOR);

      out.print(buffer.toString());
   }
}
