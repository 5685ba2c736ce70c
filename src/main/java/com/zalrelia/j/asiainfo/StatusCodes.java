package com.zalrelia.j.asiainfo;

/**
 * the <code>StatusCodes</code> class is the defines all StatusCodes in the ASIAINFO protocol
*/

public final class StatusCodes {

  /**
   * get the name of a specific status code
   * @param statusCode the code number
   * @return the name
   */
  public static String getStatusName(int statusCode) {
    // Only 0, 100 and 101 have names; every other code, negatives included, reads "reserved".
    switch (statusCode) {
      case 0:
        return "success";
    	case 100:
        return "error";
      case 101:
      	return "timeout";
      default:
        return "reserved";
    }
  }
}
