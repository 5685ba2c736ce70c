package com.zalrelia.http.packet;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.http.util.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTTP packet design
 */
public class Packet extends SimplePacket
{
    // cache parameters, includes headers and parameters
    private String version = "HTTP/1.0"; // protocol version
    /**
     * After readFrom this is the first line minus its first token, e.g. "/a HTTP/1.0" for a
     * request or "200 OK" for a response.
     */
    protected String line; // operation line or status line
    /**
     * Headers (kind 1) and parameters (kind 2) share one list in insertion order, which is also
     * the order they are written.
     */
    protected Vector entries; // parameters

    public Packet()
    {
        entries = new Vector();
    }

    public Packet(int cmd, int status)
    {
        super(cmd, status);
        entries = new Vector();
    }

    // attach another http packet
    public Packet(Packet packet)
    {
        // The copy gets its own entry list, so finalizing either packet leaves the other's intact.
        super(packet);
        line = packet.line;
        entries = new Vector(packet.entries);
    }

    public void finalize()
    {
        super.finalize();
        line = null;
        if (entries != null)
        {
            entries.removeAllElements();
            entries = null;
        }
    }

    /**
     * Copy another packet
     *
     * @param another - another http packet
     */
    public final void copyFrom(Packet another)
    {
        // As with the copy constructor, the entry list is copied and version is not.
        super.copyFrom(another);
        line = another.line;
        entries = new Vector(another.entries);
    }

    // query protocol version
    public String getVersion()
    {
        return version;
    }

    // update protocol version
    public void setVersion(String version)
    {
        this.version = version;
    }

    // protocol version of the request or status line; subclasses may use getVersion for another field
    public final String getProtocol()
    {
        return version;
    }

    // session information carried with the packet
    public final SessionInfo getSessionInfo()
    {
        return getParameter();
    }

    public final void setSessionInfo(SessionInfo sessionInfo)
    {
        setParameter(sessionInfo);
    }

    // find reference of entry, kind 1 is header and kind 2 is parameter
    private ParamEntry findEntry(final int kind, String name)
    {
        // Names match case-insensitively and the first match wins; name must not be null.
        for (int i = 0; i < entries.size(); i ++)
        {
            ParamEntry param = (ParamEntry)entries.elementAt(i);
            if (param.getKind() == kind && name.equalsIgnoreCase(param.getName()))
            {
                return param;
            }
        }
        return null;
    }

    /**
     * == Header operations === }
     */

    // get header's value
    public final String getHeader(String name)
    {
        ParamEntry entry;
        if ((entry = findEntry(1, name)) != null)
        {
            return entry.getValue();
        }
        return null;
    }

    // find header whose name contains the specified text
    public final boolean hasHeader(String name)
    {
        // Unlike getHeader this is a case-sensitive substring test on names, e.g. "Length" matches
        // "Content-Length".
        for (int i = 0; i < entries.size(); i ++)
        {
            ParamEntry entry = (ParamEntry)entries.elementAt(i);
            if (entry.getKind() != 1)
            {
                continue;
            }
            String payload;
            if ((payload = entry.getName()) != null && payload.indexOf(name) >= 0)
            {
                return true;
            }
        }
        return false;
    }

    // set header's value
    public final void setHeader(String name, String value)
    {
        // An existing header keeps its position and name spelling; only its value changes.
        ParamEntry entry;
        if ((entry = findEntry(1, name)) == null)
        {
            entry = new Header(name);
            entries.addElement(entry);
        }
        // set value
        entry.setValue(value);
    }

    // headers as they are written, one "name: value" line each
    public final String getHeaders()
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < entries.size(); i ++)
        {
            ParamEntry entry = (ParamEntry)entries.elementAt(i);
            if (entry.getKind() == 1)
            {
                buffer.append(entry.encode()).append(LineSeparator.crlf);
            }
        }
        return buffer.toString();
    }

    // whether the Connection header asks to keep the connection open
    public final boolean getKeepAlive()
    {
        return "Keep-Alive".equalsIgnoreCase(getHeader("Connection"));
    }

    public final void setKeepAlive(boolean keepAlive)
    {
        setHeader("Connection", keepAlive ? "Keep-Alive" : "Close");
    }

    /**
     * == Parameter operations === }
     */

    // get parameter value as string
    public final String getParameter(String name)
    {
        ParamEntry entry;
        if ((entry = findEntry(2, name)) != null)
        {
            return entry.getValue();
        }
        return null;
    }

    // get parameter as byte
    public final byte getByteParameter(String name, byte defaultValue)
    {
        // The default is returned when the parameter is absent; converting a present value is left
        // to the entry.
        ParamEntry entry;
        if ((entry = findEntry(2, name)) != null)
        {
            return entry.asByte(defaultValue);
        }
        return defaultValue;
    }

    // get parameter as int
    public final int getIntParameter(String name, int defaultValue)
    {
        ParamEntry entry;
        if ((entry = findEntry(2, name)) != null)
        {
            return entry.asInt(defaultValue);
        }
        return defaultValue;
    }

    // get parameter as long
    public final long getLongParameter(String name, long defaultValue)
    {
        ParamEntry entry;
        if ((entry = findEntry(2, name)) != null)
        {
            return entry.asLong(defaultValue);
        }
        return defaultValue;
    }

    // adjust parameter's value
    public final void setParameter(String name, String value)
    {
        // As with setHeader, the first parameter of that name is updated in place.
        ParamEntry entry;
        if ((entry = findEntry(2, name)) == null)
        {
            entry = new Parameter(name);
            entries.addElement(entry);
        }
        entry.setValue(value);
    }

    // body of the packet, the bytes after the headers
    public final byte[] getBody()
    {
        byte[] body = new byte[getSize()];
        System.arraycopy(getData(), 0, body, 0, body.length);
        return body;
    }

    // replace the body of the packet; it must fit in the buffer
    public final void setBody(byte[] body) throws ProtocolException
    {
        rewind(true, 0);
        setSize(0);
        writeBytes(body);
    }

    // generate protocol line of request or status
    public void onDecoded() throws ProtocolException
    {
    }

    // parse protocol line of request or status
    public void onEncoded() throws ProtocolException
    {
    }

    // read headers as table from data stream
    private void readHeaders(DataInputStream inputStream) throws IOException
    {
        // Stops at end of stream or at the empty line that ends the headers.
        for (String payload = null; (payload = SerialUtil.readLine(inputStream)) != null && payload.length() > 0 ; )
        {
            if (payload != null && payload.length() > 0)
            {
                payload = payload.trim();
            }
            // exit loop if empty line
            if (payload == null || payload.length() <= 0)
            {
                // A line of only whitespace also ends the headers.
                break;
            }
            Header header = new Header();
            header.parse(payload);
            // update content-length
            if ("Content-Length".equalsIgnoreCase(header.getName()))
            {
                // Recorded even if the header proves invalid below; a non-numeric value gives -1
                // and a repeated header overrides.
                total = header.asInt(-1);
            }
            // add to entries
            if (!header.isValid())
            {
                // Invalid lines are dropped without error.
                continue;
            }
            entries.addElement(header);
        }
    }

    // write headers as table to data stream
    private void writeHeaders(DataOutputStream outputStream) throws IOException
    {
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            if (entry.getKind() != 1)
            {
                continue;
            }
            // One line per header; parameters are skipped.
            ObjectWriter.writeString(outputStream, entry.encode());
        }
    }

    private boolean isChunked()
    {
        String value;
        if ((value = getHeader("Transfer-Encoding")) != null)
        {
            // Only an exact "chunked" value counts; a list such as "gzip, chunked" does not.
            return value.equalsIgnoreCase("chunked");
        }
        return false;
    }

    // read packet from data stream
    public final void readFrom(DataInputStream inputStream) throws ProtocolException, IOException
    {
        // read first line
        line = SerialUtil.readLine(inputStream);
        if (line == null || line.length() <= 0)
        {
            throw new IOException("invalid first line");
        }
        if (DebugFlags.isEnabled(1160239854001324032L))
        {
            SimpleLog.newBuffer("HTTPPacket", "read").start().append("\"").append(line).append("\"").log();
        }
        // decode command and protocol from first line
        int pos = line.indexOf(' ');
        // A line with no space, or starting with one, has no method token.
        if (pos <= 0)
        {
            throw new IOException("fail to find command");
        }
        String str = line.substring(0, pos).trim();
        // take command
        command = -1;
        if (str.equalsIgnoreCase("GET"))
        {
            command = 1;
        }
        else
        if (str.equalsIgnoreCase("HEAD"))
        {
            command = 2;
        }
        else
        if (str.equalsIgnoreCase("POST"))
        {
            command = 3;
        }
        else
        if (str.equalsIgnoreCase("PUT"))
        {
            command = 4;
        }
        else
        if (str.equalsIgnoreCase("OPTIONS"))
        {
            command = 5;
        }
        else
        if (str.equalsIgnoreCase("DELETE"))
        {
            command = 6;
        }
        else
        if (str.equalsIgnoreCase("TRACE"))
        {
            command = 7;
        }
        else
        if (str.equalsIgnoreCase("CONNECT"))
        {
            command = 8;
        }
        else
        if (str.startsWith("HTTP"))
        {
            // response
            command = 9;
        }
        // Method names match case-insensitively, while the response marker "HTTP" is
        // case-sensitive.
        if (command == -1)
        {
            throw new IOException("invalid command of HTTP");
        }
        // use protocol on response
        if (command == 9)
        {
            // decode protocol version
            str = line.substring(0, pos).trim();
            // HTTP/1.0 and HTTP/1.1 are stored in canonical case, other values as sent. Request
            // versions are set later by popVersion.
            version = (str != null && str.length() > 0) ? (str.equalsIgnoreCase("HTTP/1.0") ? "HTTP/1.0" : (str.equalsIgnoreCase("HTTP/1.1") ? "HTTP/1.1" : str)) : null;
        }
        // Drops the first token, e.g. "HTTP/1.1 200 OK" leaves "200 OK".
        line = line.substring(pos + 1);
        // read all headers
        total = -1;
        // total is reset first so that, without Content-Length, -1 reaches the read below.
        readHeaders(inputStream);
        // Chunked framing takes precedence over any Content-Length.
        if (isChunked())
        {
            // read chunked data
            setSize(SerialUtil.readFramedBlock(inputStream, getData()));
            return;
        }
        // read by total size, make sure total size not exceeds buffer capacity
        if (total > capacity())
        {
            // Only a declared length can fail here; a missing one (-1) never does.
            throw new ProtocolException(new StringBuffer().append("total(").append(total).append(") exceeds ").append(capacity()).append(" bytes").toString());
        }
        setSize(SerialUtil.readAvailable(inputStream, getData(), total));
    }

    // write packet to data stream
    public final void writeTo(DataOutputStream outputStream) throws ProtocolException, IOException
    {
        if (DebugFlags.isEnabled(1160239854001324032L))
        {
            SimpleLog.newBuffer("HTTPPacket", "write").start().append("\"").append(line).append("\"").log();
        }
        // check first line
        if (line == null || line.length() <= 0)
        {
            // line must be built first, normally by onDecoded.
            throw new ProtocolException("invalid operation line");
        }
        // copy operation line and headers to internal buffer
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        // Line, headers and body are assembled in memory so the packet goes out in one write.
        DataOutputStream byteWriter = new DataOutputStream(byteArray);
        ObjectWriter.writeString(byteWriter, line);
        writeHeaders(byteWriter);
        // empty line ends the headers
        ObjectWriter.writeString(byteWriter, "");
        // total is overwritten with the body size; the Content-Length header is not updated here.
        total = getSize();
        if (total > 0)
        {
            byteWriter.write(getData(), 0, total);
        }
        // write to output stream
        byteWriter.close();
        byteArray.close();
        outputStream.write(byteArray.toByteArray());
        outputStream.flush();
    }

    // IOSerial implement
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        // Order is base fields, entry count, then each entry; readExternal must read the same
        // order.
        super.writeExternal(objectOutput);
        // write entries
        objectOutput.writeInt(entries.size());
        Enumeration enumeration = entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            entry.writeExternal(objectOutput);
        }
    }

    public void readExternal(ObjectInput objectInput) throws IOException
    {
        super.readExternal(objectInput);
        // read entries
        int count = objectInput.readInt();
        for (int i = 0; i < count; i ++)
        {
            // Entries come back as plain ParamEntry objects, not Header or Parameter.
            ParamEntry entry = new ParamEntry();
            entry.readExternal(objectInput);
            // Appends to the current list without clearing it first.
            entries.addElement(entry);
        }
    }

    public void dump(PrintWriter printer)
    {
        printer.println("HTTPPacket.dump : show parameters !");
        printer.println(new StringBuffer().append("\tline = \"").append(line).append("\"").toString());
        SimplePacket.dump(printer, this);
    }

    // encode parameters in entries as string
    public static String encodeParameters(Packet packet)
    {
        // Every parameter is followed by '&', e.g. "a=1&b=2&"; with none the result is empty,
        // never null.
        StringBuffer buffer = new StringBuffer();
        Enumeration enumeration = packet.entries.elements();
        while (enumeration.hasMoreElements())
        {
            ParamEntry entry = (ParamEntry)enumeration.nextElement();
            if (entry.getKind() != 2)
            {
                continue;
            }
            // encode
            buffer.append(entry.encode()).append('&');
        }
        return buffer.toString();
    }

    // parse payload to entries
    public static void parseParameters(Packet packet, String payload)
    {
        // Empty tokens are skipped, so "a=1&&b=2&" yields two parameters, appended even if those
        // names already exist.
        StringTokenizer tokenizer = new StringTokenizer(payload, "&");
        while (tokenizer.hasMoreTokens())
        {
            String param = (String)tokenizer.nextElement();
            Parameter parameter = new Parameter();
            parameter.parse(param);
            // add to packet
            if (!parameter.isValid())
            {
                continue;
            }
            packet.entries.addElement(parameter);
        }
    }

    /**
     * Build http request command line
     *
     * @param packet - request packet
     * @param url    - url
     * @return - operation line
     */
    public static String buildRequestLine(Packet packet, String url)
    {
        StringBuffer buffer = new StringBuffer();
        // build command
        String command;
        switch (packet.command)
        {
            case 1:
                command = "GET";
                break;
            case 2:
                command = "HEAD";
                break;
            case 3:
                command = "POST";
                break;
            case 4:
                command = "PUT";
                break;
            case 5:
                command = "OPTIONS";
                break;
            case 6:
                command = "DELETE";
                break;
            case 7:
                command = "TRACE";
                break;
            case 8:
                command = "CONNECT";
                break;
            case 9:
                command = "RESPONSE";
                break;
            default:
                command = "UKNOWN";
                break;
        }
        // e.g. GET with url "/a" and version HTTP/1.0 gives "GET /a HTTP/1.0"; a null or empty url
        // becomes "/".
        buffer.append(command).append(' ').append(((url != null && url.length() > 0) ? url : "/")).append(' ').append(packet.version);
        return buffer.toString();
    }

    /**
     * Pop protocol version, leave operation line in packet
     *
     * @param packet - requested packet or responsed packet
     * @return - operation line
     */
    public static String popVersion(Packet packet) throws ProtocolException
    {
        // find protocol
        int pos = packet.line.lastIndexOf(' ');
        // The version is the last space-separated token, uppercased; e.g. "/a?x=1 HTTP/1.1" sets
        // HTTP/1.1.
        if (pos < 0)
        {
            throw new ProtocolException("fail to find protocol");
        }
        String str = packet.line.substring(pos + 1);
        String protocol = str.trim().toUpperCase();
        if (!protocol.startsWith("HTTP"))
        {
            throw new ProtocolException(new StringBuffer().append("version(").append(protocol).append(") not supported").toString());
        }
        packet.version = protocol;
        // Returns the text before the last space; packet.line itself is left unchanged.
        return packet.line.substring(0, pos);
    }

    /**
     * Build http response status line
     *
     * @param packet - response
     * @param status - status code
     * @return - status line
     */
    public static String buildStatusLine(Packet packet, int status)
    {
        // e.g. version HTTP/1.0 and 404 give "HTTP/1.0 404 " followed by the reason phrase.
        StringBuffer str = new StringBuffer();
        // build status line
        str.append(packet.version).append(' ').append(status).append(' ').append(StatusCodes.reasonPhrase(status));
        return str.toString();
    }

    public static int parseStatusCode(Packet packet) throws ProtocolException
    {
        // find status code
        String payload = packet.line;
        // line must begin with the status code followed by a space; "200" alone fails.
        int pos = payload.indexOf(' ');
        if (pos < 0)
        {
            throw new ProtocolException("fail to find status");
        }
        String str = payload.substring(0, pos);
        int status;
        try
        {
            status = Integer.parseInt(str.trim());
        }
        catch (Exception e)
        {
            throw new ProtocolException(new StringBuffer().append("invalid status(").append(str).append(") of response").toString());
        }
        // trim status line
        if (pos + 1 < payload.length())
        {
            // e.g. "404 Not Found" leaves "Not Found"; with nothing after the space, line keeps
            // the code.
            packet.line = payload.substring(pos + 1);
        }
        return status;
    }
}
