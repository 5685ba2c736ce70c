/*
 * Session that sends and receives Packet frames over a DataStreamConnection or a Channel and turns
 * each incoming frame into the packet class for its command id. Two Packet buffers, one per
 * direction, are created once and reused. readPacket resets and fills inputPacket, wraps it, calls
 * onEncoded, and sets sessionId from sequence. writePacket casts the outgoing packet to Packet,
 * calls onDecoded on it, copies it into outputPacket and sends that. resizeBuffers can swap both
 * buffers' data arrays for larger ones.
 */
package com.zalrelia.transport.session.buffered;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.asiainfo.AsiainfoSubmitResponse;
import com.zalrelia.j.asiainfo.DeliverPacket;
import com.zalrelia.j.asiainfo.DeliverResponse;
import com.zalrelia.j.asiainfo.GenericResponse;
import com.zalrelia.j.asiainfo.LoginPacket;
import com.zalrelia.j.asiainfo.LoginResponse;
import com.zalrelia.j.asiainfo.Packet;
import com.zalrelia.j.asiainfo.StatusReport;
import com.zalrelia.j.asiainfo.StatusReportResponse;
import com.zalrelia.j.asiainfo.Submit;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.d.channel.Channel;
import com.zalrelia.transport.stream.StreamConnection;
import com.zalrelia.transport.stream.DataStreamConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final
class BufferedPacketSession
extends BaseSession
{
	private Packet inputPacket;
	private Packet outputPacket;
	
	public BufferedPacketSession() {
		super();
		inputPacket = new Packet();
		outputPacket = new Packet();
	}
	
	public final void finalize() {
		
		super.finalize();
		inputPacket = null;
		outputPacket = null;
	}
	
	/**
	 * Only sizes above 2048 take effect: 4096 gives each buffer a new 4096-byte array, while 1024
	 * or 2048 leaves both unchanged.
	 */
	public final void resizeBuffers(int packetSize) {
		
		if( packetSize > 2048 ) {
			
			inputPacket.setData(new byte[packetSize]);
			outputPacket.setData(new byte[packetSize]);
		}
	}

	public final SimplePacket readPacket()
		throws ConnectionException,	ProtocolException, IOException
	{
		Packet incoming = null;
		Connection connection = getConnection();
		if( connection == null)
			throw new ConnectionException("connnection is null");
		
		if( connection instanceof DataStreamConnection) {
			
			// The input stream must be a DataInputStream, or the cast throws ClassCastException.
			StreamConnection dscon = (StreamConnection) connection;
			inputPacket.reset();
			inputPacket.readFrom((DataInputStream)dscon.getInputStream());
			// The stream branch always yields a packet, while the channel branch below yields null
			// when offer returns false, and readPacket then returns null.
			incoming = inputPacket;
		}
		else if( connection instanceof Channel) {
			
			Channel channel = (Channel) connection;
			inputPacket.reset();
			if( channel.offer( inputPacket ) )
				incoming = inputPacket;
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported");
		}
		
		if( incoming != null ) {

			if( DebugFlags.isEnabled(1407374883553279L) )
				SimpleLog.logBuffer((SimpleBuffer)incoming);

			if( DebugFlags.isEnabled(12666373951979519L) )
				SimpleLog.logPacket(incoming);
			
			// wrap the raw packet in the type for its command id
			Packet packet = incoming;
			// Each response id here is its request id plus 128: for example, 2 maps to Submit and
			// 130 to AsiainfoSubmitResponse, while 128 on its own is the generic response.
			switch( packet.command ) {
			
			case 1:
				
				incoming = new LoginPacket(packet);
				break;
				
			case 129:
				
				incoming = new LoginResponse(packet);
				break;
				
			case 2:

				incoming = new Submit(packet);
				break;
				
			case 130:
				
				incoming = new AsiainfoSubmitResponse(packet);
				break;

			case 3:
				
				incoming = new DeliverPacket(packet);
				break;
				
			case 131:
				
				incoming = new DeliverResponse(packet);
				break;

			case 4:
				
				incoming = new StatusReport(packet);
				break;
				
			case 132:
				
				incoming = new StatusReportResponse(packet);
				break;
				
			case 128:
				
				incoming = new GenericResponse(packet);
				break;
				
			default:
				
				// Any other id, including 0, ends the read with ProtocolException after the frame
				// has already been read from the connection.
				throw new ProtocolException("command(0x" +
					HexFormat.toHex(packet.command) + ") not supported");
			}
			incoming.onEncoded();
			if( DebugFlags.isEnabled(12666373951979519L) )
				SimpleLog.logPacket(incoming);
			
			if( incoming == null ) {
				throw new ProtocolException("fail to unwrap packet(0x" +
						HexFormat.toHex(incoming.sessionId) + ")");
			}
			
			// The typed packet's sessionId is overwritten with its sequence before it is returned.
			incoming.sessionId = incoming.sequence;
		}
		return incoming;
	}

	public final void writePacket(SimplePacket outgoing)
		throws ConnectionException,	ProtocolException, IOException
	{
		// The cast requires a Packet or a subclass of it; any other SimplePacket throws
		// ClassCastException.
		Packet packet = (Packet)outgoing;
		// onDecoded runs on the caller's own packet before the copy, so the caller's object is
		// changed too.
		packet.onDecoded();
		
		if( DebugFlags.isEnabled(12666373951979519L) )
			SimpleLog.logPacket(packet);
		
		// outputPacket.copyFrom takes the packet, and outputPacket, not the caller's object, is
		// what gets written or sent below.
		outputPacket.copyFrom(packet);
		if( DebugFlags.isEnabled(12666373951979519L) )
			SimpleLog.logPacket(outputPacket);

		if( outputPacket == null ) {
			throw new ProtocolException("fail to wrap packet(0x" +
					HexFormat.toHex(outputPacket.sessionId) + ")");
		}

		// Raw buffer logging uses its own fixed mask, separate from the packet-log mask used
		// above.
		if( DebugFlags.isEnabled(1407374883553279L) )
			SimpleLog.logBuffer((SimpleBuffer)outputPacket);
		
		Connection connection = getConnection();
		if( connection == null)
			throw new ConnectionException("connection is null");
		
		if( connection instanceof DataStreamConnection) {
			
			StreamConnection dscon = (StreamConnection) connection;
			outputPacket.writeTo((DataOutputStream)dscon.getOutputStream());
		}
		else if( connection instanceof Channel) {
			
			Channel channel = (Channel) connection;
			channel.send( outputPacket );
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported");
		}
	}
}
