package com.zalrelia.http.packet;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.param.ParamEntry;

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * HTTP form request including url's parameters and body's parameters
 */
public final class FormRequest extends Request
{
    public FormRequest()
    {
    }

    public FormRequest(int cmd)
    {
        super(cmd, 0);
    }

    public FormRequest(Packet packet)
    {
        super(packet);
    }

    // implement of packet
    public final void onDecoded() throws ProtocolException
    {
        // The base class builds the request line first; the query below is spliced into that line.
        super.onDecoded();
        // update content type
        setHeader("Content-Type", "application/x-www-form-urlencoded");
        String params;
        // GET
        if (command == 1)
        {
            // make parameter list in url, inserted before the protocol version of the operation line
            if ((params = encodeParameters(this)) != null && params.length() > 0)
            {
                // Only a line holding " HTTP/1.0" gets the query; e.g. "GET /a HTTP/1.0" with
                // "x=1&" becomes "GET /a?x=1& HTTP/1.0".
                line = line.replaceFirst(" HTTP/1.0", new StringBuffer().append("?").append(params).append(" HTTP/1.0").toString());
            }
        }
        else
        // POST
        if (command == 3)
        {
            // make parameters in body
            if ((params = encodeParameters(this)) != null && params.length() > 0)
            {
                // Content-Length is the character count of the encoded string, e.g. "a=1&b=2&"
                // gives 8.
                setHeader("Content-Length", Integer.toString(params.length()));
                writeString(params);
            }
        }
        // update http request headers
        setHeader("Accept", "*/*");
    }

    public final void onEncoded() throws ProtocolException
    {
        // Sets the URL from the request line; it must run before getUrl below.
        super.onEncoded();
        String url = getUrl();
        // extract parameters from url
        int n = url.lastIndexOf("?");
        // The last '?' splits; one at index 0 stays part of the URL.
        if (n > 0)
        {
            // extract parameters
            if (n + 1 < url.length())
            {
                // A trailing '?' with nothing after it is cut off without adding parameters.
                parseParameters(this, url.substring(n + 1));
            }
            // reset url
            setUrl(url.substring(0, n));
        }
        // extract parameters from body of POST
        if (command == 3)
        {
            // Body parameters are appended after URL ones; for a repeated name lookups return the
            // URL value, since the first match wins.
            byte[] data = readRemaining();
            if (data != null && data.length > 0)
            {
                parseParameters(this, new String(data));
            }
        }
    }

    public final void dump(PrintWriter printer)
    {
        super.dump(printer);
        // dump parameters
        printer.println("HTTPFormRequest.dump : dump parameters !");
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
