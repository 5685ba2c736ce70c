/*
 * An empty-bodied message: encodeBody and decodeBody do nothing and dump prints a fixed line, so
 * only the state held by CmppMessage is carried.
 */
package com.zalrelia.j.cmpp;

public final class ActiveTestRequest extends CmppMessage
{
	public ActiveTestRequest()
	{
		super(8, 0);
	}

	public ActiveTestRequest(int seqNr)
	{
		super(8, seqNr);
	}

	public ActiveTestRequest(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() 
	{
	}

	public final void decodeBody() 
	{
	}

	public final void dump(java.io.PrintWriter out)
	{
		out.println("CMPPActiveTest.dump : no parameters !");
	}
}
