/*
 * Builds a multipart from the message's SsmpMessageBody, without its option parts, and sets it on
 * the SOAP packet. A message without an SsmpMessageBody leaves the packet unchanged and gives
 * false, which is logged only when the debug flag tested here is on.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.soap.SoapPacket;

public final class SsmpMultipartRequestLoader {

	public static boolean loadMultipartRequest(SimpleMessage sm,
			SoapPacket ph) {
		SsmpMessageBody ssmpBody = null;
		if (sm.getServiceProvider() instanceof SsmpMessageBody)
			ssmpBody = (SsmpMessageBody) sm
					.getServiceProvider();
		if (ssmpBody == null) {
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SSMPMultipartRequest",
						"getMultipartRequest")
						.append("fail to get SSMP message body !")
						.write();
			return false;
		}
		ph.setMultipart(ssmpBody.toMultipart());
		return true;
	}
}
