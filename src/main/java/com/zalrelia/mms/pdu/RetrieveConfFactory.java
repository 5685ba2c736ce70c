/*
 * Supplies a new RetrieveConfHeader each time the base factory calls createHeader.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class RetrieveConfFactory extends AbstractPduFactory {

	protected final MultipartHeader createHeader() {
		return new RetrieveConfHeader();
	}
}
