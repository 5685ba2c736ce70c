/*
 * Turns a numeric result code into short readable text. CmppSubmitResponse.dump uses it to label
 * its result field.
 */
package com.zalrelia.j.cmpp;

public final class CmppResultCode
{
    /**
     * Only 0 to 8, 10 to 13 and 200 have their own text. For example, 3 gives "duplicated
     * sequence_id", while 9, 14 and any negative code give "reserved".
     */
    public static String getResultText(final int code) {
        switch (code) {
            case 0: {
                return "O.K";
            }
            case 1: {
                return "invalid struct";
            }
            case 2: {
                return "invalid command";
            }
            case 3: {
                return "duplicated sequence_id";
            }
            case 4: {
                return "invalid length";
            }
            case 5: {
                return "invalid fee type";
            }
            case 6: {
                return "exceed max length";
            }
            case 7: {
                return "invalid service id";
            }
            case 8: {
                return "error on flux control";
            }
            case 10: {
                return "src_id error";
            }
            case 11: {
                return "msg_src error";
            }
            case 12: {
                return "fee_terminal_id error";
            }
            case 13: {
                return "dest_terminal_id error";
            }
            // 200 is the only listed code above 13. Every code from 14 to 199 falls to the
            // default.
            case 200: {
                return "queue is full";
            }
            default: {
                return "reserved";
            }
        }
    }
}
