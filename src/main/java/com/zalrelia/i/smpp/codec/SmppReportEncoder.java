package com.zalrelia.i.smpp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.j.smpp.ErrorStatusNames;
import com.zalrelia.j.smpp.MessageResponse;

public final class SmppReportEncoder {

	/**
	 * Sets the schedule info to the current time, the response status and that status's name.
	 * Always returns true.
	 */
	public static boolean encodeReport(SimpleMessage msg, MessageResponse rep) {
		HeaderBuilder reportInfo = msg.ensureScheduleInfo();
		reportInfo.setTime(System.currentTimeMillis());
		reportInfo.setAttribute(rep.destinationGateway);
		reportInfo.setAttribute(rep.serviceName);
		reportInfo.setStatus(rep.statusCode);
		reportInfo.setStatusText(ErrorStatusNames.nameOf(rep.statusCode));
		return true;
	}
}
