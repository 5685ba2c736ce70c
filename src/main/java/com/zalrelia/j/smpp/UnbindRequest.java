/*
 * Request PDU with no body of its own. pack and unpack do nothing, so only the header handled by
 * Pdu is sent or read, and dump prints a fixed no-parameters line before that header.
 */
package com.zalrelia.j.smpp;

import java.io.PrintWriter;

public final class UnbindRequest
	extends Pdu
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

 	public UnbindRequest()
	{
		// The sequence number starts at 0 here, and no constructor takes one.
		super(0x00000006, 0);
	}

	public UnbindRequest(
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
		argPw.println("SMPPUnbind.dump : no parameters !");

		dumpHeader(argPw);
	}
}
