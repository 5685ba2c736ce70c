/*
 * Response packet holding a numeric status and the text after it. onDecoded writes the status line
 * from version, status and its reason phrase. onEncoded reads the status back from the line that
 * readFrom left after removing the version, and keeps what follows as the comment. Status and
 * comment are serialized after the entries, in the same order on both sides.
 */
package com.zalrelia.http.packet;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.param.ParamEntry;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * HTTP response packet
 */
public class Response extends Packet
{
    /**
     * Starts at 200 and changes only through setStatus, onEncoded or readExternal.
     */
    private int status = 200; // http status code
    private String comment; // status comment

    // command 9 is the response command
    public Response()
    {
        super(9, 0);
    }

    public Response(int status)
    {
        super(9, status);
    }

    public Response(Packet packet)
    {
        super(packet);
    }

    public void finalize()
    {
        super.finalize();
        comment = null;
    }

    /**
     * == Properties operations === }
     */

    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final String getComment()
    {
        return comment;
    }

    /**
     * == duplicate callback === }
     */

    // implement of packet
    public void onDecoded() throws ProtocolException
    {
        line = buildStatusLine(this, status);
    }

    public void onEncoded() throws ProtocolException
    {
        // For "HTTP/1.1 404 Not Found", readFrom leaves "404 Not Found", and parseStatusCode
        // returns 404 and trims line to "Not Found", which becomes the comment. A line with no
        // space or a non-numeric code raises ProtocolException.
        status = parseStatusCode(this);
        if (line != null && line.length() > 0)
        {
            // A line such as "200 " is not trimmed by parseStatusCode, so the comment becomes
            // "200".
            comment = line.trim();
        }
    }

    // IOSerial implement
    public  void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        super.writeExternal(objectOutput);
        objectOutput.writeInt(status);
        ObjectWriter.writeString(objectOutput, comment);
    }

    public void readExternal(ObjectInput objectInput) throws IOException
    {
        super.readExternal(objectInput);
        status = objectInput.readInt();
        comment = (String)SerialUtil.readSerialized(objectInput);
    }

    // dump response
    public void dump(PrintWriter printer)
    {
        // build new buffer
        StringBuffer buffer = new StringBuffer();
        // The whole listing is built in one buffer and printed with a single call.
        buffer.append("HTTPResponse.dump : show parameters !").append(Constants.LINE_SEPARATOR);
        // dump all properties
        buffer.append("\tstatus = ").append(status).append(" (").append(StatusCodes.reasonPhrase(status)).append(')').append(Constants.LINE_SEPARATOR);
        if (comment != null && comment.length() > 0)
        {
            buffer.append("\tcomment = \"").append(comment).append("\"").append(Constants.LINE_SEPARATOR);
        }
        // dump headers
        buffer.append("HTTPResponse.dump : dump headers !").append(Constants.LINE_SEPARATOR);
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            // skip all but headers
            if (entry.getKind() != 1)
            {
                continue;
            }
            buffer.append('\t').append(entry.toString()).append(Constants.LINE_SEPARATOR);
        }
        printer.print(buffer.toString());
    }
}
