/*
 * Unsubscribe response named UnSubscribeServiceResp, with no fields of its own.
 */
package com.zalrelia.m.subscription;

public final class UnSubscribeServiceResponse extends ServiceResponseBase
{
    public UnSubscribeServiceResponse() { super("UnSubscribeServiceResp"); }
}
