package com.zalrelia.servlet.action;

/**
 * Sends a user's short message to the service number of a table gateway, which writes it to the
 * service provider's deliver table: the same message as SmsDeliver's.
 */
public class InsertSSMPDeliver extends SmsDeliver
{
    public static final String className = new InsertSSMPDeliver().getClass().getName();
}
