/*
 * Builds the deliver_response reply, command 131, as a GenericResponse with status 0 or a given
 * status, and prints it through dump.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;

import java.io.PrintWriter;

/**
 * the <code>DeliverResponse</code> class is the component
 * for deliver_response command of the ASIAINFO protocol
*/

public final class DeliverResponse extends GenericResponse {

  /** constructor */
  public DeliverResponse() {
    super(131, 0);
  }

  /** constructor */
  public DeliverResponse(int status) {
    // Status names come from StatusCodes: 0 is success, 100 error, 101 timeout, and any other
    // value reserved.
    super(131, status);
  }

  /** constructor */
  public DeliverResponse(Packet header) {
    super(header);
  }

  public final void dump(PrintWriter out) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("AsiainfoDeliverResponse.dump : show parameters !").append(Constants.newLine);
    buffer.append("\tstatus = ").append(status).append(" (").append(StatusCodes.getStatusName(error)).append(")").append(Constants.newLine);
    out.print(buffer.toString());
  }
}
