/*
 * Reads and writes an MMS PDU header as binary fields and holds each field as a text header line.
 * readHeaders decodes a code and a typed value for each field and stores them through parseHeader.
 * writeHeaders gets each field back through buildHeader and encodes it with writeValue. The
 * Message-Type read first selects, through MessageHeaderTable, which codes are allowed afterwards.
 * Message type, version and transaction id are kept in fields and serialized after the superclass
 * state.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.wire.decode.ValueDecoder;
import com.zalrelia.wsp.IntCodec;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Header of an MMS PDU in the binary form of the OMA MMS encapsulation: each field is a
 * well-known code with the high bit set and a typed value, and Content-Type comes last. The
 * fields travel as text header lines through parseHeader and buildHeader, so each PDU type keeps
 * its own fields in a subclass.
 */
public class MmsPdu extends MultipartHeader {

    /**
     * The position plus 128 is the wire byte: 128 is Personal and 131 Auto. The three tables below
     * follow the same rule through nameOf and codeOf.
     */
    private static final String[] messageClasses = {"Personal", "Advertisement", "Informational", "Auto"};
    private static final String[] responseStates = {"Ok", "Error-unspecified", "Error-service-denied",
            "Error-message-format-corrupt", "Error-sending-address-unresolved", "Error-message-not-found",
            "Error-network-problem", "Error-content-not-accepted", "Error-unsupported-message"};
    private static final String[] deliveryStates = {"Expired", "Retrieved", "Rejected", "Deferred", "Unrecognised"};
    private static final String[] visibilities = {"Hide", "Show"};

    private String messageType;
    /**
     * This version is answered by buildHeader until a parsed MMS-Version header replaces it.
     */
    private String version = "1.0";
    protected String transactionID;
    public String subject;

    public MmsPdu() {
    }

    public MmsPdu(String messageType) {
        this.messageType = messageType;
    }

    public void finalize() {
        super.finalize();
        messageType = null;
        version = null;
        transactionID = null;
    }

    public final String getMessageType() {
        return messageType;
    }

    public final String getTransactionId() {
        return transactionID;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionID = transactionId;
    }

    /**
     * Set as the header line is parsed, so the PDU type that keeps a Message-Class takes it.
     */
    public final void setMessageClass(String messageClass) {
        parseHeader("Message-Class: " + messageClass);
    }

    public final String getContentLocation() {
        return buildHeader("Content-Location").getValue();
    }

    public final void setContentLocation(String location) {
        parseHeader("Content-Location: " + location);
    }

    /**
     * Message-Type and MMS-Version are also copied into fields, so that buildHeader can answer
     * them and readHeaders can use the type.
     */
    public HeaderField parseHeader(String data) {
        HeaderField header = super.parseHeader(data);
        if (header != null) {
            if (header.getName() == "Message-Type")
                messageType = header.getValue();
            else if (header.getName() == "MMS-Version")
                version = header.getValue();
        }
        return header;
    }

    /**
     * Both sides compare names with ==, so the names must be interned strings; writeField interns
     * before calling.
     */
    public HeaderField buildHeader(String name) {
        if (name == "Message-Type")
            return new HeaderMap(name, messageType);
        if (name == "MMS-Version")
            return new HeaderMap(name, version);
        return super.buildHeader(name);
    }

    /**
     * Message-Type must come first; it decides which fields may follow. Reading stops after
     * Content-Type, where the body starts, or at the end of the stream.
     */
    public void readHeaders(InputStream input) throws IOException {
        // names stays null until Message-Type is read, so any other first field makes the lookup
        // find nothing and throws.
        String[] names = null;
        while (input.available() > 0) {
            int code = NumberCodec.readShortInteger(input);
            String name = (code == 0x0C) ? "Message-Type" : null;
            for (int i=0; name == null && names != null && i<names.length; i++) {
                if (com.zalrelia.mms.pdu.HeaderField.parseHeaderField(names[i]) == code)
                    name = names[i];
            }
            if (name == null)
                throw new IOException("field(" + code + ") not allowed in " + messageType);

            // A Message-Type with no header list in MessageHeaderTable aborts the read.
            String value = readValue(input, code);
            if (code == 0x0C && (names = MessageHeaderTable.headersFor(value)) == null)
                throw new IOException("invalid message type(" + value + ")");

            // Null values are not stored; for example, a From field without an address gives null.
            if (value != null)
                parseHeader(name + ": " + value);
            if (code == 0x04)
                return;
        }
    }

    /**
     * Writes the fields listed for the message type in list order, then Content-Type. Absent and
     * empty fields are left out; chained fields are written one after another.
     */
    public void writeHeaders(OutputStream output) throws IOException {
        String[] names = MessageHeaderTable.headersFor(messageType);
        if (names == null)
            throw new IOException("invalid message type(" + messageType + ")");

        for (int i=0; i<names.length; i++) {
            if (!names[i].equals("Content-Type"))
                writeField(output, names[i]);
        }
        writeField(output, "Content-Type");
    }

    private void writeField(OutputStream output, String name) throws IOException {
        // A field may chain further values through getNext, and each one is written with its own
        // code.
        for (HeaderField field = buildHeader(name.intern()); field != null; field = field.getNext()) {
            if (field.isEmpty())
                continue;
            int code = com.zalrelia.mms.pdu.HeaderField.parseHeaderField(name);
            NumberCodec.writeShortInteger(output, code);
            writeValue(output, code, field);
        }
    }

    private static String readValue(InputStream input, int code) throws IOException {
        int value;
        switch (code) {
            case 0x01: case 0x02: case 0x13: case 0x16: case 0x17:
                return EncodedStringDecoder.decode(input);
            case 0x04: {
                HeaderMap type = new HeaderMap("Content-Type", null);
                ValueDecoder.readValue(input, type);
                return type.toHeaderString().substring("Content-Type: ".length());
            }
            case 0x05:
                // The int is widened to long before scaling, so seconds past the int range in
                // milliseconds do not overflow.
                return SimpleTime.formatDateTime(IntCodec.readInt(input) * 1000L);
            case 0x06: case 0x10: case 0x11:
                return BoolCodec.yesNoName(input.read());
            // The value is length-prefixed, so its bytes are read into a buffer first; the leading
            // token tells an absolute date from a relative one.
            case 0x07: case 0x08: {
                ByteArrayInputStream data = new ByteArrayInputStream(
                        SerialUtil.readBytes(input, LengthCodec.readLength(input)));
                // 128 is an absolute date, 129 a delay in seconds from now
                long time = (data.read() == 128) ? 0L : System.currentTimeMillis();
                // A relative value of 3600 gives the current time plus 3,600,000 ms.
                return SimpleTime.formatDateTime(time + IntCodec.readInt(data) * 1000L);
            }
            case 0x09: {
                ByteArrayInputStream data = new ByteArrayInputStream(
                        SerialUtil.readBytes(input, LengthCodec.readLength(input)));
                // 129 asks the relay to insert the sender address
                return (data.read() == 128) ? EncodedStringDecoder.decode(data) : null;
            }
            case 0x0A:
                // A byte from 128 to 131 names a known class; any other byte is pushed back and
                // read as a text class.
                input.mark(1);
                value = input.read();
                if (value >= 128 && value < 128 + messageClasses.length)
                    return messageClasses[value - 128];
                input.reset();
                return RawStringCodec.readRawString(input);
            case 0x0C:
                return MessageTypes.messageTypeName(input.read());
            case 0x0D:
                value = NumberCodec.readShortInteger(input);
                // The high nibble without its top bit is the major version and the low nibble is
                // the minor: 0x12 gives "1.2".
                return ((value >> 4) & 0x07) + "." + (value & 0x0F);
            case 0x0E:
                return Integer.toString(IntCodec.readInt(input));
            case 0x0F:
                value = input.read();
                if (!Priority.isPriority(value))
                    throw new IOException("invalid priority(" + value + ")");
                return Priority.priorityName(value);
            case 0x12:
                // The three enumerated fields throw on any byte outside their table.
                return nameOf(responseStates, input.read(), code);
            case 0x14:
                return nameOf(visibilities, input.read(), code);
            case 0x15:
                return nameOf(deliveryStates, input.read(), code);
            default:
                // Content-Location, Message-ID and Transaction-ID
                return ValueStreamCodec.readValue(input);
        }
    }

    private static void writeValue(OutputStream output, int code, HeaderField field) throws IOException {
        String value = field.getValue();
        switch (code) {
            case 0x01: case 0x02: case 0x13: case 0x16: case 0x17:
                writeEncodedString(output, value);
                return;
            case 0x04: {
                HeaderMap type = new HeaderMap();
                type.setHeaderString("Content-Type: " + value);
                ValueDecoder.writeValue(output, type);
                return;
            }
            case 0x05:
                // Dates are written as whole seconds; any milliseconds are dropped.
                IntCodec.writeInt(output, (int) (timeOf(value) / 1000L));
                return;
            case 0x06: case 0x10: case 0x11:
                output.write(BoolCodec.parseYesNo(value));
                return;
            // Expiry and delivery times are always written as absolute dates. They are buffered
            // first so their length can be written ahead of them.
            case 0x07: case 0x08: {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(128);
                IntCodec.writeInt(data, (int) (timeOf(value) / 1000L));
                LengthCodec.writeLength(output, data.size());
                output.write(data.toByteArray());
                return;
            }
            // Always written with an address present; the buffer gives the length that must
            // precede the value.
            case 0x09: {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(128);
                writeEncodedString(data, value);
                LengthCodec.writeLength(output, data.size());
                output.write(data.toByteArray());
                return;
            }
            case 0x0A:
                // A class that matches none of the four names, ignoring case, is written as raw
                // text, which the 0x0A read accepts back.
                for (int i=0; i<messageClasses.length; i++) {
                    if (messageClasses[i].equalsIgnoreCase(value)) {
                        output.write(128 + i);
                        return;
                    }
                }
                RawStringCodec.writeRawString(output, value);
                return;
            case 0x0C:
                // Searches the codes from 0x80 up for as long as MessageTypes knows them; this is
                // the reverse of messageTypeName.
                for (int i=0x80; MessageTypes.isMessageType(i); i++) {
                    if (MessageTypes.messageTypeName(i).equals(value)) {
                        output.write(i);
                        return;
                    }
                }
                throw new IOException("invalid message type(" + value + ")");
            case 0x0D:
                VersionEncoder.writeVersion(output, field);
                return;
            case 0x0E:
                IntCodec.writeInt(output, Integer.parseInt(value));
                return;
            case 0x0F:
                // Priority names are matched ignoring case, and an unknown name throws instead of
                // writing a byte.
                for (int i=128; Priority.isPriority(i); i++) {
                    if (Priority.priorityName(i).equalsIgnoreCase(value)) {
                        output.write(i);
                        return;
                    }
                }
                throw new IOException("invalid priority(" + value + ")");
            case 0x12:
                output.write(codeOf(responseStates, value, code));
                return;
            case 0x14:
                output.write(codeOf(visibilities, value, code));
                return;
            case 0x15:
                output.write(codeOf(deliveryStates, value, code));
                return;
            default:
                ValueStreamCodec.writeValue(output, value);
        }
    }

    /**
     * US-ASCII text is written as a plain text string, other text as UTF-8 behind its charset.
     */
    private static void writeEncodedString(OutputStream output, String value) throws IOException {
        // An empty string counts as ASCII and is written as a plain text string.
        boolean ascii = true;
        for (int i=0; i<value.length() && ascii; i++)
            ascii = value.charAt(i) < 128;
        if (ascii) {
            ValueStreamCodec.writeValue(output, value);
            return;
        }
        // The charset byte and text are buffered so that their total length can be written before
        // them.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0x80 | 106);
        ValueStreamCodec.writeValue(data, value);
        LengthCodec.writeLength(output, data.size());
        output.write(data.toByteArray());
    }

    private static long timeOf(String value) {
        SimpleTime time = new SimpleTime();
        time.setStandardTime(value);
        return time.getTimeMillis();
    }

    /**
     * Turns a wire byte into a table name: 129 in responseStates gives "Error-unspecified".
     */
    private static String nameOf(String[] names, int value, int code) throws IOException {
        if (value < 128 || value >= 128 + names.length)
            throw new IOException("invalid value(" + value + ") of field(" + code + ")");
        return names[value - 128];
    }

    /**
     * Names match ignoring case, so "ok" is written as 128.
     */
    private static int codeOf(String[] names, String value, int code) throws IOException {
        for (int i=0; i<names.length; i++) {
            if (names[i].equalsIgnoreCase(value))
                return 128 + i;
        }
        throw new IOException("invalid value(" + value + ") of field(" + code + ")");
    }

    /**
     * readExternal must read these three values in this same order, after the superclass state.
     */
    public void writeExternal(ObjectOutput output) throws IOException {
        super.writeExternal(output);
        ObjectWriter.writeObject(output, messageType);
        ObjectWriter.writeObject(output, version);
        ObjectWriter.writeObject(output, transactionID);
    }

    public void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
        messageType = (String) SerialUtil.readSerialized(input);
        version = (String) SerialUtil.readSerialized(input);
        transactionID = (String) SerialUtil.readSerialized(input);
    }

    public void dump(PrintWriter writer) {
        super.dump(writer);
        writer.println("MmsPdu.dump : show parameters !");
        writer.println("\tmessageType = \"" + messageType + "\"");
        writer.println("\tversion = \"" + version + "\"");
    }
}
