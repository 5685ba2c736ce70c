/*
 * Keeps an ordered Vector of unsuccessful-address entries and moves the whole list in the two
 * formats those entries support. In the Pdu format no count is written: writeTo emits each entry
 * in turn, and readFrom fills exactly size() slots. The caller must therefore call resize with a
 * count known from elsewhere before reading. In the object-stream format, writeExternal writes the
 * count first and readExternal reads it back. isValid and dump walk the entries in order.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

public final class UnsuccessSmeAddressList
	implements Externalizable
{
	/**
	 * Every read casts elements to UnsuccessSmeAddress, so only that type may be stored.
	 */
	private Vector addresses;

	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

 	public UnsuccessSmeAddressList()
	{
		addresses = new Vector();
	}

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	public final void finalize()
	{
		addresses.removeAllElements();
		addresses = null;
	}

 	/**
	 * check valid object data
	 *
	 * @return true, if valid
	 */
	public final boolean isValid()
	{
		int i;
		UnsuccessSmeAddress unsuccessSmeAddress;

		// The loop stops at the first entry that fails its check and logs that index; an empty
		// list is valid.
		for (i = 0; i < addresses.size(); ++i) {
			unsuccessSmeAddress = (UnsuccessSmeAddress) addresses.elementAt(i);
			if (!unsuccessSmeAddress.isValid()) {
				if (DebugFlags.isEnabled(10414574138294272L)) {
					SimpleLog
						.newBuffer("SMPPUnsuccessSMEAddressList", "isValid")
						.appendPrefix()
						.append(i)
						.append("] !")
						.send()
					;
				}

				return (false);
			}
		}

		return (true);
	}

	public final int size()
	{
		return (addresses.size());
	}

	public final void resize(
		int argSize
	)
	{
		// setSize pads with nulls or truncates; e.g. resize(3) on an empty list gives three null
		// slots for readFrom to fill.
		addresses.setSize(argSize);
	}

 	public final void writeTo(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
 		int i;
 		UnsuccessSmeAddress unsuccessSmeAddress;

 		for (i = 0; i < addresses.size(); ++i) {
 			unsuccessSmeAddress = (UnsuccessSmeAddress) addresses.elementAt(i);
 			unsuccessSmeAddress.writeTo(argPdu);
 		}
	}

 	public final void readFrom(
 		Pdu argPdu
 	)
		throws ProtocolException
 	{
 		int i;
 		UnsuccessSmeAddress unsuccessSmeAddress;

 		// Each current slot is replaced by a freshly read entry in slot order, so the number of
 		// entries read comes entirely from the earlier resize.
 		for (i = 0; i < addresses.size(); ++i) {
 			unsuccessSmeAddress = new UnsuccessSmeAddress();
 			unsuccessSmeAddress.readFrom(argPdu);

 			addresses.setElementAt(unsuccessSmeAddress, i);
 		}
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
		int i;
		UnsuccessSmeAddress address;

		// The count comes before the entries so that readExternal knows how many to read.
		argOO.writeInt(addresses.size());
		for (i = 0; i < addresses.size(); ++i) {
			address = (UnsuccessSmeAddress) addresses.elementAt(i);
			address.writeExternal(argOO);
		}
	}

	public final void readExternal(
 		ObjectInput argOI
	)
		throws IOException
	{
		int i;
		int count;
		UnsuccessSmeAddress address;

		count = argOI.readInt();
		// Entries are appended to whatever the Vector already holds; e.g. a list with one entry
		// that reads a count of 2 ends with three entries.
		for (i = 0; i < count; ++i) {
			address = new UnsuccessSmeAddress();
			address.readExternal(argOI);
			addresses.addElement(address);
		}
	}

	public final void dump(PrintWriter argPw)
	{
		int i;
		UnsuccessSmeAddress sme;
		StringBuffer sb;

		// Each entry prints as its own block, showing the ton and npi values in hex with their
		// names, then the error code with its description.
		for (i = 0; i < addresses.size(); ++i) {
			sme = (UnsuccessSmeAddress) addresses.elementAt(i);

			sb = new StringBuffer();

			sb.append("SMPPUnsuccessSMEAddress.dump : show parameters !");
			sb.append(Constants.LINE_SEPARATOR);

			sb.append("\tton = 0x").append(HexFormat.toHexString(sme.typeOfNumber));
			sb.append(" (").append(TonNames.name(sme.typeOfNumber)).append(")");
			sb.append(Constants.LINE_SEPARATOR);

			sb.append("\tnpi = 0x").append(HexFormat.toHexString(sme.numberingPlanIndicator));
			sb.append(" (").append(NpiNames.name(sme.numberingPlanIndicator)).append(")");
			sb.append(Constants.LINE_SEPARATOR);

			sb.append("\taddress = \"").append(sme.address).append("\"");
			sb.append(Constants.LINE_SEPARATOR);

			sb.append("\terror_status_code = ").append(sme.errorStatusCode);
			sb.append(" (").append(ErrorStatusNames.describe(sme.errorStatusCode)).append(")");

			argPw.print(sb.toString());
		}
	}
}
