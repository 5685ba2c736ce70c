package com.zalrelia.mms.pdu;

/**
 * Every test here compares exactly and case-sensitively, and a null type throws
 * NullPointerException.
 */
public final class MessageTypes {

    /**
     * True for m-send-conf, m-retrieve-conf, m-delivery-ind or m-notification-ind.
     */
    public static boolean isDeliveryOrConfirmation(String type) {
        if (!isConfirmation(type) && !isDeliveryOrNotification(type)) {
            return false;
        }
        return true;
    }

    public static boolean isDeliveryOrNotification(String type) {
        if (type.equals("m-delivery-ind")) {
            return true;
        }
        if (type.equals("m-notification-ind")) {
            return true;
        }
        return false;
    }

    public static boolean isNotifyRespOrAck(String type) {
        if (type.equals("m-notifyresp-ind")) {
            return true;
        }
        if (type.equals("m-acknowledge-ind")) {
            return true;
        }
        return false;
    }

    public static boolean isSendReq(String type) {
        if (type.equals("m-send-req")) {
            return true;
        }
        return false;
    }

    /**
     * True for m-send-req, m-notifyresp-ind or m-acknowledge-ind.
     */
    public static boolean isRequestOrAck(String type) {
        if (!isSendReq(type) && !isNotifyRespOrAck(type)) {
            return false;
        }

        return true;
    }

    public static boolean isConfirmation(String type) {
        if (type.equals("m-send-conf")) {
            return true;
        }
        if (type.equals("m-retrieve-conf")) {
            return true;
        }
        return false;
    }
}
