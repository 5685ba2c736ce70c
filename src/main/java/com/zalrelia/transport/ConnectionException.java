package com.zalrelia.transport;

/**
 * A link that cannot be opened, used or closed. Unchecked, so a connection's state queries may
 * report it from any caller.
 */
public class ConnectionException extends RuntimeException
{
	public ConnectionException(String message)
	{
		super(message);
	}
}
