/*
 * Models a cancel response with no body: encodeBody and decodeBody do nothing, so the message
 * holds only what the CmppMessage constructors set.
 */
package com.zalrelia.j.cmpp;

import java.io.PrintWriter;

/**
 * The CMPP cancel response, which carries no parameters.
 */
public final class CmppCancelResponse extends CmppMessage
{

   public CmppCancelResponse()
   {
      super(-2147483641, 0);
   }

   public CmppCancelResponse(int seq)
   {
      super(-2147483641, seq);
   }

   public CmppCancelResponse(CmppMessage msg)
   {
      super(msg);
   }

   /**
    * There are no body fields, so nothing is written here and decodeBody reads nothing.
    */
   public final void encodeBody()
   {}

   public final void decodeBody()
   {}

   public final void dump(PrintWriter out)
   {
      out.println("CMPPCancelResponse.dump : no parameters !");
   }

}
