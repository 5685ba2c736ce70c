/*
 * Logo-sending reply whose constructor passes only the element name, with no namespace prefix.
 */
package com.zalrelia.sms2;

import com.zalrelia.soap.standard.sms.SoapSendSmsLogoResponse;

/** SOAP消息，发送Logo应答 */
public final class SendSmsLogoResponse extends SoapSendSmsLogoResponse {
	/** 构造 */
	public SendSmsLogoResponse() {
		super("sendSmsLogoResponse");
	}
}
