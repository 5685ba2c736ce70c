package com.zalrelia.servlet.action;

/**
 * Notifies the service provider of a short message that a user sent to its service number: the
 * same message as SmsDeliver's, which a Parlay gateway sends as a notification.
 */
public class NotifySmsReception extends SmsDeliver
{
    public static final String className = new NotifySmsReception().getClass().getName();
}
