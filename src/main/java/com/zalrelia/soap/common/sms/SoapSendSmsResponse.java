package com.zalrelia.soap.common.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The response to sendSms (and the base of the logo and ringtone responses): the result id. */
public class SoapSendSmsResponse extends BaseSoapMessage
{
   public String result;

   public SoapSendSmsResponse()
   {
      super("sendSmsResponse");
   }

   public SoapSendSmsResponse(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      result = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      if(result != null)
         node.addElement("result", result);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      result = node.getString("\\result", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, result);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      result = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tresult = \"" + result + "\"");
   }
}
