/*
 * Maps a command_status value to a fixed text for dumps, and Pdu.dumpHeader prints that text
 * beside the number. Only the listed codes get their own text.
 */
package com.zalrelia.j.smpp;

/**
 * Converts a command_status value to a display String.
 */
public final class ErrorStatusNames {

    /**
     * Values without a name print as reserved.
     */
    public static String describe(int status) {
        // Any int not listed, including negatives and gaps such as 0x09, 0x10 and 0x12, returns
        // "reserved", so a lookup never yields null.
        switch (status) {
        // 0x00 is the one value named as no error, and every other entry is an error text.
        case 0x00:
            return "No Error";
        case 0x01:
            return "Message Length is invalid";
        case 0x02:
            return "Command Length is invalid";
        case 0x03:
            return "Invalid Command ID";
        case 0x04:
            return "Incorrect BIND Status for given command";
        case 0x05:
            return "ESME Already in Bound State";
        case 0x06:
            return "Invalid Priority Flag";
        case 0x07:
            return "Invalid Registered Delivery Flag";
        case 0x08:
            return "System Error";
        case 0x0A:
            return "Invalid Source Address";
        case 0x0B:
            return "Invalid Dest Addr";
        case 0x0C:
            return "Message ID is invalid";
        case 0x0D:
            return "Bind Failed";
        case 0x0E:
            return "Invalid Password";
        case 0x0F:
            return "Invalid System ID";
        case 0x11:
            return "Cancel SM Failed";
        case 0x13:
            return "Replace SM Failed";
        case 0x14:
            return "Message Queue Full";
        case 0x15:
            return "Invalid Service Type";
        // The codes jump from 0x15 to 0x33, so anything in between prints as reserved.
        case 0x33:
            return "Invalid number of destinations";
        case 0x34:
            return "Invalid Distribution List name";
        case 0x40:
            return "Destination flag is invalid";
        case 0x42:
            return "Invalid submit with replace request";
        case 0x43:
            return "Invalid esm_class field data";
        case 0x44:
            return "Cannot Submit to Distribution List";
        case 0x45:
            return "submit_sm or submit_multi failed";
        // TON and NPI errors come in source and destination pairs: 0x48 and 0x49, then 0x50 and
        // 0x51.
        case 0x48:
            return "Invalid Source address TON";
        case 0x49:
            return "Invalid Source address NPI";
        case 0x50:
            return "Invalid Destination address TON";
        case 0x51:
            return "Invalid Destination address NPI";
        case 0x53:
            return "Invalid system_type field";
        case 0x54:
            return "Invalid replace_if_present flag";
        case 0x55:
            return "Invalid number of messages";
        case 0x58:
            return "Throttling error";
        case 0x61:
            return "Invalid Scheduled Delivery Time";
        case 0x62:
            return "Invalid message validity period";
        case 0x63:
            return "Predefined Message Invalid or Not Found";
        // 0x64 to 0x66 are texts for error codes raised on the ESME receiver side.
        case 0x64:
            return "ESME Receiver Temporary App Error Code";
        case 0x65:
            return "ESME Receiver Permanent App Error Code";
        case 0x66:
            return "ESME Receiver Reject Message Error Code";
        case 0x67:
            return "query_sm request failed";
        // 0xC0 to 0xC4 cover faults in the optional part of the body.
        case 0xC0:
            return "Error in the optional part of the PDU Body";
        case 0xC1:
            return "Optional Parameter not allowed";
        case 0xC2:
            return "Invalid Parameter Length";
        case 0xC3:
            return "Expected Optional Parameter missing";
        case 0xC4:
            return "Invalid Optional Parameter Value";
        // 0xFE and 0xFF close the table, so 0x100 and above print as reserved.
        case 0xFE:
            return "Delivery Failure";
        case 0xFF:
            return "Unknown Error";
        default:
            return "reserved";
        }
    }
}
