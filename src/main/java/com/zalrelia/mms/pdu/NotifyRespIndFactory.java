/*
 * Supplies a new NotifyRespIndHeader each time the base factory calls createHeader.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class NotifyRespIndFactory extends AbstractPduFactory {

	protected final MultipartHeader createHeader() {
		return new NotifyRespIndHeader();
	}
}
