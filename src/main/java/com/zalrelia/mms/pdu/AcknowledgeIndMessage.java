/*
 * Acknowledge-indication message: the shared part reading and writing, with an
 * AcknowledgeIndHeader as its header.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class AcknowledgeIndMessage extends AbstractPduFactory {

    protected final MultipartHeader createHeader() {
        return new AcknowledgeIndHeader();
    }

}
