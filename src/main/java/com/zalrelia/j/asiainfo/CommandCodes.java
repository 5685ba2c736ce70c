package com.zalrelia.j.asiainfo;

/**
 * the <code>CommandCodes</code> class is the defines all CommandCodes in the ASIAINFO protocol
*/

public final class CommandCodes {

  /** tell a integer if is a 'submit' */
  public static boolean isSubmit(int commandId) {
    // Only command 2 counts as a submit. Response codes use the 128-and-up range.
    switch (commandId) {
      case 2: // submit
          return true;
      default:
          return false;
    }
  }

  /** tell a integer if is a 'submit_response' or 'general_response' */
  public static boolean isSubmitAck(int commandId) {
    // Code 128 is accepted as a submit ack here and as a deliver ack in isDeliverAck.
    // Packet.readFrom maps both "-OK" and "-ERR" lines to 128, so either passes both checks.
    switch (commandId) {
    	case 130: // submit_response
    	case 128: // general_response
		    return true;
      default:
          return false;
    }
  }

  /** tell a integer if is a 'deliver_response', 'status_report_response' or 'general_response' */
  public static boolean isDeliverAck(int commandId) {
    switch (commandId) {
    	case 131: // deliver_response
    	case 132: // status_report_response
    	case 128: // general_response
          return true;
      default:
          return false;
    }
  }

  /** tell a integer if is a 'deliver' or 'status_report' */
  public static boolean isDeliverOrReport(int commandId) {
    switch (commandId) {
      case 3: // deliver
      case 4: // status_report
          return true;
      default:
          return false;
    }
  }

  /** tell a integer if is a 'deliver' or 'status_report' or 'submit_response' */
  public static boolean isDeliverOrReportOrSubmitAck(int commandId) {
    // This also accepts general_response 128, because isSubmitAck does.
    if( isSubmitAck(commandId) || isDeliverOrReport(commandId) ) {
      return true;
    }
    else {
      return false;
    }
  }

  /** tell a integer if is a 'submit' or 'deliver_response' */
  public static boolean isSubmitOrAck(int commandId) {
    // This accepts submit plus every code isDeliverAck takes, so 128 and 132 also pass.
    if( isSubmit(commandId) || isDeliverAck(commandId) ) {
      return true;
    }
    else {
      return false;
    }
  }

  /** get name of a specific command in the protocol */
  public static String getCommandName(int commandId) {
    // Any unknown id, negatives included, gets the name "reserved".
    switch (commandId) {
    	case 1:
          return "login";
    	case 129:
          return "login_response";
      case 2:
          return "submit";
      case 130:
          return "submit_response";
      case 3:
          return "deliver";
      case 131:
          return "deliver_response";
      case 4:
          return "status_report";
      case 132:
          return "status_report_response";
      case 128:
          return "general_response";
      default:
          return "reserved";
    }
  }
}
