/*
 * Adds an image and its SMS format to the sendSmsLogo request handled by SoapSendSmsBase. The
 * image is held as raw bytes and is turned into base64 text only when it is written to or read
 * from the element tree.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.Base64;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The sendSmsLogo request: an image (base64 in the XML) in the given SMS format. */
public class SoapSendSmsLogo extends SoapSendSmsBase
{
   public byte[] image;
   public String smsFormat;

   public SoapSendSmsLogo()
   {
      super("sendSmsLogo");
   }

   public SoapSendSmsLogo(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      image = null;
      smsFormat = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Base64 turns each 3 bytes into 4 characters, so a 300-byte image becomes 400 characters of
      // text. An empty array still yields an empty image element.
      if(image != null)
         node.addElement("image", Base64.encode(image));
      if(smsFormat != null && smsFormat.length() > 0)
         node.addElement("smsFormat", smsFormat);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      String text = node.getString("\\image", null);
      // A missing image element leaves the image null rather than an empty array.
      image = (text != null) ? Base64.decode(text) : null;
      smsFormat = node.getString("\\smsFormat", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, image);
      ObjectWriter.writeObject(out, smsFormat);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      image = (byte[])SerialUtil.readSerialized(in);
      smsFormat = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      // Only the byte count is printed, not the image content.
      out.println("\timage = " + ((image != null) ? image.length + " bytes" : "null"));
      out.println("\tsmsFormat = \"" + smsFormat + "\"");
   }
}
