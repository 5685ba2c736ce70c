package com.zalrelia.soap.common;

/** The statuses a gateway answers a Parlay X request with as a fault (EmptyBody.setStatus). */
public final class ResponseStatus
{
   /** The request was refused. */
   public static final String REJECTED = "REJECTED";

   private ResponseStatus()
   {
   }
}
