package com.zalrelia.soap.common.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.service.ResultBase;

/** The response to sendSms (and the base of the logo and ringtone responses): the result id. */
public class SoapSendSmsResponse extends ResultBase
{
   public SoapSendSmsResponse()
   {
      super("sendSmsResponse");
   }

   public SoapSendSmsResponse(String prefix, String name)
   {
      super(prefix, name);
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
}
