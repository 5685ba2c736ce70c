/*
 * Presents one pipe endpoint as a connection. open takes the endpoint's two streams and wraps them
 * in metering flux streams, and close closes the wrappers, then the streams, then the endpoint.
 * The endpoint must be connected before open, or its stream getters throw and open fails.
 */
package com.zalrelia.pipe;

import com.zalrelia.transport.ConnectionException;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.net.FluxInputStream;
import com.zalrelia.net.FluxOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * a pipe connection
 * 
 * 
 */
public final class PipeChannel extends FluxConnection {

	private PipeEndpoint endpoint;
	private InputStream input;
	private OutputStream output;

	/**
	 * constructor
	 * 
	 * @param peer
	 *            pipe endpoint
	 */
	public PipeChannel(PipeEndpoint peer) {
		this.endpoint = peer;
	}

	public final void finalize() {
		super.finalize();

		this.endpoint = null;
		this.input = null;
		this.output = null;
	}

	/**
	 * pipes have no port number
	 * 
	 * @return -1
	 */
	public final int getPortNumber() {
		return -1;
	}

	/**
	 * pipes have no remote address
	 * 
	 * @return null
	 */
	public final String remoteAddress() {
		return null;
	}

	public final void open() throws ConnectionException {
		try {
			// An endpoint that is not yet connected throws PipeException here, which is rethrown
			// as a ConnectionException.
			this.input = this.endpoint.getInputStream();
			this.output = this.endpoint.getOutputStream();
			this.inputFlux = new FluxInputStream(this.input);
			this.outputFlux = new FluxOutputStream(this.output);
		}
		catch (Exception ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}

	public final void close() throws ConnectionException {
		try {
			// Expects open to have succeeded, since every stream is used without a null check;
			// disconnect runs last and marks the endpoint as no longer connected.
			this.inputFlux.close();
			this.outputFlux.close();
			this.input.close();
			this.output.close();
			this.endpoint.disconnect();
		}
		catch (Exception ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}

}
