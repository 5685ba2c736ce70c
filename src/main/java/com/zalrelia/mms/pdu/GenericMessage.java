/*
 * Message whose header is a NotificationIndHeader, with the shared part reading and writing.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class GenericMessage extends AbstractPduFactory {

    protected final MultipartHeader createHeader() {
        return new NotificationIndHeader();
    }
}
