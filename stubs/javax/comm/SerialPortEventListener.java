// STAND-IN, not the real javax.comm: a test double of the serial-port API that maps each port to a
// loopback TCP port (system property comm.port.NAME), with only the members the project calls.
package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for the serial-port API (javax.comm), NOT the real one: receiver of serial port events.
 */
public interface SerialPortEventListener extends EventListener
{
    void serialEvent(SerialPortEvent event);
}
