/*
 * Holds the correlator of an earlier send and its optional delivery information, and converts them
 * to and from a config node tree, the externalized stream and a dump after the base message. The
 * correlator is a plain element; the delivery information is a nested part that builds and parses
 * itself.
 */
package com.zalrelia.soap.service;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.parlay.DeliveryInformation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** A delivery receipt (multimedia or SMS): the correlator of the send and the delivery status. */
public class DeliveryReceiptMessage extends BaseSoapMessage
{
   public String correlator;
   public DeliveryInformation deliveryInformation;

   public DeliveryReceiptMessage(String name)
   {
      super(name);
   }

   public DeliveryReceiptMessage(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      correlator = null;
      deliveryInformation = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // An empty correlator is left out just like a null one.
      if(correlator != null && correlator.length() > 0)
         node.addElement("correlator", correlator);
      if(deliveryInformation != null)
         node.addChild(deliveryInformation.toNode());
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      correlator = node.getString("\\correlator", null);
      // The nested part is looked up as "deliveryStatus". When it is absent the field keeps its
      // earlier value; when it is present and its parse fails, the whole call fails.
      ConfigNode child = node.getChild("deliveryStatus");
      if(child != null)
      {
         deliveryInformation = new DeliveryInformation();
         if(!deliveryInformation.fromNode(child))
            return false;
      }
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // The correlator goes first, then the delivery information; readExternal casts them in that
      // same order.
      ObjectWriter.writeObject(out, correlator);
      ObjectWriter.writeObject(out, deliveryInformation);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      correlator = (String)SerialUtil.readSerialized(in);
      deliveryInformation = (DeliveryInformation)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tcorrelator = \"" + correlator + "\"");
      // The delivery information prints only when present.
      if(deliveryInformation != null) deliveryInformation.dump(out);
   }
}
