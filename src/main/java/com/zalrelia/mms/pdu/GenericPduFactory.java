/*
 * Factory whose createHeader hook supplies a fresh GenericPdu for each PDU it builds.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.MultipartHeader;

public final class GenericPduFactory extends AbstractPduFactory {

	protected final MultipartHeader createHeader() {
		return new GenericPdu();
	}
}
