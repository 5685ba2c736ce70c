/*
 * Reuses GenericResponse's status-line rendering, parsing and serialization under packet type 132,
 * and overrides only dump, which prints the status without the argument list.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;

import java.io.PrintWriter;

public final
class StatusReportResponse extends GenericResponse {
	public StatusReportResponse() {
		super(132, 0);
	}

	/**
	 * The sequence comes from the caller, while the type stays 132.
	 */
	public StatusReportResponse(int sequence) {
		super(132, sequence);
	}

	public StatusReportResponse(Packet req) {
		super(req);
	}

	public final void dump(PrintWriter out) {
		StringBuffer buf = new StringBuffer();
		buf.append("AsiainfoStatusReportResponse.dump : show parameters !").append(Constants.NEWLINE);
		buf.append("\tstatus = ").append(this.status).append(" (").append(StatusCodes.getStatusName(this.error)).append(")").append(Constants.NEWLINE);
		out.print(buf.toString());
	}
}
