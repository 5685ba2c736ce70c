// STAND-IN, not the real javax.comm: a test double of the serial-port API that maps each port to a
// loopback TCP port (system property comm.port.NAME), with only the members the project calls.
package javax.comm;

import java.util.EventObject;

/**
 * Stand-in for the serial-port API (javax.comm), NOT the real one: the event types of a serial
 * port. The stand-in port raises no events.
 */
public class SerialPortEvent extends EventObject
{
    public static final int DATA_AVAILABLE = 1;
    public static final int OUTPUT_BUFFER_EMPTY = 2;
    public static final int CTS = 3;
    public static final int DSR = 4;
    public static final int RI = 5;
    public static final int CD = 6;
    public static final int OE = 7;
    public static final int PE = 8;
    public static final int FE = 9;
    public static final int BI = 10;

    private final int eventType;

    public SerialPortEvent(SerialPort source, int eventType)
    {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType()
    {
        return eventType;
    }
}
