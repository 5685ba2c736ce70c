/*
 * One end of an in-process, two-way byte pipe built from a pair of piped streams. A client
 * endpoint calls connect with a listener name, joins that listener's waiting list and blocks on
 * its own monitor. The listener's accept then creates a fresh endpoint and calls connectTo, which
 * cross-wires both pairs of streams, marks both ends connected and wakes the client. The connected
 * flag gates the stream getters, and disconnect clears it and wakes any waiter.
 */
package com.zalrelia.pipe;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * compact pipe endpoint
 * 
 * 
 */
public final class PipeEndpoint {

	private PipedInputStream input;
	private PipedOutputStream output;

	/**
	 * Set only by connectTo, for both ends at once, and cleared by disconnect.
	 */
	private boolean connected;
	/**
	 * Milliseconds that connect waits for a listener; zero or less waits without limit.
	 */
	private long timeout;

	/**
	 * constructor
	 */
	public PipeEndpoint() {
		this.connected = false;
		this.input = new PipedInputStream();
		this.output = new PipedOutputStream();
	}

	public final void finalize() {
		this.input = null;
		this.output = null;
	}

	/**
	 * set timeout
	 * 
	 * @param value
	 *            timeout
	 */
	public final void setTimeout(long value) {
		this.timeout = value;
	}

	/**
	 * return connect output stream
	 * 
	 * @return output stream
	 */
	public final OutputStream getOutputStream() throws PipeException {
		if (!this.connected) {
			throw new PipeException("socket not connected");
		}
		return this.output;
	}

	/**
	 * return connect input stream
	 * 
	 * @return input stream
	 */
	public final InputStream getInputStream() throws PipeException {
		if (!this.connected) {
			throw new PipeException("socket not connected");
		}
		return this.input;
	}

	/**
	 * Runs on the waiting client under its monitor, so it cannot interleave with the checks in
	 * connect; each side's output feeds the other side's input.
	 */
	protected final synchronized void connectTo(PipeEndpoint peer)
			throws PipeException {
		try {
			peer.output.connect(this.input);
			this.output.connect(peer.input);
			this.connected = true;
			peer.connected = true;
		}
		catch (Exception ex) {
			throw new PipeException(ex.getMessage());
		}
		// Wakes the thread blocked in connect on this endpoint.
		notifyAll();
	}

	/**
	 * connect endpoint to pipe listener by name
	 * 
	 * @param name
	 *            pipe listener name
	 */
	public final void connect(String name) throws PipeException {
		PipeListener listener;
		synchronized (this) {
			if (this.connected) {
				throw new PipeException("socket already connected");
			}
			listener = PipeListener.find(name);
			if (listener == null) {
				throw new PipeException("listen name does not exist");
			}
			if (listener.isWaiting(this)) {
				throw new PipeException("socket already in waiting list");
			}
			listener.addWaiting(this);
			
			try {
				if (this.timeout > 0) {
					// wait releases this monitor, which lets connectTo take it and wake this
					// thread.
					wait(this.timeout);
				}
				else {
					wait();
				}
			}
			catch (java.lang.InterruptedException ex) {
				throw new PipeException("connect was interrupted");
			}
			if (this.connected) {
				return;
			}
		}
		// The endpoint leaves the waiting list outside this monitor, and accept may take it in
		// that gap, which is why connected is checked again below.
		listener.removeWaiting(this);
		synchronized (this) {
			if (!this.connected) {
				throw new PipeException("fail to connect");
			}
		}
	}

	/**
	 * disconnect from peer
	 */
	public final synchronized void disconnect() throws PipeException {
		// The flag is cleared before waking, so a thread blocked in connect sees no connection and
		// fails.
		this.connected = false;
		notifyAll();
		try {
			if (this.input != null) {
				this.input.close();
			}
			if (this.output != null) {
				this.output.close();
			}
		}
		catch (Exception ex) {
			throw new PipeException(ex.getMessage());
		}
	}

}
