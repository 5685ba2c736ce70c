package com.zalrelia.mms.pdu;

public class MessageTypes2
  {
    public static boolean isMessageType(int value)
      {
	if ( value >= 0x80 && value <= 0x86 )
	      return true;
	return false;
      }

    public static String messageTypeName(int value)
      {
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
