/*
 * Models a notifySmsReception body and converts it between the element tree, the Externalizable
 * stream and a dump. The received message is handled by SmsMessage, whose element name, message,
 * is the child that fromNode looks up.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.parlay.SmsMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The notifySmsReception request: a received message and the registration it came in on. */
public class SoapNotifySmsReception extends BaseSoapMessage
{
   public String registrationIdentifier;
   public SmsMessage message;

   public SoapNotifySmsReception()
   {
      super("notifySmsReception");
   }

   public SoapNotifySmsReception(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      registrationIdentifier = null;
      message = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // An empty identifier is omitted and is read back as null.
      if(registrationIdentifier != null && registrationIdentifier.length() > 0)
         node.addElement("registrationIdentifier", registrationIdentifier);
      // SmsMessage writes itself as a message element, which fromNode finds again by that name.
      if(message != null)
         node.addChild(message.toNode());
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      registrationIdentifier = node.getString("\\registrationIdentifier", null);
      // Without a message child, the field keeps its earlier value, which is null on a new object.
      ConfigNode child = node.getChild("message");
      if(child != null)
      {
         message = new SmsMessage();
         // A message child that SmsMessage rejects fails the whole read, though the identifier has
         // already been set by then.
         if(!message.fromNode(child))
            return false;
      }
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, registrationIdentifier);
      ObjectWriter.writeObject(out, message);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Same order as writeExternal: identifier, then message.
      registrationIdentifier = (String)SerialUtil.readSerialized(in);
      message = (SmsMessage)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tregistrationIdentifier = \"" + registrationIdentifier + "\"");
      if(message != null) message.dump(out);
   }
}
