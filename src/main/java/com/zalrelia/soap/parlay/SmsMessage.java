/*
 * Models the message element of a received SMS (its text, sender address and service activation
 * number). It converts the message between the element tree, the Externalizable stream and a dump,
 * and SoapNotifySmsReception finds it by its element name.
 */
package com.zalrelia.soap.parlay;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The message of a notifySmsReception: its text, sender and service activation number. */
public class SmsMessage extends BaseSoapMessage
{
   public String text;
   public String senderAddress;
   public String activationNumber;

   public SmsMessage()
   {
      // The element is named message and its text goes into a child also named message, so the
      // field names differ from the element names.
      super("message");
   }

   public void finalize()
   {
      super.finalize();
      text = null;
      senderAddress = null;
      activationNumber = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // The text is skipped only when null, so an empty text still yields an empty message child.
      // The sender and activation number are also skipped when empty.
      if(text != null)
         node.addElement("message", text);
      if(senderAddress != null && senderAddress.length() > 0)
         node.addElement("senderAddress", senderAddress);
      // The activation number is stored under the element name smsServiceActivationNumber, which
      // fromNode and dump use as well.
      if(activationNumber != null && activationNumber.length() > 0)
         node.addElement("smsServiceActivationNumber", activationNumber);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      text = node.getString("\\message", null);
      senderAddress = node.getString("\\senderAddress", null);
      activationNumber = node.getString("\\smsServiceActivationNumber", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, text);
      ObjectWriter.writeObject(out, senderAddress);
      ObjectWriter.writeObject(out, activationNumber);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Same order as writeExternal: text, sender, then activation number.
      text = (String)SerialUtil.readSerialized(in);
      senderAddress = (String)SerialUtil.readSerialized(in);
      activationNumber = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tmessage = \"" + text + "\"");
      out.println("\tsenderAddress = \"" + senderAddress + "\"");
      out.println("\tsmsServiceActivationNumber = \"" + activationNumber + "\"");
   }
}
