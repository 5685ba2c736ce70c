package com.zalrelia.envelope.xml.text;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * An envelope that keeps its XML as text in a TextContent, in the charset getEncoding() names.
 */
public class TextEnvelope extends SoapEnvelopeBase
{
   private TextContent content;

   public final Object getContent()
   {
      return content;
   }

   /** Null without content or when the charset is not known. */
   public byte[] toBytes()
   {
      try
      {
         return (content != null && content.getText() != null) ? content.getText().getBytes(getEncoding()) : null;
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
         content = new TextContent(new String(xml, getEncoding()));
         return true;
      }
      catch(IOException e)
      {
         return false;
      }
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, content != null ? content.getText() : null);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      String text = (String)SerialUtil.readSerialized(in);
      content = (text != null) ? new TextContent(text) : null;
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\ttext = \"" + (content != null ? content.getText() : null) + "\"");
   }
}
