/*
 * Ringtone-sending reply; its constructor gives only the element name and no namespace prefix.
 */
package com.zalrelia.sms2;

import com.zalrelia.soap.standard.sms.SoapSendSmsRingtoneResponse;

/** SOAP消息，发送铃声应答 */
public final class SendSmsRingtoneResponse extends SoapSendSmsRingtoneResponse {
	/** 构造 */
	public SendSmsRingtoneResponse() {
		super("sendSmsRingtoneResponse");
	}
}
