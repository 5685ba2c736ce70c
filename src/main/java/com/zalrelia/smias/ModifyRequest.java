package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 修改命令 (6). It has no body.
 */
public final class ModifyRequest extends MessageHeader
{
	public ModifyRequest( MessageHeader hdr )
	{
		super( hdr );
	}

	public final void encodeBody()
	{
		// no body
	}

	public final void decodeBody()
	{
		// no body
	}

	public final void dump( PrintWriter pw )
	{
		pw.println( "SMIASModify.dump : no parameters !" );
	}
}
