// STAND-IN, not the real javax.comm: a test double of the serial-port API that maps each port to a
// loopback TCP port (system property comm.port.NAME), with only the members the project calls.
package javax.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the serial-port API (javax.comm), NOT the real one: it holds only the members the
 * project calls. Port NAME is served by the TCP port on this machine that the system property
 * "comm.port.NAME" gives (e.g. -Dcomm.port.COM1=7001), so a program or test there can play the modem.
 */
public class CommPortIdentifier
{
    public static final int PORT_SERIAL = 1;

    private static final String PREFIX = "comm.port.";

    private final String name;
    private final int tcpPort;

    private CommPortIdentifier(String name, int tcpPort)
    {
        this.name = name;
        this.tcpPort = tcpPort;
    }

    /**
     * The identifier of the port, or null when no setting maps the name.
     */
    public static CommPortIdentifier getPortIdentifier(String name)
    {
        String value = System.getProperty(PREFIX + name);
        if (value == null || value.trim().length() <= 0)
            return null;
        return new CommPortIdentifier(name, Integer.parseInt(value.trim()));
    }

    /**
     * One identifier per "comm.port." setting.
     */
    public static Enumeration getPortIdentifiers()
    {
        Vector ports = new Vector();
        Enumeration keys = System.getProperties().propertyNames();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            if (key.startsWith(PREFIX))
            {
                CommPortIdentifier id = getPortIdentifier(key.substring(PREFIX.length()));
                if (id != null)
                    ports.addElement(id);
            }
        }
        return ports.elements();
    }

    public String getName()
    {
        return name;
    }

    public int getPortType()
    {
        return PORT_SERIAL;
    }

    /**
     * Connects to the mapped TCP port on loopback; owner and timeout are not used.
     */
    public SerialPort open(String owner, int timeout) throws IOException
    {
        return new SerialPort(new Socket(InetAddress.getLoopbackAddress(), tcpPort));
    }
}
