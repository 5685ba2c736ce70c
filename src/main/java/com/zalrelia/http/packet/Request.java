/*
 * Request packet that keeps its target url apart from the request line. onDecoded rebuilds the
 * line from command, url and version, falling back to "/" when url is null or empty. onEncoded
 * expects readFrom to have already cut the method off the line, and splits the rest into url and
 * version. The url is serialized after the entries, so writeExternal and readExternal must keep
 * the same order.
 */
package com.zalrelia.http.packet;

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
 * HTTP request base class
 */
public class Request extends Packet implements UrlHolder
{
    // url states
    private String url; // specified url path

    public Request()
    {
    }

    public Request(int cmd, int status)
    {
        super(cmd, status);
    }

    public Request(Packet packet)
    {
        super(packet);
    }

    public void finalize()
    {
        super.finalize();
        url = null;
    }

    // implement of urlholder
    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    // implement of packet
    public void onDecoded() throws ProtocolException
    {
        line = buildRequestLine(this, url);
    }

    public void onEncoded() throws ProtocolException
    {
        // With a read line "GET /a?x=1 HTTP/1.1", readFrom leaves "/a?x=1 HTTP/1.1". popVersion
        // stores "HTTP/1.1" as version, and this url becomes "/a?x=1", so FormRequest can then
        // split off the query.
        url = popVersion(this);
    }

    // IOSerial implement
    public  void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        super.writeExternal(objectOutput);
        // write http url
        ObjectWriter.writeString(objectOutput, url);
    }

    public void readExternal(ObjectInput objectInput) throws IOException
    {
        super.readExternal(objectInput);
        // read http url
        url = (String)SerialUtil.readSerialized(objectInput);
    }

    // dump request
    public void dump(PrintWriter printer)
    {
        // Only the url and header entries are printed; parameters are listed by FormRequest.
        printer.println("HTTPRequest.dump : show parameters !");
        printer.println(new StringBuffer().append("\turl = \"").append(url).append("\"").toString());
        printer.println("HTTPRequest.dump : dump headers !");
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            // skip all but headers
            if (entry.getKind() != 1)
            {
                continue;
            }
            printer.println(new StringBuffer().append('\t').append(entry.toString()).toString());
        }
    }
}
