package com.zalrelia.j.smpp;

import java.io.PrintWriter;

public final class SubmitSmResponse
	extends MessageResponse
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public SubmitSmResponse()
	{
		// Same ID as the request with the top bit set. The sequence number stays 0 unless the
		// other constructor is used.
		super(0x80000004, 0);
	}

	public SubmitSmResponse(
		int argSequenceNumber
	)
	{
		super(0x80000004, argSequenceNumber);
	}

	public SubmitSmResponse(
		Pdu argPdu
	)
	{
		super(argPdu);
	}

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	/**
	 * print pdu's contents
	 */
	public final void dump(PrintWriter argPw)
	{
		// No extra dumpHeader here, because MessageResponse.dumpParameters already prints the
		// header.
		super.dumpParameters("SMPPSubmitSMResponse", argPw);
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
