package com.zalrelia.soap.common.sms;

/** The response to sendSmsLogo: the result id. */
public class SoapSendSmsLogoResponse extends SoapSendSmsResponse
{
   public SoapSendSmsLogoResponse()
   {
      super(null, "sendSmsLogoResponse");
   }

   public SoapSendSmsLogoResponse(String prefix, String name)
   {
      super(prefix, name);
   }
}
