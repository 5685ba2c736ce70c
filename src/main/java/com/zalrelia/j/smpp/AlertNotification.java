package com.zalrelia.j.smpp;

/**
 * No body is written or read; only the header is exchanged.
 */
public final class AlertNotification
	extends Pdu
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	public AlertNotification()
	{
		// Starts with sequence number 0.
		super(0x00000102, 0);
	}

	public AlertNotification(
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
}
