/*
 * Carries the SMIAS bind. Its body holds variable-length strings written through MessageHeader's
 * putString, plus a fixed int key and two bytes. encodeBody and decodeBody share one order.
 * writeExternal and readExternal copy the same fields after the header state. dump prints them
 * with the password masked.
 */
package com.zalrelia.smias;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * SMIAS接口 -- 连接命令: SP id, the password looked up by its key, the key, the bind type (0
 * transmitter, 1 receiver, 2 transceiver) and the version.
 */
public final class BindRequest extends MessageHeader
{
	public String spId;
	public String password;
	/**
	 * Goes on the wire and into serialization, but dump does not print it.
	 */
	public int passwordKey;
	public byte bindType;
	public byte version;

	public BindRequest()
	{
		// Command id 1 is bind in MessageType.
		super( 1, 0 );
	}

	public BindRequest( MessageHeader hdr )
	{
		super( hdr );
	}

	/**
	 * Clears the string references after the superclass clean-up.
	 */
	public final void finalize()
	{
		super.finalize();
		spId = null;
		password = null;
	}

	/**
	 * The strings have no fixed width, so decodeBody must read the fields in exactly this order.
	 */
	public final void encodeBody() throws ProtocolException
	{
		putString( spId );
		putString( password );
		putInt( passwordKey );
		putByte( bindType );
		putByte( version );
	}

	public final void decodeBody() throws ProtocolException
	{
		spId = getString();
		password = getString();
		passwordKey = getInt();
		bindType = getByte();
		version = getByte();
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		ObjectWriter.write( out, spId );
		ObjectWriter.write( out, password );
		out.writeInt( passwordKey );
		out.writeByte( bindType );
		out.writeByte( version );
	}

	/**
	 * Reads the fields in writeExternal's order.
	 */
	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		spId = (String)SerialUtil.readSerialized( in );
		password = (String)SerialUtil.readSerialized( in );
		passwordKey = in.readInt();
		bindType = in.readByte();
		version = in.readByte();
	}

	public final void dump( PrintWriter pw )
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "SMIASBind.dump : show parameters !" ).append( Constants.NEWLINE );
		sb.append( "\tsp_id = \"" ).append( spId ).append( "\"" ).append( Constants.NEWLINE );
		// the password itself is masked so it never ends up in a dump
		sb.append( "\tpassword = \"" ).append( password == null ? null : "******" ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tbind_type = " ).append( bindType ).append( Constants.NEWLINE );
		sb.append( "\tversion = " ).append( version ).append( Constants.NEWLINE );
		pw.print( sb.toString() );
	}
}
