/*
 * Copies the multipart carried by a SOAP packet into the message's SsmpMessageBody, leaving out
 * option parts. A packet without a multipart counts as success with nothing copied. A message
 * without an SsmpMessageBody gives false, which is logged only when the debug flag tested here is
 * on.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.http.soap.SoapPacket;

public final class SsmpMultipartMessageLoader {

	public static boolean loadMultipart(SimpleMessage sm, SoapPacket ph) {
		FilePart multipart;
		if ((multipart = ph.getMultipart()) != null) {
			SsmpMessageBody ssmpBody = null;
			if (sm.getServiceProvider() instanceof SsmpMessageBody)
				ssmpBody = (SsmpMessageBody) sm
						.getServiceProvider();
			
			if (ssmpBody == null) {
				if (DebugFlags.isEnabled(-9217179587367141376L))
					SimpleLog.newBuffer("SSMPMultipartMessage",
							"getMultipartMessage")
							.append("fail to get SSMP message body !")
							.write();
				return false;
			}
			ssmpBody.copyFrom(multipart);
		}
		return true;
	}
}
