/*
 * Names the empty notifySmsReceptionResponse element. The base class does all the conversion, and
 * the second constructor sets another prefix and name.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.soap.BaseSoapMessage;

/** The (empty) response to notifySmsReception. */
public class SoapNotifySmsReceptionResponse extends BaseSoapMessage
{
   public SoapNotifySmsReceptionResponse()
   {
      super("notifySmsReceptionResponse");
   }

   public SoapNotifySmsReceptionResponse(String prefix, String name)
   {
      super(prefix, name);
   }
}
