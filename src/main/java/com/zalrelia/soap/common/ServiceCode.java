/*
 * Models the exception element in a fault detail, named by the caller. It converts the exception's
 * messageId and text between the element tree, the Externalizable stream and a dump.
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
 * The exception in the detail of a Parlay X fault (ServiceException, PolicyException): its
 * message id ("SVC0001", "POL0002" ...) and text.
 */
public class ServiceCode extends BaseSoapMessage
{
   public String code;
   public String description;

   /**
    * The name becomes the element name, so EmptyBody passes the name of the element it read and
    * writes it back unchanged.
    */
   public ServiceCode(String name)
   {
      super(name);
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // Null and empty values are omitted, and fromNode reads a missing messageId or text as null.
      if(code != null && code.length() > 0)
         node.addElement("messageId", code);
      if(description != null && description.length() > 0)
         node.addElement("text", description);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      code = node.getString("\\messageId", null);
      description = node.getString("\\text", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, code);
      ObjectWriter.writeObject(out, description);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Same order as writeExternal: code, then description.
      code = (String)SerialUtil.readSerialized(in);
      description = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tmessageId = \"" + code + "\"");
      out.println("\ttext = \"" + description + "\"");
   }
}
