package com.zalrelia.adapter;

import com.zalrelia.transport.ConnectionException;

/**
 * An adapter that cannot reach its device, for example a database that refuses the login.
 */
public class AdapterException extends ConnectionException
{
	public AdapterException(String message)
	{
		super(message);
	}
}
