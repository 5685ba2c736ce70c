package com.zalrelia.j.smpp;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;

import java.io.PrintWriter;

/**
 * This class implements the query_sm PDU :
 * <UL>
 * <LI> Pdu Header
 * <LI> Parameter set : message_id and source address
 * <LI> marshalling management of the PDU body for query_sm
 * <LI> Content dump in a text format
 * </UL>
 */
public final class QuerySm extends CancelSm {

    /**
     * Creates a query_sm command ID-stamped QuerySm with a default sequence number.
     */
    public QuerySm() { super(3, 0); }

    /**
     * Create a QuerySm from a core Pdu header.
     *
     * @param core The Pdu header to complete a packet.
     */
    public QuerySm(Pdu core) { super(core); }

    /*
     * Packs the message_id followed by the source address.
     */
    public final void pack() throws ProtocolException {
        // The write order must match unpack(): message_id first, then the source address. Changing
        // one without the other shifts every field boundary.
        writeCString(messageId);
        source.writeTo(this);
    }

    /*
     * Unpacks the message_id followed by the source address.
     */
    public final void unpack() throws ProtocolException {
        // Reads in exactly the order pack() writes. Swapping these two lines would read source
        // address bytes as the message_id.
        messageId = readCString();
        source.readFrom(this);
    }

    /**
     * Displays the Pdu on a PrintWriter. The parent frame
     * also displays itself.
     *
     * @param os A PrintWriter object to dump on
     */
    public final void dump(PrintWriter os) {
        // The whole parameter block is built in one buffer and goes out in a single println. The
        // buffer ends with a separator and println adds another, so a blank line comes before the
        // header.
        StringBuffer txt = new StringBuffer();
        txt.append("SMPPQuerySM.dump : show parameters !").append(Constants.LINE_SEPARATOR);
        txt.append("\tmessage_id = \"").append(messageId).append("\"").append(Constants.LINE_SEPARATOR);
        // TON and NPI are shown both as raw hex and as a name, so values without a name can still
        // be read.
        txt.append("\tsource_ton = 0x").append(HexFormat.toHex(source.typeOfNumber)).append(" (").append(TonNames.name(source.typeOfNumber)).append(")").append(Constants.LINE_SEPARATOR);
        txt.append("\tsource_npi = 0x").append(HexFormat.toHex(source.numberingPlanIndicator)).append(" (").append(NpiNames.name(source.numberingPlanIndicator)).append(")").append(Constants.LINE_SEPARATOR);
        txt.append("\tsource_address = \"").append(source.address).append("\"").append(Constants.LINE_SEPARATOR);
        os.println(txt.toString());
        dumpHeader(os);
    }

}
