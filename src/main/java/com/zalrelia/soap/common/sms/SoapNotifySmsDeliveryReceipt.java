package com.zalrelia.soap.common.sms;

import com.zalrelia.soap.service.DeliveryReceiptMessage;

/** The notifySmsDeliveryReceipt request: the correlator of the send and the delivery status. */
public class SoapNotifySmsDeliveryReceipt extends DeliveryReceiptMessage
{
   public SoapNotifySmsDeliveryReceipt()
   {
      super("notifySmsDeliveryReceipt");
   }

   public SoapNotifySmsDeliveryReceipt(String prefix, String name)
   {
      super(prefix, name);
   }
}
