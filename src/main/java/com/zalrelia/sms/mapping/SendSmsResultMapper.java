/*
 * Applies the fields shared by incoming SOAP send requests to a SimpleMessage, as the counterpart
 * of SendSmsRequestBuilder. It sets the sender name, the normalised destination numbers, the
 * charging type and amount, and the receipt correlator. The text, logo and ringtone message
 * mappers call it last and return its result, which is always true.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;
import com.zalrelia.soap.parlay.SoapSendOptions;
import com.zalrelia.address.TelNumbers;

public final class SendSmsResultMapper {

    public static boolean applyResult(SimpleMessage message, SoapSendSmsBase rec) {
        // The sender name is copied even when it is null.
        message.setSourcePeerName(rec.senderName);
        // A non-empty address list replaces all destination peers, while a null or empty list
        // keeps the existing ones.
        if (rec.addresses != null && (rec.addresses.length > 0))
        {
            if (message.getDestinationPeerCount() > 0)
                message.clearDestinationPeers();
            int i = 0;
            while (rec.addresses != null && i < rec.addresses.length)
            {
                message.addDestinationPeerName(TelNumbers.normalizeTelNumber(rec.addresses[i]));
                i++;
            }
        }

        if (rec.charging != null) {
            ServiceInfo service = message.ensureReportInfo();
            SoapSendOptions options = rec.charging;
            String value = options.code;
            // charging code to charging type; unknown or missing codes are free of charge
            String chargedAmount = "FREE_OF_CHARGE";
            if (value != null && (value.length() > 0)) {
                // Padded and unpadded codes both match, so "02" and "2" give MONTHLY_PAYMENT. Any
                // other value, such as "05", keeps FREE_OF_CHARGE.
                if (value.equals("00") || value.equals("0")) {
                    chargedAmount = "FREE_OF_CHARGE";
                } else if (value.equals("01") || value.equals("1")) {
                    chargedAmount = "EVERY_PIECE";
                } else if (value.equals("02") || value.equals("2")) {
                    chargedAmount = "MONTHLY_PAYMENT";
                } else if (value.equals("03") || value.equals("3")) {
                    chargedAmount = "UPPER_LIMITED";
                } else if (value.equals("04") || value.equals("4")) {
                    chargedAmount = "MONTHLY_PAYMENT";
                }
            }
            service.setChargeType(chargedAmount);
            // A null or non-numeric amount makes parseInt throw, and the charge value falls back
            // to 0. For example, "150" gives 150 but "1.5" gives 0.
            try {
                service.setChargeValue(Integer.parseInt(options.amount));
            } catch (Exception e) {
                service.setChargeValue(0);
            }
        }

        // A receipt request only counts when its correlator is non-empty. It then switches
        // reporting on and becomes the timing label, which SendSmsRequestBuilder and
        // StatusResponseMapper read back.
        if (rec.receiptRequest != null && (rec.receiptRequest.correlator != null) && (rec.receiptRequest.correlator.length() > 0)) {
            message.setReportNeeded(true);
            message.setTimingLabel(rec.receiptRequest.correlator);
        }

        return true;
    }
}
