package com.zalrelia.soap.common.sms;

/** The response to sendSmsRingtone: the result id. */
public class SoapSendSmsRingtoneResponse extends SoapSendSmsResponse
{
   public SoapSendSmsRingtoneResponse()
   {
      super(null, "sendSmsRingtoneResponse");
   }

   public SoapSendSmsRingtoneResponse(String prefix, String name)
   {
      super(prefix, name);
   }
}
