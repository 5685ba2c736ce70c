package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Response to BindTransmitter.
 */
public final class BindTransmitterResponse
	extends BindResponse
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindTransmitterResponse()
	{
		// Request ID 0x00000002 with the top bit set.
		super(0x80000002, 0);
	}

	public BindTransmitterResponse(
		int argSequenceNumber
	)
	{
		// Passes the sequence number through; the no-argument form leaves it 0.
		super(0x80000002, argSequenceNumber);
	}

	public BindTransmitterResponse(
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
		super.dumpParameters("SMPPBindTransmitterResponse", argPw);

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
