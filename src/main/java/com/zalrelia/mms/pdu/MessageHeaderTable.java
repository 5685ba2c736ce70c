/*
 * Lists, for each message type name, the header names that type carries, in table order.
 * headersFor matches the type ignoring case and returns the shared static array itself, not a
 * copy. A caller that changes an entry therefore changes it for every later lookup of that type.
 */
package com.zalrelia.mms.pdu;

public final class MessageHeaderTable {

    private static String[] sendReqHeaders =
            {"Message-Type", "Transaction-ID", "MMS-Version", "Date", "From", "To", "Cc", "Bcc",
                    "Subject", "Delivery-Report", "Read-Reply", "Message-Class", "Priority", "Content-Type", "Expiry", "Delivery-Time"};
    private static String[] sendConfHeaders = {"Message-Type", "Transaction-ID", "MMS-Version",
            "Response-Status", "Response-Text", "Message-ID"};
    private static String[] notificationHeaders =
            {"Message-Type", "Transaction-ID", "MMS-Version", "From", "Subject", "Message-Class", "Message-Size", "Expiry",
                    "Content-Location"};
    private static String[] notifyRespHeaders =
            {"Message-Type", "Transaction-ID", "MMS-Version", "Status", "Report-Allowed"};
    private static String[] retrieveConfHeaders =
            {"Message-Type", "Transaction-ID", "MMS-Version", "Message-ID", "Date", "From", "To", "Cc", "Subject",
                    "Message-Class", "Priority", "Delivery-Report", "Read-Reply", "Content-Type"};
    private static String[] acknowledgeIndHeaders =
            {"Message-Type", "Transaction-ID", "MMS-Version", "Report-Allowed"};
    /**
     * Unlike every other list here, the delivery indication list has no Transaction-ID.
     */
    private static String[] deliveryIndHeaders =
            {"Message-Type", "MMS-Version", "Message-ID", "To", "Date", "Status"};

    public static String[] headersFor(String type) {
        // Null, empty or unlisted types give null, so callers must check the result before
        // iterating.
        String[] headers = null;
        if (type != null && type.length() > 0) {
            if (type.equalsIgnoreCase("m-acknowledge-ind")) {
                headers = acknowledgeIndHeaders;
            } else if (type.equalsIgnoreCase("m-delivery-ind")) {
                headers = deliveryIndHeaders;
            } else if (type.equalsIgnoreCase("m-notification-ind")) {
                headers = notificationHeaders;
            } else if (type.equalsIgnoreCase("m-notifyresp-ind")) {
                headers = notifyRespHeaders;
            } else if (type.equalsIgnoreCase("m-retrieve-conf")) {
                headers = retrieveConfHeaders;
            } else if (type.equalsIgnoreCase("m-send-req")) {
                headers = sendReqHeaders;
            } else if (type.equalsIgnoreCase("m-send-conf")) {
                headers = sendConfHeaders;
            }
        }
        return headers;
    }
}
