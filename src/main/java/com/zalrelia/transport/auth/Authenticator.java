package com.zalrelia.transport.auth;

/**
 * Marks a link whose peer has to log in over it, as a stream link does; an in-process channel
 * does not.
 */
public interface Authenticator
{
}
