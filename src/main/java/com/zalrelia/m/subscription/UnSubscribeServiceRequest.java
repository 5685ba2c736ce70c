/*
 * Unsubscribe request named UnSubscribeServiceReq, with no fields of its own.
 */
package com.zalrelia.m.subscription;

public final class UnSubscribeServiceRequest extends ServiceRequestBase2
{
    public UnSubscribeServiceRequest() { super("UnSubscribeServiceReq"); }
}
