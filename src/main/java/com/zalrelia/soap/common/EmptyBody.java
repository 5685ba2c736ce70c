/*
 * Models a SOAP Fault body and converts it between the element tree, the Externalizable stream and
 * a text dump. toNode and fromNode mirror each other over faultcode, faultstring and an optional
 * detail, whose first child becomes a ServiceCode. writeExternal and readExternal carry the same
 * three fields in one fixed order.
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
import java.util.Vector;

/**
 * The body of a SOAP Fault: faultcode, faultstring and, in its detail, the service or policy
 * exception that the Parlay X server reports.
 */
public class EmptyBody extends BaseSoapMessage
{
   public String faultCode;
   public String faultString;
   private ServiceCode serviceCode;

   public EmptyBody()
   {
      // The element is named Fault under the SOAP-ENV prefix, which matches the Fault element of a
      // SOAP 1.1 envelope.
      super("SOAP-ENV", "Fault");
   }

   public void finalize()
   {
      super.finalize();
      faultCode = null;
      faultString = null;
      serviceCode = null;
   }

   public final ServiceCode getServiceCode()
   {
      return serviceCode;
   }

   /** Answers with this status (ResponseStatus) as the fault string. */
   public final void setStatus(String status)
   {
      faultString = status;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // A null fault code is written as SOAP-ENV:Server without changing the field, but
      // faultstring is written even when it is null.
      node.addElement("faultcode", (faultCode != null) ? faultCode : "SOAP-ENV:Server");
      node.addElement("faultstring", faultString);
      // The detail element appears only when there is a service code, and that code's element is
      // its single child.
      if(serviceCode != null)
         node.addElement("detail", null).addChild(serviceCode.toNode());
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      faultCode = node.getString("\\faultcode", null);
      faultString = node.getString("\\faultstring", null);
      ConfigNode detail = node.getChild("detail");
      if(detail != null)
      {
         Vector list = detail.getChildren();
         if(list.size() > 0)
         {
            // Only the first child of detail is read and any others are ignored. The ServiceCode
            // takes that child's own name, so a PolicyException detail is written back under the
            // same name.
            ConfigNode exception = (ConfigNode)list.elementAt(0);
            serviceCode = new ServiceCode(exception.getName());
            // A failing exception element fails the whole read, though faultCode and faultString
            // have already been set by then.
            if(!serviceCode.fromNode(exception))
               return false;
         }
      }
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, faultCode);
      ObjectWriter.writeObject(out, faultString);
      ObjectWriter.writeObject(out, serviceCode);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Reads in the order writeExternal wrote: code, string, then service code.
      faultCode = (String)SerialUtil.readSerialized(in);
      faultString = (String)SerialUtil.readSerialized(in);
      serviceCode = (ServiceCode)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tfaultcode = \"" + faultCode + "\"");
      out.println("\tfaultstring = \"" + faultString + "\"");
      if(serviceCode != null) serviceCode.dump(out);
   }
}
