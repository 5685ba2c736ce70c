/*
 * Describes who sends a message: VASP and VAS identifiers plus one sender address, which is either
 * a plain address (SenderAddressPdu) or a short code (ShortCodeSenderAddress). setSenderAddress
 * and setShortCode each replace the held sender object, so only the last one called takes effect.
 * toNode writes non-empty fields as VASPID, VASID and SenderAddress elements, and fromNode reads
 * the same paths back through those setters. writeExternal and readExternal store the three fields
 * in a fixed order.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.mm7.envelope.ShortCodeSenderAddress;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class SenderIdentification extends BaseSoapMessage {

    private String vasId;
    private String vaspId;
    /**
     * Null until a setter, fromNode or readExternal assigns it; its runtime type decides how
     * toNode writes it.
     */
    private SenderAddress senderAddress;

    public SenderIdentification() {
        super("SenderIdentification");
    }

    public final void finalize() {
        super.finalize();

        vasId = null;
        vaspId = null;
        senderAddress = null;
    }

    public final void setVasId(String vasId) {
        this.vasId = vasId;
    }

    public final String getVaspId() {
        return vaspId;
    }

    public final void setVaspId(String vaspId) {
        this.vaspId = vaspId;
    }

    public final String
    getSenderAddress() {
        return (senderAddress != null) ? senderAddress
                .getAddress() : null;
    }

    /**
     * Replaces any short code set before, creating a new holder on each call.
     */
    public final void setSenderAddress(
            String address) {
        (senderAddress = new SenderAddressPdu())
                .setAddress(address);
    }

    /**
     * Replaces any plain sender address with a ShortCodeSenderAddress, which toNode writes as a
     * nested node.
     */
    public final void setShortCode(String address) {
        (senderAddress = new ShortCodeSenderAddress())
                .setAddress(address);
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // VASPID
        if (vaspId != null && vaspId.length() > 0) {
            node.addElement("VASPID",
                    vaspId);
        }

        // VASID
        if (vasId != null && vasId.length() > 0) {
            node.addElement("VASID", vasId);
        }

        // SenderAddress
        if (senderAddress instanceof SenderAddressPdu) {
            String senderAddr = senderAddress
                    .getAddress();
            if (senderAddr != null && senderAddr.length() > 0) {
                node.addElement("SenderAddress",
                        senderAddr);
            }
        } else if (senderAddress instanceof ShortCodeSenderAddress) {
            node.addChild(senderAddress.toNode());
        }

        return node;
    }

    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }
        // Fields absent from the node become null, clearing values set before.
        vaspId = node.getString("\\" + "VASPID", null);
        vasId = node.getString("\\" + "VASID", null);

        // read short code
        String shortCode = node.getString(
                "\\" + "SenderAddress"
                        + "\\" + "ShortCode", null);
        if (shortCode != null && shortCode.length() > 0) {
            setShortCode(shortCode);
        }

        // read sender address
        String addressValue = node.getString(
                "\\" + "SenderAddress", null);
        // Read after the short code, so when both lookups return text the plain address replaces
        // the short code.
        if (addressValue != null && addressValue.length() > 0) {
            setSenderAddress(addressValue);
        }

        return true;
    }

    public final void writeExternal(
            ObjectOutput out) throws IOException {
        super.writeExternal(out);

        ObjectWriter.writeSerialized(out, vaspId);
        ObjectWriter.writeSerialized(out, vasId);
        // The sender object goes last, and readExternal must read these three in the same order.
        ObjectWriter.writeSerialized(out, senderAddress);
    }

    public final void readExternal(
            ObjectInput in) throws IOException {
        super.readExternal(in);

        vaspId = (String) SerialUtil
                .readSerialized(in);
        vasId = (String) SerialUtil
                .readSerialized(in);
        senderAddress = (SenderAddress)
                SerialUtil.readSerialized(in);
    }

    /**
     * Null identifiers print as "null". The sender address, if any, then prints through its own
     * dump, so a short code adds a ShortCode line.
     */
    public final void dump(PrintWriter out) {
        super.dump(out);

        // vasp id
        StringBuffer buffer = new StringBuffer();
        buffer.append("\t")
                .append("VASPID")
                .append(" = ")
                .append('"')
                .append(vaspId)
                .append('"')
                .append(Constants.LINE_SEPARATOR);
        // vas id
        buffer.append("\t")
                .append("VASID")
                .append(" = ")
                .append('"')
                .append(vasId)
                .append('"')
                .append(Constants.LINE_SEPARATOR);
        out.print(buffer.toString());

        // sender address
        if (senderAddress != null) {
            senderAddress.dump(out);
        }
    }

    /**
     * Normalizes a party enumeration string.
     * 
     * @param s party string to normalize.
     * 
     * @return normalized string, or null for a null or empty one.
     */
    public static String normalize( String s )
    {
        if ( s != null && s.length() > 0 ) {
            // Each branch returns a string equal to the input, so any non-empty value comes back
            // with the same characters, e.g. "Other" stays "Other".
            if ( s.equals( "Both" ) )
                return "Both";
            else if ( s.equals( "Sender" ) )
                return "Sender";
            else if ( s.equals( "Neither" ) )
                return "Neither";
            else if ( s.equals( "Recipient" ) )
                return "Recipient";
            else if ( s.equals( "ThirdParty" ) )
                return "ThirdParty";
            return s;
        }
        return null;
    }
}
