// STAND-IN, not the real javax.comm: a test double of the serial-port API that maps each port to a
// loopback TCP port (system property comm.port.NAME), with only the members the project calls.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Stand-in for the serial-port API (javax.comm), NOT the real one: a "serial port" over a TCP
 * socket on this machine (see CommPortIdentifier). Line settings and events mean nothing here and
 * are ignored; a read that meets the receive timeout returns no data, as on a serial line.
 */
public class SerialPort
{
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;
    public static final int FLOWCONTROL_NONE = 0;

    private final Socket socket;

    SerialPort(Socket socket)
    {
        this.socket = socket;
    }

    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
    {
    }

    public void setFlowControlMode(int mode)
    {
    }

    public InputStream getInputStream() throws IOException
    {
        return new TimedInput(socket.getInputStream());
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    public void addEventListener(SerialPortEventListener listener)
    {
    }

    public void notifyOnDataAvailable(boolean enable)
    {
    }

    public void notifyOnOutputEmpty(boolean enable)
    {
    }

    public void notifyOnBreakInterrupt(boolean enable)
    {
    }

    public void notifyOnFramingError(boolean enable)
    {
    }

    public void notifyOnOverrunError(boolean enable)
    {
    }

    public void notifyOnParityError(boolean enable)
    {
    }

    public void enableReceiveTimeout(int time) throws IOException
    {
        socket.setSoTimeout(time);
    }

    public void setInputBufferSize(int size)
    {
    }

    public void setOutputBufferSize(int size)
    {
    }

    public void close()
    {
        try
        {
            socket.close();
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * Socket input whose reads end with no data when the receive timeout passes.
     */
    private static final class TimedInput extends InputStream
    {
        private final InputStream in;

        TimedInput(InputStream in)
        {
            this.in = in;
        }

        public int read() throws IOException
        {
            try
            {
                return in.read();
            }
            catch (SocketTimeoutException ex)
            {
                return -1;
            }
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            try
            {
                return in.read(b, off, len);
            }
            catch (SocketTimeoutException ex)
            {
                return 0;
            }
        }

        public int available() throws IOException
        {
            return in.available();
        }

        public void close() throws IOException
        {
            in.close();
        }
    }
}
