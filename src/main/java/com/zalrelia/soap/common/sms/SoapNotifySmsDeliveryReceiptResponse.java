/*
 * Names the empty notifySmsDeliveryReceiptResponse element. The base class does all the
 * conversion, and the second constructor sets another prefix and name.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.soap.BaseSoapMessage;

/** The (empty) response to notifySmsDeliveryReceipt. */
public class SoapNotifySmsDeliveryReceiptResponse extends BaseSoapMessage
{
   public SoapNotifySmsDeliveryReceiptResponse()
   {
      super("notifySmsDeliveryReceiptResponse");
   }

   public SoapNotifySmsDeliveryReceiptResponse(String prefix, String name)
   {
      super(prefix, name);
   }
}
