/*
 * Adds the message text of a sendSms request to the fields that SoapSendSmsBase handles, across
 * the element tree, the Externalizable stream and the dump.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The sendSms request: a text message to the addresses. */
public class SoapSendSms extends SoapSendSmsBase
{
   public String message;

   public SoapSendSms()
   {
      super("sendSms");
   }

   public SoapSendSms(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      message = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Only null is skipped, so an empty text is still written as an empty message element.
      if(message != null)
         node.addElement("message", message);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // A missing message element sets the text to null.
      message = node.getString("\\message", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, message);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      // The base fields come first, matching writeExternal.
      super.readExternal(in);
      message = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tmessage = \"" + message + "\"");
   }
}
