/*
 * Supplies a new SendConfHeader each time the base factory calls createHeader.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class SendConfFactory extends AbstractPduFactory {

    protected final MultipartHeader createHeader() {
        return new SendConfHeader();
    }
}
