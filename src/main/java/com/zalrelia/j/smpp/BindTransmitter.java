package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * Bind request whose responses are BindTransmitterResponse.
 */
public final class BindTransmitter
	extends BindRequest
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public BindTransmitter()
	{
		// Command ID 0x00000002; the response class uses 0x80000002.
		super(0x00000002, 0);
	}

	public BindTransmitter(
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
		super.dumpParameters("SMPPBindTransmitter", argPw);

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
