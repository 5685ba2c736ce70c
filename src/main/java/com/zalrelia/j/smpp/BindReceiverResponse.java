package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Response to BindReceiver.
 */
public final class BindReceiverResponse
	extends BindResponse
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindReceiverResponse()
	{
		// Request ID 0x00000001 with the top bit set.
		super(0x80000001, 0);
	}

	public BindReceiverResponse(
		int argSequenceNumber
	)
	{
		// Passes the sequence number through; the no-argument form leaves it 0.
		super(0x80000001, argSequenceNumber);
	}

	public BindReceiverResponse(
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
		super.dumpParameters("SMPPBindReceiverResponse", argPw);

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
