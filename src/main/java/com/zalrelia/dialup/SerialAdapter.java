/*
 * Opens and configures a serial port through the javax.comm API and exposes it as a metered
 * connection, in which the raw port streams are wrapped in flux streams that the rest of the
 * connection reads and writes. openPort does all setup at once: identifier lookup, ownership, line
 * settings, event notifications, the receive timeout and buffer sizes. open calls it only when the
 * port is not already open, and close releases the streams and the port. The opened flag ties
 * these together, so close only closes a port that was actually acquired. Line-oriented helpers
 * write commands and drain pending replies, and static helpers check a baud rate or whether a
 * serial port name exists.
 */
package com.zalrelia.dialup;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.net.FluxInputStream;
import com.zalrelia.net.FluxOutputStream;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * base serial adapter
 * 
 * 
 */
public class SerialAdapter extends FluxConnection implements
        SerialPortEventListener {

    /**
     * Name passed to the port lookup; it also supplies the number that getPortNumber returns.
     */
    private String portName;
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;

    /**
     * True from the moment the port is owned until close releases it; open and close both test it.
     */
    private boolean opened;
    private CommPortIdentifier portId;
    private SerialPort port;
    private InputStream input;
    private OutputStream output;

    /**
     * constructor
     * 
     * @param device
     *            serial port name
     * @param speed
     *            init port speed
     */
    public SerialAdapter(String device, int speed) {
        this.portName = device;
        this.baudRate = speed;

        // The line defaults are eight data bits, one stop bit and no parity; only the speed comes
        // from the caller.
        this.dataBits = SerialPort.DATABITS_8;
        this.stopBits = SerialPort.STOPBITS_1;
        this.parity = SerialPort.PARITY_NONE;
    }

    /**
     * Only drops references; the port and the streams are closed by close, not here.
     */
    public void finalize() {
        this.portId = null;
        this.port = null;
        this.input = null;
        this.output = null;
    }

    public String remoteAddress() {
        return this.portName;
    }

    /**
     * return serial port number
     * 
     * @return the number following the three-character port prefix, or -1 if
     *         the port name is too short.
     */
    public final int getPortNumber() {
        // A name like "COM3" yields 3 from the text after its third character. A name of three
        // characters or fewer yields -1, and a longer name whose remainder is not a whole number
        // makes parseInt throw NumberFormatException.
        if (this.portName != null && this.portName.length() > 3) {
            return Integer.parseInt(this.portName.substring(3));
        }
        return -1;
    }

    /**
     * open by the connection: a port that the device has opened already stays as it is
     * 
     * @exception ConnectionException
     */
    public final void open() throws ConnectionException {
        // Repeated calls leave an open port and its current streams as they are.
        if (!this.opened) {
            openPort();
        }
    }

    /**
     * put new metering streams over the port streams, so that a session counts only its own
     * traffic
     */
    public final void openStreams() {
        // Call only after openPort has set the raw streams; the earlier wrappers are simply
        // replaced.
        this.inputFlux = new FluxInputStream(this.input);
        this.outputFlux = new FluxOutputStream(this.output);
    }

    /**
     * serial port open operation
     * 
     * @exception ConnectionException
     */
    public final void openPort() throws ConnectionException {
        try {
            // In javax.comm an unknown name makes this call throw NoSuchPortException, which the
            // catch below turns into a ConnectionException.
            this.portId = CommPortIdentifier.getPortIdentifier(this.portName);
            if (this.portId == null) {
                throw new IOException(new StringBuffer().append(
                        "fail to get port(").append(this.portName).append(
                        ") identifier").toString());
            }
            // Claims the port under the application name given here, waiting up to 30000 ms (30 s)
            // if another owner holds it.
            this.port = this.portId.open("SimpleComm", 30000);
            if (this.port == null) {
                throw new IOException(new StringBuffer().append(
                        "fail to open port(").append(this.portName).append(
                        ")").toString());
            }
            // Set before the line settings so that if any later step throws, close still closes
            // the acquired port.
            this.opened = true;
            this.port.setSerialPortParams(this.baudRate, this.dataBits,
                    this.stopBits, SerialPort.PARITY_NONE);
            this.port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            this.input = this.port.getInputStream();
            this.output = this.port.getOutputStream();
            // writeLine, clearLines and subclasses read and write through these wrappers; the raw
            // streams are kept so that close can close them.
            this.inputFlux = new FluxInputStream(this.input);
            this.outputFlux = new FluxOutputStream(this.output);

            // Events arrive at serialEvent, which ignores them; replies are taken by reading the
            // input stream.
            this.port.addEventListener(this);
            this.port.notifyOnDataAvailable(true);
            this.port.notifyOnOutputEmpty(true);
            this.port.notifyOnBreakInterrupt(true);
            this.port.notifyOnFramingError(true);
            this.port.notifyOnOverrunError(true);
            this.port.notifyOnParityError(true);
            // A read waits at most 5000 ms for data instead of blocking indefinitely.
            this.port.enableReceiveTimeout(5000);

            this.port.setInputBufferSize(1024);
            this.port.setOutputBufferSize(1024);
        }
        catch (Exception ex) {
            // Any failure, including a missing port or a port already in use, prints its trace and
            // leaves as a ConnectionException carrying only the message.
            ex.printStackTrace();
            throw new ConnectionException(ex.getMessage());
        }
    }

    /**
     * close stream and port
     * 
     * @exception ConnectionException
     */
    public final void close() throws ConnectionException {
        try {
            // The raw streams are closed first, then their flux wrappers, then the port; the first
            // exception stops the remaining steps and is rethrown as a ConnectionException.
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            if (this.inputFlux != null) {
                this.inputFlux.close();
            }
            if (this.outputFlux != null) {
                this.outputFlux.close();
            }
            // Clearing the flag lets a later open acquire the port again.
            if (this.opened) {
                this.port.close();
                this.opened = false;
            }
        }
        catch (Exception ex) {
            throw new ConnectionException(ex.getMessage());
        }
    }

    public void serialEvent(SerialPortEvent e) {
        // Determine type of event.
        switch (e.getEventType()) {
            // Every listed type falls through to the same break, so no event changes any state.
            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
            case SerialPortEvent.DATA_AVAILABLE:
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                break;
        }
    }

    /**
     * send command line to device
     * 
     * @param line
     *            command line
     */
    public final void writeLine(String line) throws IOException {
        // The line goes through the flux output stream, so it is counted, and the flush sends it
        // out before any reply is awaited.
        ObjectWriter.writeLine(getOutputFlux(), line);
        flushOutput();
    }

    /**
     * clear serial responses input stream
     */
    public final void clearLines() throws IOException {
        String response;
        // Reads only while bytes are already waiting, so on a quiet port it returns at once
        // instead of waiting for new replies; a null line also ends the loop.
        while (inputAvailable() > 0) {
            response = SerialUtil.readLine(getInputFlux());
            if (response == null) {
                break;
            }
            if (DebugFlags.isEnabled(1161928703861587968L)) {
                SimpleLog.newBuffer("SerialAdapter", Integer
                        .toString(getPortNumber()), "clearLines").start()
                        .append("line(\"").append(response).append("\") was cleared !").flush();
            }
        }
    }

    /**
     * return a boolean value indicates if this baud rate is a valid value
     * 
     * @param baudRate
     *            baud rate value
     */
    public static boolean isValidBaudRate(int baudRate) {
        // Only these nine rates pass; for example, 19200 returns false.
        switch (baudRate) {
            case 300:
            case 2400:
            case 9600:
            case 14400:
            case 28800:
            case 38400:
            case 57600:
            case 115200:
            case 152000:
                return true;
        }
        return false;
    }

    /**
     * return true if port name exists in this system
     * 
     * @param portName
     *            serial port name
     */
    public static boolean hasPort(String portName) {
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        CommPortIdentifier portId;
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            // Ports that are not serial are skipped, and names are compared ignoring case, so
            // "com1" matches a port listed as "COM1".
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                if (portId.getName().equalsIgnoreCase(portName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
