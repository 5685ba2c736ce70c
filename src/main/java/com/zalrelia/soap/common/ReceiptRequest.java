/*
 * Models the receiptRequest element of a send request and converts it between the element tree,
 * the Externalizable stream and a text dump. toNode writes only the non-empty fields, and fromNode
 * reads all three back, with a missing element giving null.
 */
package com.zalrelia.soap.common;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The receiptRequest of a send request (Parlay X SimpleReference): where and under which
 * correlator the delivery receipts are to be notified.
 */
public class ReceiptRequest extends BaseSoapMessage
{
   public String endpoint;
   public String interfaceName;
   public String correlator;

   public ReceiptRequest()
   {
      super("receiptRequest");
   }

   public void finalize()
   {
      super.finalize();
      endpoint = null;
      interfaceName = null;
      correlator = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Null and empty strings are both omitted, so an empty endpoint that is written and then
      // read back through fromNode comes back as null.
      if(endpoint != null && endpoint.length() > 0)
         node.addElement("endpoint", endpoint);
      if(interfaceName != null && interfaceName.length() > 0)
         node.addElement("interfaceName", interfaceName);
      if(correlator != null && correlator.length() > 0)
         node.addElement("correlator", correlator);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // Each field is overwritten, so an element missing from the node clears any earlier value to
      // null.
      endpoint = node.getString("\\endpoint", null);
      interfaceName = node.getString("\\interfaceName", null);
      correlator = node.getString("\\correlator", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, endpoint);
      ObjectWriter.writeObject(out, interfaceName);
      ObjectWriter.writeObject(out, correlator);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Must keep the order of writeExternal (endpoint, interfaceName, correlator), or each value
      // would be read into the wrong field.
      endpoint = (String)SerialUtil.readSerialized(in);
      interfaceName = (String)SerialUtil.readSerialized(in);
      correlator = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tendpoint = \"" + endpoint + "\"");
      out.println("\tinterfaceName = \"" + interfaceName + "\"");
      out.println("\tcorrelator = \"" + correlator + "\"");
   }
}
