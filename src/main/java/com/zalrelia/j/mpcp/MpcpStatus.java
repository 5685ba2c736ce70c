/*
 * Turns a command status number into a readable name; MpcpPacket.dump prints it after the raw
 * error value.
 */
package com.zalrelia.j.mpcp;

public final class MpcpStatus {
    /**
     * Matching is by value, so the out-of-order 136 and 1 cases behave like any other; 136 is the
     * only listed code above 50, and any unlisted value, negatives included, returns "reserved",
     * never null.
     */
    public static String statusName(int status) {
        switch (status) {
        case 0: 
            return "success";
        case 2:
            return "invalid message length";
        case 136:
            return "bad length";
        case 3:
            return "unknown command";
        case 4: 
            return "synchronze error";
        case 5: 
            return "invalid struct";
        case 16: 
            return "invalid ICP";
        case 17: 
            return "invalid authenticate";
        case 18: 
            return "invalid bind type";
        case 19:
            return "binded";
        case 20: 
            return "bind exceeded";
        case 21: 
            return "not bind";
        case 32: 
            return "invalid message mode";
        case 33:
            return "invalid data coding";
        case 34:
            return "invalid service type";
        case 35: 
            return "invalid fee type";
        case 36:
            return "invalid datetime";
        case 37: 
            return "too many destinations";
        case 38: 
            return "short message length exceed";
        case 39:
            return "invalid parameter";
        case 1:
            return "other error";
        case 48:
            return "packet sequence repeated";
        case 49: 
            return "packet sequence exceeded";
        case 50: 
            return "message not found";
        default:
            return "reserved";
        }
    }
}
