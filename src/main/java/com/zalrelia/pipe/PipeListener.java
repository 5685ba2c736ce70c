/*
 * Named meeting point for pipe endpoints, kept in one static table so that any endpoint can find a
 * listener by name. Clients add themselves to a listener's waiting list, and accept serves them
 * oldest first, creating the listener-side endpoint for each and connecting it to the client.
 * shutdown unbinds the name, disconnects every client still waiting and wakes a blocked accept.
 */
package com.zalrelia.pipe;

import java.util.Hashtable;
import java.util.Vector;

/**
 * pipe listener
 * 
 * 
 */
public final class PipeListener {

	/**
	 * Maps each bound name to its listener; only one listener can hold a name at a time.
	 */
	private static Hashtable registry = new Hashtable();

	private String name;
	private Vector waiting;
	private long timeout;

	/**
	 * constructor
	 * 
	 * @param name
	 *            listen name
	 */
	public PipeListener(String name) throws PipeException {
		this.name = name;
		// A null name makes Hashtable throw NullPointerException here.
		if (registry.containsKey(name)) {
			throw new PipeException("name has already been binded");
		}
		registry.put(name, this);
		this.waiting = new Vector();
	}

	public final void finalize() {
		// The two-argument remove unbinds the name only if it still maps to this listener.
		registry.remove(this.name, this);
		this.name = null;
		this.waiting.removeAllElements();
		this.waiting = null;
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
	
	private PipeEndpoint takeWaiting() throws PipeException {
		try {
			PipeEndpoint peer = new PipeEndpoint();
			// firstElement takes the oldest waiting client; the new endpoint that is returned is
			// the listener's side.
			PipeEndpoint endp = (PipeEndpoint) this.waiting.firstElement();
			this.waiting.removeElement(endp);
			endp.connectTo(peer);
			return peer;
		}
		catch (Exception ex) {
			throw new PipeException(ex.getMessage());
		}
	}

	/**
	 * accept socket
	 * 
	 * @return pipe character endpoint
	 */
	public final synchronized PipeEndpoint accept() throws PipeException {
		// A client that is already waiting is served without blocking.
		if (this.waiting.size() > 0) {
			return takeWaiting();
		}
		try {
			if (this.timeout > 0) {
				// The notifyAll in addWaiting ends this wait early; zero or less waits without
				// limit.
				wait(this.timeout);
			}
			else {
				wait();
			}
		}
		catch (java.lang.InterruptedException ex) {
			throw new PipeException("accept was interrupted");
		}
		// The wait happens only once, so a wake from shutdown and an expired timeout with no
		// client both end in "accept timeout".
		if (this.waiting.size() > 0) {
			return takeWaiting();
		}
		throw new PipeException("accept timeout");
	}

	/**
	 * shutdown pipe listener
	 */
	public final synchronized void shutdown() throws PipeException {
		registry.remove(this.name, this);
		PipeEndpoint peer;
		for (int i = 0; i < this.waiting.size(); i++) {
			peer = (PipeEndpoint) this.waiting.elementAt(i);
			if (peer != null) {
				// Each disconnect wakes that client's connect, which then throws "fail to
				// connect".
				peer.disconnect();
			}
		}
		this.waiting.removeAllElements();
		notifyAll();
	}

	protected final synchronized boolean isWaiting(PipeEndpoint peer) {
		// The null checks cover a listener whose list has been dropped by finalize.
		if (this.waiting != null) {
			return this.waiting.contains(peer);
		}
		return false;
	}

	protected final synchronized void addWaiting(PipeEndpoint peer) {
		if (this.waiting != null) {
			this.waiting.addElement(peer);
			notifyAll();
		}
	}

	protected final synchronized void removeWaiting(PipeEndpoint peer) {
		if (this.waiting != null) {
			this.waiting.removeElement(peer);
		}
	}

	/**
	 * find listener by name
	 * 
	 * @param name
	 *            pipe listen name
	 */
	public static PipeListener find(String name) {
		return (PipeListener) registry.get(name);
	}

}
