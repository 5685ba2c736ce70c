/*
 * Response whose parameters travel form-encoded in the body. onDecoded lets Response build the
 * status line, then writes the encoded parameters as the body with matching Content-Type and
 * Content-Length headers. onEncoded lets Response parse the status line, then splits the remaining
 * body bytes into parameters. dump lists the parameter entries after Response.dump output.
 */
package com.zalrelia.http.packet;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.param.ParamEntry;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Standard response includes parameters in http body
 */
public final class FormResponse extends Response
{
    public FormResponse()
    {
    }

    public FormResponse(int status)
    {
        super(status);
    }

    public FormResponse(Packet packet)
    {
        super(packet);
    }

    // implement of packet
    public final void onDecoded() throws ProtocolException
    {
        super.onDecoded();
        // update headers
        setHeader("Content-Type", "application/x-www-form-urlencoded");
        // make parameters in body
        String params;
        // encodeParameters ends every entry with '&', so parameters a=1 and b=2 give "a=1&b=2&" of
        // length 8. With no parameters it yields an empty string, and neither Content-Length nor a
        // body is written.
        if ((params = encodeParameters(this)) == null || params.length() <= 0)
        {
            return;
        }
        setHeader("Content-Length", Integer.toString(params.length()));
        writeString(params);
    }

    public final void onEncoded() throws ProtocolException
    {
        super.onEncoded();
        // extract parameters from body
        byte[] data;
        if ((data = readRemaining()) != null && data.length > 0)
        {
            parseParameters(this, new String(data));
        }
    }

    public final void dump(PrintWriter printer)
    {
        super.dump(printer);
        // dump parameters
        printer.println("HTTPFormResponse.dump : dump parameters !");
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            // skip all but parameters
            if (entry.getKind() != 2)
            {
                continue;
            }
            printer.println(new StringBuffer().append('\t').append(entry.toString()).toString());
        }
    }
}
