package com.zalrelia.parlay;

/** A gateway that indicates the service codes it was configured with (the VAC gateways). */
public interface IndicationServiceCodeHolder
{
   /** The configured service names, or null when there is none. */
   String[] getServiceNames();
}
