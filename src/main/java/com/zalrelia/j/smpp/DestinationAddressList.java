/*
 * Holds a Vector of DestinationAddress entries and moves them between objects and a Pdu body. Each
 * entry is a flag byte, followed by an SME address when the flag is 1 or a list name written with
 * writeCString when it is 2. unpack reads as many entries as the vector already has slots, so
 * resize must first be called with the expected count. pack writes every entry and isValid checks
 * them in order. writeExternal and readExternal carry a count and then each entry for Java
 * serialization.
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

public final class DestinationAddressList implements Externalizable {
	/**
	 * Elements are DestinationAddress objects; slots stay null after resize until unpack fills
	 * them.
	 */
	private Vector addresses;

	public DestinationAddressList() {
		addresses = new Vector();
	}

    public final void finalize() {
        addresses.removeAllElements();

        addresses = null;
    }

	public final int size() {
		return(addresses.size());
	}

	/**
	 * Growing pads with null slots and shrinking drops entries from the end; for example,
	 * resize(3) on an empty list leaves three null slots for unpack to fill.
	 */
	public final void resize(int reqSize) {
		addresses.setSize(reqSize);
	}

	/**
	 * Returns false at the first bad entry, after logging its index. Flag 1 needs a non-null,
	 * valid SmeAddress, flag 2 rejects a name over 20 characters, and any other flag fails. An
	 * empty list is valid.
	 */
	public final boolean isValid() {
        DestinationAddress addressHolder;
		boolean valid = true;

		for (int i = 0; i < addresses.size(); i++) {
			valid = true;

			addressHolder = (DestinationAddress) addresses.elementAt(i);

			// 1 = SME address, 2 = distribution list name
			if (addressHolder.destFlag == 1) {
				if (addressHolder.smeAddress == null
					|| !addressHolder.smeAddress.isValid()) {
                    if (DebugFlags.isEnabled(10414574138294272L))
                        SimpleLog.newBuffer("SMPPDestinationAddress", "isValid").append("invalid SME address !").send();
					valid = false;
				}
			}
			else if (addressHolder.destFlag == 2) {
				// A null list name passes; only a length over 20 fails.
				if (addressHolder.listName != null
					&& addressHolder.listName.length() > 20) {
                    if (DebugFlags.isEnabled(10414574138294272L))
                        SimpleLog.newBuffer("SMPPDestinationAddress", "isValid").append("invalid distribute list name !").send();
					valid = false;
				}
			}
			else {
                if (DebugFlags.isEnabled(10414574138294272L))
                    SimpleLog.newBuffer("SMPPDestinationAddress", "isValid").append("invalid dest_flag !").send();
				valid = false;
			}

			if (!valid) {
                if (DebugFlags.isEnabled(10414574138294272L))
                    SimpleLog.newBuffer("SMPPDestinationAddressList", "isValid")
                        .appendLabel().appendValue(i).appendText("] !").send();
				return(false);
			}
		}

		return(true);
	}

	/**
	 * Entries are written in vector order. An unknown flag throws partway through, after the
	 * earlier entries have already been written to the pdu.
	 */
	public final void pack(Pdu pdu) throws ProtocolException {
		DestinationAddress addressHolder;

		for (int i = 0; i < addresses.size(); i++) {
			addressHolder = (DestinationAddress) addresses.elementAt(i);

			pdu.writeByteValue(addressHolder.destFlag);

			if (addressHolder.destFlag == 1) {
				// Flag 1 needs smeAddress set, which isValid checks.
				addressHolder.smeAddress.writeTo(pdu);
			}
			else if (addressHolder.destFlag == 2) {
				pdu.writeCString(addressHolder.listName);
			}
			else {
				throw new ProtocolException("SMPPDestinationAddress.packet : invalid dest_flag !");
			}
		}
	}

	/**
	 * Reads one entry per existing slot, so an empty list reads nothing. The flag from readByte is
	 * sign-extended into the int, so a byte 0x81 arrives as -127 and throws.
	 */
	public final void unpack(Pdu pdu) throws ProtocolException {
		DestinationAddress addressHolder;

		for (int i = 0; i < addresses.size(); i++) {
			addressHolder = new DestinationAddress();
			addressHolder.destFlag = pdu.readByte();

			if (addressHolder.destFlag == 1) {
				addressHolder.smeAddress = new SmeAddress();
				addressHolder.smeAddress.readFrom(pdu);
			}
			else if (addressHolder.destFlag == 2) {
				addressHolder.listName = pdu.readCString();
			}
			else {
				throw new ProtocolException("BufferException.unpack : invalid dest_flag !");
			}

			// Replaces the slot made by resize; slots already replaced stay replaced if a later
			// entry throws.
			addresses.setElementAt(addressHolder, i);
		}
	}

    public final void writeExternal(ObjectOutput out) throws IOException {
		// The count goes first so readExternal knows how many entries follow.
		out.writeInt(addresses.size());

		for(int i = 0; i < addresses.size(); i++) {
			DestinationAddress sme = (DestinationAddress)addresses.elementAt(i);

			sme.writeExternal(out);
		}
    }

    /**
     * New entries are appended after whatever the vector already holds; the list is not cleared
     * first.
     */
    public final void readExternal(ObjectInput in) throws IOException {
		DestinationAddress sme;

		int size = in.readInt();
		for(int i = 0; i < size; i++) {
			sme = new DestinationAddress();
			sme.readExternal(in);

			addresses.addElement(sme);
		}
    }

	/**
	 * Prints every destination address to the writer.
     * @param writer target writer
     */
    public final void dump(PrintWriter writer) {
        StringBuffer buffer;
        DestinationAddress addressHolder;

		// Each entry gets its own buffer and heading. Address fields print only for flag 1 and the
		// name only for flag 2; any other flag shows only reserved.
		for (int i = 0; i < addresses.size(); i++) {
			addressHolder = (DestinationAddress) addresses.elementAt(i);

    		buffer = new StringBuffer();

	    	buffer.append("SMPPDestinationAddress.dump : show parameters !").append(Constants.NEWLINE);

		    buffer.append("\tdest_flag = ")
			    .append("0x").append(HexFormat.format(addressHolder.destFlag))
			    .append(" ").append("(");

			switch (addressHolder.destFlag) {
				case 1 :
					buffer.append("sme address");
					break;
				case 2 :
					buffer.append("distribution list name");
					break;
				default :
					buffer.append("reserved");
			}

        	buffer.append(")")
                .append(Constants.NEWLINE);

    		if (addressHolder.destFlag == 1) {
			    buffer.append("\tdestination_ton = ")
				    .append("0x").append(HexFormat.format(addressHolder.smeAddress.typeOfNumber))
				    .append(" (")
				    .append(TonNames.name(addressHolder.smeAddress.typeOfNumber))
				    .append(")")
				    .append(Constants.NEWLINE);

			    buffer.append("\tdestination_npi = ")
				    .append("0x").append(HexFormat.format(addressHolder.smeAddress.numberingPlanIndicator))
				    .append(" (")
				    .append(NpiNames.name(addressHolder.smeAddress.numberingPlanIndicator))
				    .append(")")
				    .append(Constants.NEWLINE);

    			buffer.append("\tdestination_address = ")
	    		    .append("\"").append(addressHolder.smeAddress.address).append("\"")
                    .append(Constants.NEWLINE);
            }
		    else if (addressHolder.destFlag == 2) {
    			buffer.append("\tdl_name = ")
	    		    .append("\"").append(addressHolder.listName).append("\"")
                    .append(Constants.NEWLINE);
            }

	    	writer.print(buffer.toString());
        }
    }
}
