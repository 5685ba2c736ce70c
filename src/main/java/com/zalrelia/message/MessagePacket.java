package com.zalrelia.message;

/**
 * The base of the packets that a message carries as its envelope, such as the SOAP envelopes of
 * the HTTP messages.
 */
public abstract class MessagePacket
{
}
