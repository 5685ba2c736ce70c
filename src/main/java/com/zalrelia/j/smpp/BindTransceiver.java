package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Bind request whose responses are BindTransceiverResponse.
 */
public final class BindTransceiver
	extends BindRequest
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindTransceiver()
	{
		// Command ID 0x00000009; the response class uses 0x80000009.
		super(0x00000009, 0);
	}

	public BindTransceiver(
		int argSequenceNumber
	)
	{
		super(0x00000009, argSequenceNumber);
	}

	public BindTransceiver(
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
		super.dumpParameters("SMPPBindTransceiver", argPw);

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
