package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;

import java.io.PrintWriter;

/**
 * the <code>LoginResponse</code> class is the component
 * for login_response command of the ASIAINFO protocol
*/

public final class LoginResponse extends GenericResponse {

  /** constructor */
  public LoginResponse() {
    // 129 is login_response; status 0 is "success" in StatusCodes.
    super(129, 0);
  }

  /** constructor */
  public LoginResponse(int status) {
    super(129, status);
  }

  /** constructor */
  public LoginResponse(Packet header) {
    super(header);
  }

  public final void dump(PrintWriter out) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("AsiainfoLoginResponse.dump : show parameters !").append(Constants.newLine);
    // The status name comes from StatusCodes; unknown codes show as "reserved".
    buffer.append("\tstatus = ").append(status).append(" (").append(StatusCodes.getStatusName(status)).append(")").append(Constants.newLine);
    out.print(buffer.toString());
  }
}
