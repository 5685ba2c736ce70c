/*
 * Reception notification response body; it only fixes the sms7 prefix and the element name.
 */
package com.zalrelia.sms;

import com.zalrelia.soap.common.sms.SoapNotifySmsReceptionResponse;

public final class NotifySmsReceptionResponse extends SoapNotifySmsReceptionResponse {
	public NotifySmsReceptionResponse() {
		super("sms7", "notifySmsReceptionResponse");
	}
}
