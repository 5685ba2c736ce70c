package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The packet of a provisioning exchange: its transaction id and body text; as such it is written
 * and read as that text, the SOAP flavours (TextPacket) write the body message as XML.
 */
public class ContentPacket extends SoapEnvelopeBase
{
   public String transactionId;
   public String body;

   public byte[] toBytes()
   {
      try
      {
         return (body != null) ? body.getBytes(getEncoding()) : null;
      }
      catch(IOException e)
      {
         return null;
      }
   }

   public boolean fromBytes(byte[] xml)
   {
      try
      {
         body = new String(xml, getEncoding());
         return true;
      }
      catch(IOException e)
      {
         return false;
      }
   }

   /** Reads the body message set by setBody from the element. */
   protected final boolean parseBody(ConfigNode node)
   {
      return loadBody(node);
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, transactionId);
      ObjectWriter.writeObject(out, body);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      transactionId = (String)SerialUtil.readSerialized(in);
      body = (String)SerialUtil.readSerialized(in);
   }
}
