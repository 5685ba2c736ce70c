/*
 * Copies an SMPP response into the message's schedule header: the current time, the response's
 * sequence, message id and error code, plus a readable text for that code from ErrorStatusNames.
 * It always returns true.
 */
package com.zalrelia.i.smpp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.j.smpp.ErrorStatusNames;
import com.zalrelia.j.smpp.MessageResponse;

public final class SmppReportEncoder {

	public static boolean encodeReport(SimpleMessage msg, MessageResponse rep) {
		HeaderBuilder reportInfo = msg.ensureScheduleInfo();
		reportInfo.setTime(System.currentTimeMillis());
		reportInfo.setSequence(rep.sequence);
		reportInfo.setMessageId(rep.messageId);
		reportInfo.setStatus(rep.error);
		reportInfo.setStatusText(ErrorStatusNames.describe(rep.error));
		return true;
	}
}
