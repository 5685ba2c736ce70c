/*
 * Carries the message id returned for a submit: onDecoded writes it into the body as a C string,
 * onEncoded reads it back, and isValid caps it at 64 characters before deferring to the
 * superclass.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

public final class MpcpSubmitResponse extends MpcpPacket 
{
    public String messageId;
    
    public MpcpSubmitResponse()
    {
	super(-2147483645, 0);
    }
    
    /**
     * Passes the same first argument as the no-argument constructor, but uses the given serial
     * number instead of 0.
     */
    public MpcpSubmitResponse(int serialNo)
    {
	super(-2147483645, serialNo);
    }
    
    public MpcpSubmitResponse(MpcpPacket proxy)
    {
	super(proxy);
    }

	@Override
	public final void finalize() 
	{ 
	    super.finalize();
	    
	    messageId = null;
	}
	
    public final boolean isValid()
    {
	if (messageId != null && messageId.length() > 64)
	{
	    if (DebugFlags.isEnabled(6473924464345152L))
	    {
		SimpleLog.newBuffer("MPCPSubmitResponse", "isValid").append("invalid message_id !").send();
	    }
	    
	    return false;
	}
	
	return super.isValid();
    }
    
    public final void onDecoded() throws ProtocolException
    {
	writeCString(messageId);
    }
    
    public final void onEncoded() throws ProtocolException
    {
	messageId = readCString();
    }

    public final void dump(PrintWriter out)
    {
	// A null messageId prints as "null" inside the quotes.
	out.println("MPCPSubmitResponse.dump : show parameters !");
	out.println("\tmessage_id = \"" + messageId + "\"");    
    }

}
