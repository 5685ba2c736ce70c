/*
 * Names a data coding byte for MpcpDeliver.dump; only 0, 3, 4, 8 and 15 have names, and anything
 * else gives "reserved".
 */
package com.zalrelia.j.mpcp;

public final class MpcpDataCoding {
    public static String encodingName(byte encoding) {
        switch (encoding) {
        case 0: 
            return "us-ascii";
        case 3:
            return "octet";
        case 4:
            return "binary";
        case 8:
            return "unicode";
        case 15: 
            return "gb2312";
        default:
            return "reserved";
        }
    }
}
