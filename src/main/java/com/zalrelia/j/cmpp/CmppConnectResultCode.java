/*
 * Maps a connect status code to short readable text for logs and dumps.
 */
package com.zalrelia.j.cmpp;

public final class CmppConnectResultCode {
    public static String getConnectResultText(final int code) {
        switch (code) {
            case 0: {
                return "O.K";
            }
            case 1: {
                return "invalid message body";
            }
            case 2: {
                return "invalid sp id";
            }
            case 3: {
                return "error on authenticated sp";
            }
            case 4: {
                return "invalid version";
            }
            // Negative codes and any code above 4 fall through to "reserved".
            default: {
                return "reserved";
            }
        }
    }
}
