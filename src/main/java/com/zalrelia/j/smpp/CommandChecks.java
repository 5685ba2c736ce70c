package com.zalrelia.j.smpp;

/**
 * SMPP command ids by direction and bind kind. A response id is the request id with the high bit
 * set; Integer.MIN_VALUE alone is generic_nack. "Command" sets hold what the ESME sends in a
 * bound session, "ResponseCommand" sets what the SMSC sends.
 */
public final class CommandChecks {

    public static boolean isRequestCommand(int command) {
        switch (command) {
        case 0x00000001:
        case 0x00000002:
        case 0x00000003:
        case 0x00000004:
        case 0x00000005:
        case 0x00000006:
        case 0x00000007:
        case 0x00000008:
        case 0x00000009:
        case 0x0000000B:
        case 0x00000015:
        case 0x00000021:
        case 0x00000102:
        case 0x00000103:
            return true;
        default:
            return false;
        }
    }

    public static boolean isResponseCommand(int command) {
        switch (command) {
        case 0x80000000:
        case 0x80000001:
        case 0x80000002:
        case 0x80000003:
        case 0x80000004:
        case 0x80000005:
        case 0x80000006:
        case 0x80000007:
        case 0x80000008:
        case 0x80000009:
        case 0x80000015:
        case 0x80000021:
        case 0x80000103:
            return true;
        default:
            return false;
        }
    }

    /** Unbind, enquire_link, their responses and generic_nack cross in every bind kind. */
    private static boolean isLinkCommand(int command) {
        switch (command) {
        case 0x00000006:
        case 0x00000015:
        case 0x80000006:
        case 0x80000015:
        case 0x80000000:
            return true;
        default:
            return false;
        }
    }

    /** What a transmitter ESME sends: the submitting and managing requests. */
    public static boolean isTransmitterCommand(int command) {
        switch (command) {
        case 0x00000003:
        case 0x00000004:
        case 0x00000007:
        case 0x00000008:
        case 0x00000021:
        case 0x00000103:
            return true;
        default:
            return isLinkCommand(command);
        }
    }

    /** What the SMSC sends to a transmitter: the answers to its requests. */
    public static boolean isTransmitterResponseCommand(int command) {
        switch (command) {
        case 0x80000003:
        case 0x80000004:
        case 0x80000007:
        case 0x80000008:
        case 0x80000021:
        case 0x80000103:
            return true;
        default:
            return isLinkCommand(command);
        }
    }

    /** What a receiver ESME sends: the answers to deliveries. */
    public static boolean isReceiverCommand(int command) {
        switch (command) {
        case 0x80000005:
        case 0x80000103:
            return true;
        default:
            return isLinkCommand(command);
        }
    }

    /** What the SMSC sends to a receiver: deliveries and alerts. */
    public static boolean isReceiverResponseCommand(int command) {
        switch (command) {
        case 0x00000005:
        case 0x00000103:
        case 0x00000102:
            return true;
        default:
            return isLinkCommand(command);
        }
    }

    public static boolean isTransceiverCommand(int command) {
        return isTransmitterCommand(command) || isReceiverCommand(command);
    }

    public static boolean isTransceiverResponseCommand(int command) {
        return isTransmitterResponseCommand(command) || isReceiverResponseCommand(command);
    }

    /**
     * Ids not listed print as reserved.
     */
    public static String commandName(int command) {
        switch (command) {
        case 0x80000000:
            return "generic_nack";
        case 0x00000001:
            return "bind_receiver";
        case 0x80000001:
            return "bind_receiver_resp";
        case 0x00000002:
            return "bind_transmitter";
        case 0x80000002:
            return "bind_transmitter_resp";
        case 0x00000003:
            return "query_sm";
        case 0x80000003:
            return "query_sm_resp";
        case 0x00000004:
            return "submit_sm";
        case 0x80000004:
            return "submit_sm_resp";
        case 0x00000005:
            return "deliver_sm";
        case 0x80000005:
            return "deliver_sm_resp";
        case 0x00000006:
            return "unbind";
        case 0x80000006:
            return "unbind_resp";
        case 0x00000007:
            return "replace_sm";
        case 0x80000007:
            return "replace_sm_resp";
        case 0x00000008:
            return "cancel_sm";
        case 0x80000008:
            return "cancel_sm_resp";
        case 0x00000009:
            return "bind_transceiver";
        case 0x80000009:
            return "bind_transceiver_resp";
        case 0x0000000B:
            return "outbind";
        case 0x00000015:
            return "enquire_link";
        case 0x80000015:
            return "enquire_link_resp";
        case 0x00000021:
            return "submit_multi";
        case 0x80000021:
            return "submit_multi_resp";
        case 0x00000102:
            return "alert_notification";
        case 0x00000103:
            return "data_sm";
        case 0x80000103:
            return "data_sm_resp";
        default:
            return "reserved";
        }
    }
}
