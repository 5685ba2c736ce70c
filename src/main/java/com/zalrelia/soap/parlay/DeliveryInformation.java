/*
 * Models one deliveryStatus entry of a delivery receipt, an address with its status. It converts
 * the entry between the element tree, the Externalizable stream and a dump.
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

/** The deliveryStatus of a delivery receipt: the address and its delivery status. */
public class DeliveryInformation extends BaseSoapMessage
{
   public String address;
   public String deliveryStatus;

   public DeliveryInformation()
   {
      // The element is named deliveryStatus and holds a child of the same name for the status, so
      // fromNode reads that child's path relative to this element.
      super("deliveryStatus");
   }

   public void finalize()
   {
      super.finalize();
      address = null;
      deliveryStatus = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Null and empty values are omitted and are read back as null.
      if(address != null && address.length() > 0)
         node.addElement("address", address);
      if(deliveryStatus != null && deliveryStatus.length() > 0)
         node.addElement("deliveryStatus", deliveryStatus);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      address = node.getString("\\address", null);
      deliveryStatus = node.getString("\\deliveryStatus", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, address);
      ObjectWriter.writeObject(out, deliveryStatus);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Same order as writeExternal: address, then status.
      address = (String)SerialUtil.readSerialized(in);
      deliveryStatus = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\taddress = \"" + address + "\"");
      out.println("\tdeliveryStatus = \"" + deliveryStatus + "\"");
   }
}
