package com.zalrelia.sms.mapping;

import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.charging.parlay.ChargingCodes;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;
import com.zalrelia.soap.parlay.SimpleReference;
import com.zalrelia.soap.parlay.SoapSendOptions;
import com.zalrelia.util.address.AddressUri;

public final class SendSmsRequestBuilder {

    /**
     * Fills the shared send fields from the message; the reverse of SendSmsResultMapper. Always
     * returns true.
     */
    public static boolean buildResult(SimpleMessage message, SoapSendSmsBase rec) {

        rec.senderName = message.getSender();

        // With no recipients, rec.addresses keeps its previous value.
        if (message.getRecipientCount() > 0) {
            rec.addresses = new String[message.getRecipientCount()];
            for (int i = 0; i < message.getRecipientCount(); i++) {
                rec.addresses[i] = AddressUri.toUri(message.getRecipient(i));
            }
        }

        SoapSendOptions options = rec.charging;
        // Charging options are always present after this call, created if missing.
        if (options == null) {
            options = new SoapSendOptions();
            rec.charging = options;
        }
        ServiceInfo service = message.getServiceInfo();
        options.code = ChargingCodes.toCode(service.getChargingType());
        // The amount is written as a decimal string, e.g. 150 becomes "150".
        options.amount = Integer.toString(service.getAmount());
        options.currency = "19";
        options.description = service.getDescription();

        // When a receipt is requested, a new reference replaces any existing one. Otherwise
        // rec.receiptRequest is left as it was.
        if (message.isReceiptRequested()) {
            SimpleReference recptInfo = new SimpleReference();
            rec.receiptRequest = recptInfo;
            recptInfo.endpoint = "tel:123";
            recptInfo.interfaceName = "sendSms";
            recptInfo.correlator = message.getCorrelator();
        }

        return true;
    }
}
