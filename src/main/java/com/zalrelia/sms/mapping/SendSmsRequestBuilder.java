/*
 * Fills the fields shared by the outgoing SOAP send requests from a SimpleMessage: sender,
 * destination tel URIs, charging options and, when a report is wanted, a receipt request whose
 * correlator is the message's timing label. The text, logo and ringtone request mappers each end
 * by calling buildResult, which always returns true.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.charging.parlay.ChargingCodes;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.parlay.SoapSendOptions;
import com.zalrelia.address.TelNumbers;

public final class SendSmsRequestBuilder {

    public static boolean buildResult(SimpleMessage message, SoapSendSmsBase rec) {

        rec.senderName = message.getSourcePeerId();

        // With no destination peers the addresses array keeps its previous value rather than
        // becoming empty. Two peers give a two-element array, each entry converted by toTelUri.
        if (message.getDestinationPeerCount() > 0) {
            rec.addresses = new String[message.getDestinationPeerCount()];
            for (int i = 0; i < message.getDestinationPeerCount(); i++) {
                rec.addresses[i] = TelNumbers.toTelUri(message.getDestinationPeerName(i));
            }
        }

        SoapSendOptions options = rec.charging;
        if (options == null) {
            options = new SoapSendOptions();
            rec.charging = options;
        }
        ServiceInfo service = message.ensureReportInfo();
        // Charge type and value are read from the report info, created if absent. The value is
        // written as decimal text, so 150 becomes "150".
        options.code = ChargingCodes.toCode(service.getChargeType());
        options.amount = Integer.toString(service.getChargeValue());
        options.currency = "19";
        options.description = service.getServiceId();

        if (message.isReportNeeded()) {
            ReceiptRequest recptInfo = new ReceiptRequest();
            rec.receiptRequest = recptInfo;
            recptInfo.endpoint = "tel:123";
            recptInfo.interfaceName = "sendSms";
            recptInfo.correlator = message.getTimingLabel();
        }

        return true;
    }
}
