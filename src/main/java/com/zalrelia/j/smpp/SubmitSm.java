package com.zalrelia.j.smpp;

import java.io.PrintWriter;

public final class SubmitSm
	extends MessageRequest
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public SubmitSm()
	{
		// Command ID 0x00000004 with sequence number 0; the response class uses 0x80000004.
		super(0x00000004, 0);
	}

	public SubmitSm(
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
		// Output is whatever MessageRequest.dumpParameters writes under this name.
		super.dumpParameters("SMPPSubmitSM", argPw);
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
