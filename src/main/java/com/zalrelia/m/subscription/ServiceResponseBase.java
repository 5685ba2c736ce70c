/*
 * Holds the result code that the provisioning responses share, written as the hRet child element
 * by toNode and read back by fromNode; the serialization methods carry it as a plain int after the
 * base fields.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** Base of the provisioning responses: the result code (hRet). */
public class ServiceResponseBase extends BaseSoapMessage
{
   public int resultCode;

   public ServiceResponseBase(String name)
   {
      super(name);
   }

   public ServiceResponseBase(String prefix, String name)
   {
      super(prefix, name);
   }

   public ServiceResponseBase(ConfigNode config)
   {
      super(config);
   }

   public ConfigNode toNode()
   {
      ConfigNode config = super.toNode();
      config.addIntElement("hRet", resultCode);
      return config;
   }

   public boolean fromNode(ConfigNode config)
   {
      if(!super.fromNode(config))
         return false;
      // A missing hRet reads as -1, unlike the 0 a response writes when resultCode was never set.
      resultCode = config.getInt("\\hRet", -1);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // Written after the base fields; readExternal reads it back in that same position.
      out.writeInt(resultCode);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      resultCode = in.readInt();
   }

   public void dump(PrintWriter writer)
   {
      super.dump(writer);
      writer.println("\thRet = " + resultCode);
   }
}
