/*
 * Drives a Hayes-style modem over the inherited serial connection. Each AT command is written as a
 * line, and the replies are read back one line at a time until a result code decides the outcome.
 * initialize first sets the modem's reply format and then probes a fixed list of identification
 * commands. dial sends ATD with the stored phone number and waits for a connect or failure result.
 * Both exchanges share one timer and one reply list, and each exchange resets them when it starts,
 * so only one exchange may run at a time on an instance. The port must be opened through the
 * parent class before any of these calls.
 */
package com.zalrelia.dialup;

import com.zalrelia.SerialUtil;
import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.util.Vector;

/**
 * modem adapter
 * 
 * 
 */
public final class ModemAdapter extends SerialAdapter {

	// commands probed after AT initialization
	private static final String[] initCommands = {
			"AT+GMM",
			"AT+FCLASS=?",
			"AT#CLS=?",
			"AT+GCI",
			"AT+GCI=?",

			"ATI1",
			"ATI2",
			"ATI3",
			"ATI4",
			"ATI5",
			"ATI6",
			"ATI7"
	};

	/**
	 * Holds the trimmed, nonblank reply lines of the latest command or dial, including the final
	 * result code, and is emptied when the next exchange starts.
	 */
	private Vector responses;

	/**
	 * Number that dial appends to ATD; it is null until setPhoneNumber is called, and
	 * remoteAddress reports it in place of the port name.
	 */
	private String phoneNumber;

	private Timer timer;

	/**
	 * constructor
	 * 
	 * @param port
	 *            port name
	 * @param speed
	 *            modem init speed
	 */
	public ModemAdapter(String port, int speed) {
		super(port, speed);
		this.responses = new Vector();
		// a command or a dial waits at most a minute for its result
		this.timer = new Timer(60000L);
	}

	/**
	 * Lets the parent drop its port and stream references, then empties and drops the reply list;
	 * the null check keeps a second call from failing.
	 */
	public final void finalize() {
		super.finalize();
		this.timer = null;
		this.phoneNumber = null;
		if (this.responses != null) {
			this.responses.removeAllElements();
			this.responses = null;
		}
	}

	public final String remoteAddress() {
		return this.phoneNumber;
	}

	/**
	 * set phone number
	 * 
	 * @param value
	 *            phone number
	 */
	public final void setPhoneNumber(String value) {
		this.phoneNumber = value;
	}

	/**
	 * Reads lines until a result code ends the dial. ERROR is tested first. CONNECT alone, or
	 * followed by a space and a rate, means success. Codes starting with "NO " and
	 * BUSY mean failure.
	 */
	private boolean waitDialResult() throws IOException {
		// The limit counts from here, after dial has already written the ATD line, so the time
		// spent writing is not charged to the wait.
		this.timer.reset();
		this.responses.removeAllElements();

		String response, result;
		while (true) {
			if (this.timer.isExpired()) {
				if (DebugFlags.isEnabled(-9214364837600034816L)) {
					SimpleLog.newBuffer("ModemAdapter", Integer
							.toString(getPortNumber()), "waitDialResponses")
							.message("wait response timeout !").flush();
				}
				return false;
			}
			response = SerialUtil.readLine(getInputFlux());
			// An empty read is not stored, and the loop keeps polling until a real line arrives or
			// the timer expires.
			if (response == null || response.length() <= 0) {
				continue;
			}
			result = response.trim();
			if (result == null || result.length() <= 0) {
				continue;
			}
			this.responses.addElement(result);
			if (DebugFlags.isEnabled(1161928703861587968L)) {
				SimpleLog.newBuffer("ModemAdapter", Integer
						.toString(getPortNumber()), "waitDialResponses").start()
						.append("\"").append(result).append("\"").flush();
			}
			// Because this test comes first, a line such as "CONNECT ERROR" counts as failure even
			// though it also starts with "CONNECT ".
			if (result.endsWith("ERROR")) {
				return false;
			}
			// A line like "CONNECT 9600" passes the prefix test, while "CONNECTED" passes neither
			// test and the loop reads on.
			if (result.equals("CONNECT") || result.startsWith("CONNECT ")) {
				return true;
			}
			// Any other line stays in the reply list, and the loop reads the next one.
			if (result.startsWith("NO ") || result.equals("BUSY")) {
				return false;
			}
		}
	}

	/**
	 * Writes one command line and reads replies until a line ends with OK (true) or ERROR (false),
	 * or until the timer expires (false); lines in between, such as identification text, stay in
	 * the reply list.
	 */
	private boolean sendCommand(String command) throws IOException {
		writeLine(command);
		if (DebugFlags.isEnabled(1161928703861587968L)) {
			SimpleLog.newBuffer("ModemAdapter",
					Integer.toString(getPortNumber()), "execute").start()
					.append("\"").append(command)
					.append("\" was executed !").flush();
		}

		// The timer starts only after the command has been written and flushed.
		this.timer.reset();
		this.responses.removeAllElements();

		String response, result;
		while (true) {
			if (this.timer.isExpired()) {
				if (DebugFlags.isEnabled(-9214364837600034816L)) {
					SimpleLog.newBuffer("ModemAdapter", Integer
							.toString(getPortNumber()), "waitResponses")
							.message("wait response timeout !").flush();
				}
				return false;
			}
			response = SerialUtil.readLine(getInputFlux());
			if (response == null || response.length() <= 0) {
				continue;
			}
			result = response.trim();
			if (result == null || result.length() <= 0) {
				continue;
			}
			this.responses.addElement(result);
			if (DebugFlags.isEnabled(1161928703861587968L)) {
				SimpleLog.newBuffer("ModemAdapter", Integer
						.toString(getPortNumber()), "waitResponses").start()
						.append("\"").append(result).append("\"").flush();
			}
			if (result.endsWith("ERROR")) {
				return false;
			}
			if (result.endsWith("OK")) {
				return true;
			}
		}
	}

	/**
	 * initialize modem AT commands
	 * 
	 * @return false if the AT initialization failed
	 */
	public final boolean initialize() throws IOException {
		// Q0 turns result codes on, V1 makes them words, and E0 stops the modem from echoing the
		// command back; every later match on OK, ERROR or CONNECT relies on text result codes and
		// on the echo not being read as a reply.
		if (!sendCommand("ATQ0V1E0")) {
			if (DebugFlags.isEnabled(-9214364837600034816L)) {
				SimpleLog.newBuffer("ModemAdapter", Integer
						.toString(getPortNumber()), "check").message(
						"fail to initialize AT !").flush();
			}
			return false;
		}
		// A probe that times out or answers ERROR is only logged, and initialize still returns
		// true; with 12 probes and a one-minute limit per command, a silent modem can hold this
		// loop for up to 12 minutes.
		for (int i = 0; i < initCommands.length; i++) {
			if (!sendCommand(initCommands[i])
					&& DebugFlags.isEnabled(2314850208468434944L)) {
				SimpleLog.newBuffer("ModemAdapter", Integer
						.toString(getPortNumber()), "check").start().append(
						"command(\"").append(initCommands[i]).append(
						"\") not supported !").flush();
			}
		}
		return true;
	}

	/**
	 * send dial up command
	 * 
	 * @return true if a CONNECT response was received
	 */
	public final boolean dial() throws IOException {
		// A missing or empty number returns false before anything is written to the modem.
		if (this.phoneNumber == null || this.phoneNumber.length() <= 0) {
			if (DebugFlags.isEnabled(-9214364837600034816L)) {
				SimpleLog.newBuffer("ModemAdapter", Integer
						.toString(getPortNumber()), "dialup").message(
						"invalid phone number !").flush();
			}
			return false;
		}
		// For the number "123", the modem receives the line "ATD123".
		writeLine(new StringBuffer().append("ATD").append(this.phoneNumber)
				.toString());
		if (DebugFlags.isEnabled(1161928703861587968L)) {
			SimpleLog.newBuffer("ModemAdapter",
					Integer.toString(getPortNumber()), "dialup").start()
					.append("command(\"ATD").append(this.phoneNumber)
					.append("\") was executed !").flush();
		}

		return waitDialResult();
	}

}
