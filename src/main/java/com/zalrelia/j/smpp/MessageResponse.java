/*
 * Base for response PDUs that carry a message id. isValid rejects an id longer than 64 characters
 * before it defers to the parent checks. dumpParameters prints the id followed by the common
 * header. Subclasses hand either a command id and sequence number, or an existing Pdu, straight to
 * the parent constructors, and they call dumpParameters with their own label.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.Constants;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public class MessageResponse
	extends Message
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

 	public MessageResponse(
 		int argCommandID,
 		int argSequenceNumber
 	)
	{
		super(argCommandID, argSequenceNumber);
	}

	public MessageResponse(
		Pdu argPdu
	)
	{
		super(argPdu);
	}

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	/**
	 * check valid object data
	 *
	 * @return true, if valid
	 */
	public boolean isValid()
	{
		// A null id passes this check and is left to the parent; only a non-null id longer than 64
		// characters fails, e.g. one of length 65.
		if (messageId != null) {
			if (messageId.length() > 64) {
				if (DebugFlags.isEnabled(10414574138294272L)) {
					SimpleLog
						.newBuffer("SMPPSMResponse", "isValid")
						.appendMessage("invalid message_id !")
						.send()
					;
				}

				return (false);
			}
		}

		return (super.isValid());
	}

	/*
	 * dump pdu's parameters
	 */
	public final void dumpParameters(String argSrc, PrintWriter argPw)
	{
		final StringBuffer sb;

		sb = new StringBuffer();

		sb.append(argSrc).append(".dump").append(" : ");
		sb.append("show parameters").append(" !");
		sb.append(Constants.LINE_SEPARATOR);

		sb.append("\t").append("message_id = \"");
		sb.append(messageId).append("\"");
		sb.append(Constants.LINE_SEPARATOR);

		// The parameter block is printed in one piece before dumpHeader, so the header lines
		// follow the message_id line.
		argPw.print(sb.toString());

		dumpHeader(argPw);
	}

	/*===== PUBLIC STATIC FUNCTIONS SECTION ======*/
	/*============================================*/

	/*===== PRIVATE FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PROTECTED FUNCTIONS SECTION ======*/
	/*========================================*/

	/*===== OVERRIDE FUNCTIONS ======*/
	/*===============================*/
}
