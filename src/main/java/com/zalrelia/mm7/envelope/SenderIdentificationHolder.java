/*
 * Sets a short-code sender on a SubmitRequest, creating its senderIdentification on first use and
 * reusing it afterwards.
 */
package com.zalrelia.mm7.envelope;

import com.zalrelia.m.mm7.SenderIdentification;
import com.zalrelia.m.mm7.SubmitRequest;

public final class SenderIdentificationHolder extends SubmitRequest {

    public final void setSenderIdentificationHint(String shortCode) {
        if (senderIdentification == null) {
            senderIdentification = new SenderIdentification();
        }
        senderIdentification.setShortCode(shortCode);
    }

}
