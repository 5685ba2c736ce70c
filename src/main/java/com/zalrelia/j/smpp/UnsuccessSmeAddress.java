/*
 * Address entry extended with an int error status code that follows the inherited fields in both
 * formats. writeTo and readFrom repeat the parent's byte, byte, C string order and then handle the
 * int. writeExternal and readExternal reuse the parent's stream methods and append the int. The
 * length check comes from the inherited isValid.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UnsuccessSmeAddress
	extends SmeAddress
{
	public int errorStatusCode;

	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

 	public final void writeTo(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
		argPdu.writeByte(typeOfNumber);
		argPdu.writeByte(numberingPlanIndicator);
		argPdu.writeCString(address);
		// The code goes last in the Pdu, so readFrom must read it after the address string.
		argPdu.writeInt(errorStatusCode);
	}

 	public final void readFrom(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
		typeOfNumber = argPdu.readByte();
		numberingPlanIndicator = argPdu.readByte();
		address = argPdu.readCString();
		errorStatusCode = argPdu.readInt();
	}

	/*===== PUBLIC STATIC FUNCTIONS SECTION ======*/
	/*============================================*/

	/*===== PRIVATE FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PROTECTED FUNCTIONS SECTION ======*/
	/*========================================*/

	/*===== OVERRIDE FUNCTIONS ======*/
	/*===============================*/

	public final void writeExternal(
 		ObjectOutput argOO
	)
		throws IOException
	{
		// Parent fields go first and the code last, matching the order readExternal reads them.
		super.writeExternal(argOO);
		argOO.writeInt(errorStatusCode);
	}

	public final void readExternal(
 		ObjectInput argOI
	)
		throws IOException
	{
		super.readExternal(argOI);
		errorStatusCode = argOI.readInt();
	}
}
