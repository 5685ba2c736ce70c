/*
 * When an adapter is attached, wraps its input and output flux in a DataInputStream and a
 * DataOutputStream, and hands those out as the link's streams. Implementing Authenticator marks it
 * as a link whose peer logs in.
 */
package com.zalrelia.transport.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.auth.Authenticator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream link that packets are read from and written to through data streams. Its peer logs in
 * over it.
 */
public final class DataStreamConnection extends StreamConnection implements Authenticator
{
	private DataInputStream input;
	private DataOutputStream output;

	public void finalize()
	{
		super.finalize();
		input = null;
		output = null;
	}

	public void attachAdapter(Adapter adapter) throws ConnectionException
	{
		// StreamConnection rejects an adapter that is not a FluxConnection with a
		// ConnectionException before the casts below run, so they cannot fail, and Connection.open
		// then closes that adapter again.
		super.attachAdapter(adapter);
		input = new DataInputStream(((FluxConnection)adapter).getInputFlux());
		output = new DataOutputStream(((FluxConnection)adapter).getOutputFlux());
	}

	public InputStream getInputStream()
	{
		// This is null until an adapter has been attached.
		return input;
	}

	public OutputStream getOutputStream()
	{
		return output;
	}
}
