package com.zalrelia.soap;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Base of the SOAP headers and bodies: one element, with an optional namespace prefix, that a
 * subclass writes to and reads from a ConfigNode tree by overriding toNode and fromNode.
 */
public class BaseSoapMessage implements Externalizable
{
   private String prefix;
   private String name;

   public BaseSoapMessage()
   {
   }

   public BaseSoapMessage(String name)
   {
      this.name = name;
   }

   public BaseSoapMessage(String prefix, String name)
   {
      this.prefix = prefix;
      this.name = name;
   }

   /** Takes the element name of the node and reads the node. */
   public BaseSoapMessage(ConfigNode node)
   {
      if(node != null)
      {
         this.name = node.getName();
         fromNode(node);
      }
   }

   public void finalize()
   {
      prefix = null;
      name = null;
   }

   /** The element name (without prefix). */
   public final String getName()
   {
      return name;
   }

   /** The element, prefixed as set, with no content; subclasses add their children. */
   public ConfigNode toNode()
   {
      return new ConfigNode(prefix, name, null);
   }

   /** Reads the fields from the element; false when it cannot be read. */
   public boolean fromNode(ConfigNode node)
   {
      return node != null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      ObjectWriter.writeObject(out, prefix);
      ObjectWriter.writeObject(out, name);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      prefix = (String)SerialUtil.readSerialized(in);
      name = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      out.println(getClass().getName() + " <" + ((prefix != null) ? prefix + ":" : "") + name + ">");
   }
}
