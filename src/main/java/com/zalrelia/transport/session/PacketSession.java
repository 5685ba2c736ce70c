/*
 * Base session that moves SimplePacket frames over a DataStreamConnection or a Channel. readPacket
 * fills the reused readBuffer, copies it into decodeBuffer, lets a subclass turn it into a typed
 * packet through unwrapPacket, and sets that packet's sessionId from its sequence. writePacket
 * runs the outgoing packet through encodeBuffer into writeBuffer and sends that. encodeBuffer and
 * decodeBuffer are not assigned here, so a subclass must set both before the first read or write.
 * needsReset lets a subclass trigger flushSession after a read or resetSession after a write.
 */
package com.zalrelia.transport.session;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.d.channel.Channel;
import com.zalrelia.protocol.channel.ChannelCodec;
import com.zalrelia.protocol.extended.BaseCodec;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.protocol.extchannel.ExtendedChannelCodec;
import com.zalrelia.d.c.packet.LegacyCommandFactory;
import com.zalrelia.protocol.primary.PrimaryCodec;
import com.zalrelia.transport.session.reply.ReplyState;
import com.zalrelia.d.c.routing.command.CommandRouter;
import com.zalrelia.protocol.status.StatusCodec;
import com.zalrelia.transport.stream.StreamConnection;
import com.zalrelia.transport.stream.DataStreamConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract
class PacketSession
extends BaseSession
{
	/**
	 * Mask given to DebugFlags.isEnabled before each packet log in readPacket and writePacket; it
	 * is set once in the constructor and never changed.
	 */
	private long checkMask;
	/**
	 * One reused buffer per direction: every read resets and refills readBuffer, and every write
	 * overwrites writeBuffer.
	 */
	private SimplePacket readBuffer;
	private SimplePacket writeBuffer;
	
	protected SimplePacket encodeBuffer;
	protected SimplePacket decodeBuffer;
	
	/**
	 * The first matching type in the chain picks checkMask, so a class that implements several of
	 * these gets the earliest one's mask; a class that matches none gets the last value.
	 */
	public PacketSession() {
		super();
		
		// debug mask depends on the concrete session type
		if( this instanceof ReplyState)
			checkMask = 12947848928690175L;
		else
		if( this instanceof CommandFactory)
			checkMask = 2814749767106559L;
		else
		if( this instanceof LegacyCommandFactory)
			checkMask = 3096224743817215L;
		else
		if( this instanceof CommandRouter)
			checkMask = 6755399441055743L;
		else
		if( this instanceof PrimaryCodec)
			checkMask = 9851624184872959L;
		else
		if( this instanceof BaseCodec)
			checkMask = 10133099161583615L;
		else
		if( this instanceof ChannelCodec)
			checkMask = 10414574138294271L;
		else
		if( this instanceof ExtendedChannelCodec)
			checkMask = 10696049115004927L;
		else
		if( this instanceof StatusCodec)
			checkMask = 10977524091715583L;
		else
			checkMask = 7599824371187711L;

		readBuffer = new SimplePacket();
		writeBuffer = new SimplePacket();
	}
	
	public void finalize() {
		
		super.finalize();
		
		readBuffer  = null;
		writeBuffer = null;
		encodeBuffer = null;
		decodeBuffer = null;
	}
	
	/**
	 * Defaults to false, so neither flushSession nor resetSession runs unless a subclass overrides
	 * this.
	 */
	protected boolean needsReset(SimplePacket simplePacket) {
		
		return false;
	}
	
	/**
	 * By default every packet is rejected, with its command shown in hex; a subclass must override
	 * this for readPacket to return anything, and returning null also makes readPacket throw.
	 */
	protected SimplePacket unwrapPacket(SimplePacket simplePacket)
		throws ProtocolException
	{
		throw new ProtocolException("packet(0x" +
				HexFormat.toHex(simplePacket.command) +
				") not supported");
	}

	public final SimplePacket readPacket()
		throws ConnectionException,	ProtocolException, IOException
	{
		SimplePacket incoming = null;
		Connection connection = getConnection();
		if( connection == null)
			throw new ConnectionException("connnection is null");
		
		if( connection instanceof DataStreamConnection) {
			
			// The input stream must be a DataInputStream, or the cast throws ClassCastException.
			StreamConnection dscon = (StreamConnection) connection;
			incoming = readBuffer;
			incoming.reset();
			incoming.readFrom((DataInputStream)dscon.getInputStream());
		}
		else if( connection instanceof Channel) {
			
			Channel channel = (Channel) connection;
			readBuffer.reset();
			// When offer returns false, incoming stays null and readPacket returns null without
			// decoding or logging; the stream branch above always sets incoming.
			if( channel.offer( readBuffer ) )
				incoming = readBuffer;
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported");
		}
		
		if( incoming != null ) {

			if( DebugFlags.isEnabled(1407374883553279L) )
				SimpleLog.logBuffer((SimpleBuffer)incoming);

			// The raw frame is copied into decodeBuffer, and onEncoded is called on that copy
			// before it is logged and passed to unwrapPacket.
			decodeBuffer.copyFrom(incoming);
			decodeBuffer.onEncoded();
			if( DebugFlags.isEnabled(checkMask) )
				SimpleLog.logPacket(decodeBuffer);
			
			incoming = unwrapPacket(decodeBuffer);
			if( incoming == null ) {
				throw new ProtocolException("fail to unwrap packet(0x" +
						HexFormat.toHex(decodeBuffer.sessionId) + ")");
			}
			
			incoming.onEncoded();
			incoming.onDecode();
			if( DebugFlags.isEnabled(checkMask) )
				SimpleLog.logPacket(incoming);
			
			// Whatever sessionId the unwrapped packet had is replaced by its sequence value.
			incoming.sessionId = incoming.sequence;
			if( needsReset( incoming ) ) {
				
				this.flushSession();
			}
		}
		return incoming;
	}

	public final void writePacket(SimplePacket outgoing)
		throws ConnectionException,	ProtocolException, IOException
	{
		if( DebugFlags.isEnabled(checkMask) )
			SimpleLog.logPacket(outgoing);
		
		// onEncode and onDecoded run on the caller's own packet, before it is copied into
		// encodeBuffer.
		outgoing.onEncode();
		outgoing.onDecoded();
		encodeBuffer.copyFrom(outgoing);
		encodeBuffer.onEncode();
		encodeBuffer.rewind(true, 0);
		if( DebugFlags.isEnabled(checkMask) )
			SimpleLog.logPacket(encodeBuffer);

		encodeBuffer.onDecoded();
		writeBuffer.copyFrom(encodeBuffer);
		if( writeBuffer == null ) {
			throw new ProtocolException("fail to wrap packet(0x" +
					HexFormat.toHex(writeBuffer.sessionId) + ")");
		}

		// Raw buffer logging uses a fixed mask shared with readPacket, not checkMask.
		if( DebugFlags.isEnabled(1407374883553279L) )
			SimpleLog.logBuffer((SimpleBuffer)writeBuffer);
		
		Connection connection = getConnection();
		if( connection == null)
			throw new ConnectionException("connection is null");
		
		if( connection instanceof DataStreamConnection) {
			
			StreamConnection dscon = (StreamConnection) connection;
			writeBuffer.writeTo((DataOutputStream)dscon.getOutputStream());
		}
		else if( connection instanceof Channel) {
			
			Channel channel = (Channel) connection;
			channel.send( writeBuffer );
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported");
		}
		
		// needsReset sees writeBuffer here, while the read side passes the unwrapped packet; a
		// reset runs only after the send returned without throwing.
		if( needsReset(writeBuffer) ) {
			
			this.resetSession();
		}
	}
}
