package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Bind request whose responses are BindReceiverResponse.
 */
public final class BindReceiver
	extends BindRequest
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindReceiver()
	{
		// Command ID 0x00000001; the response class uses 0x80000001.
		super(0x00000001, 0);
	}

	public BindReceiver(
		int argSequenceNumber
	)
	{
		super(0x00000001, argSequenceNumber);
	}

	public BindReceiver(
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
		// Parameters are printed first, then the header.
		super.dumpParameters("SMPPBindReceiver", argPw);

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
