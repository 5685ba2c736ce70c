/*
 * Represents the reply to a submit in a text protocol. onDecoded turns status and msgId into a
 * reply line such as "-OK id" or "-ERR code name". onEncoded parses such a line back into the same
 * fields. Both constructors that build a new reply pass 130 to GenericResponse, and the packet
 * constructor hands construction to the superclass.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;
import com.zalrelia.IntParser;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.util.AddressCharacters;
import com.zalrelia.http.util.LineSeparator;

import java.io.PrintWriter;

public final class AsiainfoSubmitResponse
extends GenericResponse
{
    /**
     * Filled only from an "-OK" line that carries a second token, and cleared by finalize.
     */
    public String msgId;
    
    /**
     * Same as the status constructor called with status 0, which onDecoded renders as "-OK".
     */
    public AsiainfoSubmitResponse() {
        super(130, 0);
    }
    
    public AsiainfoSubmitResponse(final int status) {
        super(130, status);
    }
    
    public AsiainfoSubmitResponse(final Packet packet) {
        super(packet);
    }
    
    public final void finalize() {
        super.finalize();
        this.msgId = null;
    }
    
    /**
     * Builds the reply text from status and msgId. For example, status 0 with msgId "A1" gives
     * "-OK A1" and status 0 with an empty msgId gives a bare "-OK". Status 5 gives "-ERR 5 "
     * followed by that status's name from StatusCodes.
     */
    public final void onDecoded() throws ProtocolException {
        final StringBuffer sb = new StringBuffer();
        if (this.status == 0) {
            sb.append("-OK");
            if (this.msgId != null && this.msgId.length() > 0) {
                sb.append(' ').append(this.msgId);
            }
        }
        else {
            sb.append("-ERR ").append(this.status).append(' ').append(StatusCodes.getStatusName(this.status));
        }
        // The line is closed with two CRLFs, so the reply ends with a blank line.
        sb.append(LineSeparator.crlf).append(LineSeparator.crlf);
        this.setText(sb.toString());
    }
    
    public final void onEncoded() throws ProtocolException {
        final String line = this.readText();
        if (line == null || line.length() <= 0) {
            throw new ProtocolException("invalid login response");
        }
        // Tokens are split on single spaces, so "-ERR 7" yields {"-ERR", "7"}.
        this.arguments = AddressCharacters.split(line, " ");
        // Lines with no tokens are rejected here; the checks below handle a missing second
        // token.
        if (this.arguments == null || this.arguments.length < 1) {
            throw new ProtocolException("fail to separate response");
        }
        // A bare "-OK" leaves any earlier msgId in place because the field is not reset here.
        if (this.arguments[0].equals("-OK")) {
            this.status = 0;
            if (this.arguments.length > 1) {
                this.msgId = this.arguments[1];
            }
        }
        else if (this.arguments[0].equals("-ERR")) {
            // an error without a code is reported as 100
            this.status = 100;
            if (this.arguments.length > 1) {
                this.status = IntParser.parseInt(this.arguments[1]);
            }
        }
        else {
            // Any first token other than "-OK" or "-ERR" is rejected, and that token is quoted in
            // the message.
            throw new ProtocolException(new StringBuffer().append("invalid login response(").append(this.arguments[0]).append(")").toString());
        }
    }
    
    public final void dump(final PrintWriter printWriter) {
        final StringBuffer sb = new StringBuffer();
        sb.append("AsiainfoSubmitResponse.dump : show parameters !").append(Constants.lineSeparator);
        sb.append("\tstatus = ").append(this.status).append(" (").append(StatusCodes.getStatusName(this.error)).append(")").append(Constants.lineSeparator);
        sb.append("\tmsg_id = \"").append(this.msgId).append("\"").append(Constants.lineSeparator);
        printWriter.print(sb.toString());
    }
}
