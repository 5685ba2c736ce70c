/*
 * Response PDU with an empty body. pack and unpack are no-ops, and dump writes a fixed line
 * followed by the header. Unlike the request, it has a constructor that sets the sequence number;
 * the no-argument form uses 0.
 */
package com.zalrelia.j.smpp;

import java.io.PrintWriter;

public final class UnbindResponse
	extends Pdu
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

 	public UnbindResponse()
	{
		super(0x80000006, 0);
	}

	public UnbindResponse(
		int argSequenceNumber
	)
	{
		super(0x80000006, argSequenceNumber);
	}

	public UnbindResponse(
		Pdu argPdu
	)
	{
		super(argPdu);
	}

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PUBLIC STATIC FUNCTIONS SECTION ======*/
	/*============================================*/

	/*===== PRIVATE FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PROTECTED FUNCTIONS SECTION ======*/
	/*========================================*/

	/*===== OVERRIDE FUNCTIONS ======*/
	/*===============================*/

	public final void pack()
	{
	}

	public final void unpack()
	{
	}

	public final void dump(PrintWriter argPw)
	{
		argPw.println("SMPPUnbindResponse.dump : no parameters !");

		dumpHeader(argPw);
	}
}
