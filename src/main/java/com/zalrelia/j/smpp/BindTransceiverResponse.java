package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Response to BindTransceiver.
 */
public final class BindTransceiverResponse
	extends BindResponse
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindTransceiverResponse()
	{
		// Request ID 0x00000009 with the top bit set.
		super(0x80000009, 0);
	}

	public BindTransceiverResponse(
		int argSequenceNumber
	)
	{
		// Passes the sequence number through; the no-argument form leaves it 0.
		super(0x80000009, argSequenceNumber);
	}

	public BindTransceiverResponse(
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
		super.dumpParameters("SMPPBindTransceiverResponse", argPw);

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
