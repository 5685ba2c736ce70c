/*
 * Groups MMS message type names into categories and maps the encoded type codes 0x80 to 0x86 to
 * those names. The category tests use case-sensitive equals called on the argument, so a null type
 * throws.
 */
package com.zalrelia.mms.pdu;

public final class MessageTypes {

    /**
     * True for m-send-conf, m-retrieve-conf, m-delivery-ind and m-notification-ind.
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
     * True for m-send-req, m-notifyresp-ind and m-acknowledge-ind.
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

    public static boolean isMessageType(int value)
      {
	if ( value >= 0x80 && value <= 0x86 )
	      return true;
	return false;
      }

    public static String messageTypeName(int value)
      {
	// Codes run in sequence from 0x80 for m-send-req to 0x86 for m-delivery-ind, the same range
	// isMessageType accepts; any other code falls through to null.
	switch ( value )
	  {
	  case 0x80: return "m-send-req";
	  case 0x81: return "m-send-conf";
	  case 0x82: return "m-notification-ind";
	  case 0x83: return "m-notifyresp-ind";
	  case 0x84: return "m-retrieve-conf";
	  case 0x85: return "m-acknowledge-ind";
	  case 0x86: return "m-delivery-ind";
	  }
	return null;
      }
}
