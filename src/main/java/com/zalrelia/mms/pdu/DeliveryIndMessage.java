/*
 * Delivery-indication message: the shared part reading and writing, with a DeliveryIndHeader as
 * its header.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class DeliveryIndMessage extends AbstractPduFactory {

    protected final MultipartHeader createHeader() {
        return new DeliveryIndHeader();
    }
}
