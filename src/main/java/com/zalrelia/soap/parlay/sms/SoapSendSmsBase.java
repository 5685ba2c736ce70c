/*
 * Carries the recipients, sender name and optional charging part that SMS send requests share, and
 * converts them to and from a config node tree, an externalized stream and a dump on top of
 * BaseSoapMessage. receiptRequest is serialized, reset and dumped here, but toNode and fromNode
 * leave it alone.
 */
package com.zalrelia.soap.parlay.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.parlay.SoapSendOptions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * What sendSms, sendSmsLogo and sendSmsRingtone share: addresses, senderName and charging, which
 * it writes, and the receiptRequest, which each subclass writes after its own content.
 */
public class SoapSendSmsBase extends BaseSoapMessage
{
   public String[] addresses;
   public String senderName;
   public SoapSendOptions charging;
   public ReceiptRequest receiptRequest;

   public SoapSendSmsBase(String name)
   {
      super(name);
   }

   public SoapSendSmsBase(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      addresses = null;
      senderName = null;
      charging = null;
      receiptRequest = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Each entry becomes its own "addresses" element in array order, so {"a","b"} gives two
      // elements; a null array gives none.
      for(int i = 0; addresses != null && i < addresses.length; i++)
         node.addElement("addresses", addresses[i]);
      if(senderName != null && senderName.length() > 0)
         node.addElement("senderName", senderName);
      if(charging != null)
         node.addChild(charging.toNode());
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // With no "addresses" children the field is not touched, so an array set before the parse
      // survives it.
      Vector list = node.getChildren("addresses");
      if(list.size() > 0)
      {
         addresses = new String[list.size()];
         for(int i = 0; i < addresses.length; i++)
            addresses[i] = ((ConfigNode)list.elementAt(i)).getText();
      }
      senderName = node.getString("\\senderName", null);
      ConfigNode child = node.getChild("charging");
      // The charging part is optional; when present it is parsed into a fresh SoapSendOptions, and
      // if that parse fails the whole call fails.
      if(child != null)
      {
         charging = new SoapSendOptions();
         if(!charging.fromNode(child))
            return false;
      }
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // The count goes first so readExternal knows how many strings follow; a null array and an
      // empty one both write 0.
      int count = (addresses != null) ? addresses.length : 0;
      out.writeInt(count);
      for(int i = 0; i < count; i++)
         ObjectWriter.writeObject(out, addresses[i]);
      ObjectWriter.writeObject(out, senderName);
      ObjectWriter.writeObject(out, charging);
      ObjectWriter.writeObject(out, receiptRequest);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      int count = in.readInt();
      // A count of 0 or less gives null, so an empty array comes back as null; for a count of 2
      // the loop reads exactly two strings.
      addresses = (count > 0) ? new String[count] : null;
      for(int i = 0; i < count; i++)
         addresses[i] = (String)SerialUtil.readSerialized(in);
      senderName = (String)SerialUtil.readSerialized(in);
      // These casts expect the stream to hold the types in the order writeExternal wrote them.
      charging = (SoapSendOptions)SerialUtil.readSerialized(in);
      receiptRequest = (ReceiptRequest)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      for(int i = 0; addresses != null && i < addresses.length; i++)
         out.println("\taddresses[" + i + "] = \"" + addresses[i] + "\"");
      out.println("\tsenderName = \"" + senderName + "\"");
      // Nested parts print only when present, each through its own dump.
      if(charging != null) charging.dump(out);
      if(receiptRequest != null) receiptRequest.dump(out);
   }
}
