/*
 * Holds an address as a type-of-number byte, a numbering-plan-indicator byte and a string, and
 * moves it in two formats. writeTo and readFrom put the fields into a Pdu as two bytes and a C
 * string. writeExternal and readExternal carry the same fields through Java object streams. In
 * each pair the read must take the fields in exactly the order the write put them, and subclasses
 * that append fields keep this same leading layout.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Address
	implements Externalizable
{
	public byte typeOfNumber;
	public byte numberingPlanIndicator;
	public String address;

	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	public void finalize()
	{
		// Only the string reference is dropped on finalization; the byte fields hold no reference.
		address = null;
	}

 	public void writeTo(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
		argPdu.writeByte(typeOfNumber);
		argPdu.writeByte(numberingPlanIndicator);
		argPdu.writeCString(address);
	}

 	public void readFrom(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
		typeOfNumber = argPdu.readByte();
		numberingPlanIndicator = argPdu.readByte();
		address = argPdu.readCString();
	}

	/*===== PUBLIC STATIC FUNCTIONS SECTION ======*/
	/*============================================*/

	/*===== PRIVATE FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PROTECTED FUNCTIONS SECTION ======*/
	/*========================================*/

	/*===== OVERRIDE FUNCTIONS ======*/
	/*===============================*/

	public void writeExternal(
 		ObjectOutput argOO
	)
		throws IOException
	{
		argOO.writeByte(typeOfNumber);
		argOO.writeByte(numberingPlanIndicator);

		// The string goes out through ObjectWriter and comes back through
		// SerialUtil.readSerialized in readExternal, so these two helpers must stay paired.
		ObjectWriter.writeObject(argOO, address);
	}

	public void readExternal(
 		ObjectInput argOI
	)
		throws IOException
	{
		typeOfNumber = argOI.readByte();
		numberingPlanIndicator = argOI.readByte();

		address = (String) SerialUtil.readSerialized(argOI);
	}
}
