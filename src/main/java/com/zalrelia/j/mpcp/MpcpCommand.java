/*
 * Static lookups over 32-bit command ids. MpcpPacket.isValid accepts a packet only when
 * isRequestCommand or isResponseCommand matches, and MpcpPacket.dump prints commandName beside the
 * hex id. Each of the four role predicates accepts logout, activetest and their two responses, and
 * they differ only in which submit or deliver id they add. The two role unions combine them, and
 * no role set accepts login, its response or nack.
 */
package com.zalrelia.j.mpcp;

/**
 * command ids : 1 login, 2 logout, 3 submit, 4 deliver, 8 activetest;
 * a response id is the request id with the high bit set, 
 * Integer.MIN_VALUE alone is the nack response
 */
public final class MpcpCommand {
    /**
     * Matches the nack id 0x80000000 and the responses to ids 1, 2, 3, 4 and 8; e.g. -2147483645
     * is 0x80000003, the submit response.
     */
    public static boolean isResponseCommand(int command) {
        boolean r = false;
        switch (command) {
        case -2147483648:
        case -2147483647:
        case -2147483646:
        case -2147483645:
        case -2147483644:
        case -2147483640:
            r = true;
            break;
        }
        return r;
    }

    /**
     * Only the five plain request ids pass, and all of them are positive while every response id
     * is negative, so this and isResponseCommand never both hold for one value.
     */
    public static boolean isRequestCommand(int command) {
        boolean r = false;
        switch (command) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 8:
            r = true;
            break;
        }
        return r;
    }

    /**
     * Adds submit (3) to the shared set but leaves out the submit response.
     */
    public static boolean isClientSubmitCommand(int command) {
        boolean r = false;
        switch (command) {
        case -2147483646:
        case -2147483640:
        case 2:
        case 3:
        case 8:
            r = true;
            break;
        }
        return r;
    }

    /**
     * Adds the submit response (0x80000003) instead of submit itself.
     */
    public static boolean isServerSubmitCommand(int command) {
        boolean r = false;
        switch (command) {
        case -2147483646:
        case -2147483645:
        case -2147483640:
        case 2:
        case 8:
            r = true;
            break;
        }
        return r;
    }

    /**
     * Adds the deliver response (0x80000004) but not deliver.
     */
    public static boolean isClientDeliverCommand(int command) {
        boolean r = false;
        switch (command) {
        case -2147483646:
        case -2147483644:
        case -2147483640:
        case 2:
        case 8:
            r = true;
            break;
        }
        return r;
    }

    /**
     * Adds deliver (4) but not its response.
     */
    public static boolean isServerDeliverCommand(int command) {
        boolean r = false;
        switch (command) {
        case -2147483646:
        case -2147483640:
        case 2:
        case 4:
        case 8:
            r = true;
            break;
        }
        return r;
    }

    /**
     * True for the submit response or deliver, but false for submit (3) and login (1), which
     * neither server set lists.
     */
    public static boolean isServerCommand(int command) {
        return isServerSubmitCommand(command) || isServerDeliverCommand(command);
    }

    public static boolean isClientCommand(int command) {
        return isClientSubmitCommand(command) || isClientDeliverCommand(command);
    }

    /**
     * Any id outside the eleven listed, e.g. 5, yields "reserved" rather than null.
     */
    public static String commandName(int command) {
        switch (command) {
        case -2147483648:
            return "nack_response";
        case 1: 
            return "LOGIN";
        case -2147483647: 
            return "LOGIN_response";
        case 2: 
            return "LOGOUT";
        case -2147483646: 
            return "LOGOUT_response";
        case 3: 
            return "submit";
        case -2147483645:
            return "submit_response";
        case 4: 
            return "deliver";
        case -2147483644: 
            return "deliver_response"; 
        case 8:
            return "activetest";
        case -2147483640:
            return "activetest_response";
        default:
            return "reserved";
        }
    }
}
