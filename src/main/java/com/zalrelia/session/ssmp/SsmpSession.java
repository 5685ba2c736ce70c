/*
 * Runs the handshake and per-message rewriting for one packet session over a StatusCodec
 * transport. isPrepared loads a profile and three codes from it. login on the client side and
 * isCloseable on the server side then exchange a bind request and a connect response, checking a
 * timestamp-derived digest against that profile, and set the authenticated flag; canDisconnect
 * exchanges unbind packets and clears the flag. In between, preprocessPacket and postprocessPacket
 * rewrite the addresses and text coding of commands 3, 4, 6 and 7 with the stored codes before the
 * parent class sees the packet.
 */
package com.zalrelia.session.ssmp;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.ProfileReader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.BindRequest;
import com.zalrelia.packet.ssmp.ConnectResponse;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.ssmp.Envelope;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.ErrorText;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.ssmp.UnbindRequest;
import com.zalrelia.packet.ssmp.UnbindResponse;
import com.zalrelia.protocol.status.StatusCodec;
import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

/**
 * Every transport call below casts getTransport() to StatusCodec, so it relies on the codec handed
 * to the parent constructor.
 */
public final class SsmpSession extends PacketSession
{
	/**
	 * Set by isPrepared and read by login and isCloseable for the enterprise code and the digest,
	 * so those calls need isPrepared to have returned true first.
	 */
	private ProfileReader store;
	/**
	 * Address prefix that the encoders add and the decoders remove, through AddressPrefixes.
	 */
	private String prefix;
	/**
	 * Leading text forced onto one address of each rewritten message by the applyPrefix overloads;
	 * null or empty turns that step off.
	 */
	private String serviceCode;
	private String enterpriseCode;
	
	public SsmpSession(String name, String sessionType)
	{
		super(name, sessionType, new StatusCodec());
	}
	
	/**
	 * Drops the profile and the codes after the parent's finalize, so later packet rewriting would
	 * see null codes.
	 */
	public final void finalize()
	{
        super.finalize();
		// destroy store
        store = null;
        // reset codes
        prefix = null;
        serviceCode = null;
        enterpriseCode = null;
	}
	
	public final boolean isPrepared()
	{
	
        // Loads the profile that login() and isCloseable() read from. Until this returns true, the
        // store is null and both of them would fail on it.
        if((store=(ProfileReader)getFirstCredential())==null)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"loadUserProfiles").message("fail to get authenticate !").flush();
			}	
			return false;
		}
		enterpriseCode = store.getString("\\enterprise_code", null);
		prefix = store.getString("\\prefix", null);
		serviceCode = store.getString("\\service_code", null);
		return true;
    }
	
	/**
	 * Request, response and enquire classification is left to CommandTypes, keyed only on the
	 * command number.
	 */
	public final boolean isRequest(SimplePacket packet)
	{
		return CommandTypes.isRequest(packet.command);
	}
	
	public final boolean isResponse(SimplePacket packet)
	{
		return CommandTypes.isResponse(packet.command);
	}
	
	public final boolean isEnquire(SimplePacket packet)
	{
		return CommandTypes.isEnquire(packet.command);
	}
	
	public final boolean isSupported(SimplePacket packet)
	{
		// Matches the same pair of command values that canDisconnect treats as an incoming
		// terminate request and as a terminate response.
		return ((packet.command == 2) || (packet.command == -2147483646));
	}
	
	public final boolean isTransactional(SimplePacket packet)
	{
		return ((packet.command == 5) || (packet.command == -2147483643));
	}
	
	public final boolean isExportable(SimplePacket packet)
	{
		// A packet is exportable when its command is one this session's own type sends; see
		// isSendCommand.
		return isSendCommand(getType(), packet.command);
	}
	
	public final boolean isImportable(SimplePacket packet)
	{
		// Importable is the mirror case: the command is one the opposite side of this session type
		// sends.
		return isOppositeSendCommand(getType(), packet.command);
	}
	
	/**
	 * Only commands 3, 4, 6 and 7 are rewritten, each cast to its message class, so a packet with
	 * one of those numbers must be of that class or the cast throws. Any other command passes
	 * through unchanged.
	 */
	protected final boolean preprocessPacket(SimplePacket packet)
	{
		// convert/add address prefix
		switch(packet.command)
		{
			case 3:
				encodeShortMessage(prefix, serviceCode, enterpriseCode, (ControlMessage)packet);
				break;
				
			case 4:
				encodeLongMessage(prefix, serviceCode, enterpriseCode, (DataMessage)packet);
				break;
				
			case 6:
				encodeShortMessageList(prefix, serviceCode, enterpriseCode, (ReplyMessage)packet);
				break;
				
			case 7:
				encodeLongMessageList(prefix, serviceCode, enterpriseCode, (LongMessageList)packet);
				break;
		}
		// process other logic
		return super.preprocessPacket(packet);
	}
	
	// decode Ssmp message
	protected final boolean postprocessPacket(SimplePacket packet)
	{
		// Mirror of preprocessPacket: the same four commands get their prefix removed and their
		// text coding restored before the parent's handling.
		switch(packet.command)
		{
			case 3:
				decodeShortMessage(prefix, serviceCode, enterpriseCode, (ControlMessage)packet);
				break;
				
			case 4:
				decodeLongMessage(prefix, serviceCode, enterpriseCode, (DataMessage)packet);
				break;
				
			case 6:
				decodeShortMessageList(prefix, serviceCode, enterpriseCode, (ReplyMessage)packet);
				break;
				
			case 7:
				decodeLongMessageList(prefix, serviceCode, enterpriseCode, (LongMessageList)packet);
				break;
		}
		// process other logic
		return super.postprocessPacket(packet);
	}
	
	// send connect request packet
    public final boolean login()
    {
    	// build connect packet
		BindRequest request = new BindRequest();
		// set timestamp
		request.timestamp = Codec.formatTimestamp(System.currentTimeMillis());
		// set enterprise code
		request.enterpriseCode = store.getString("\\enterprise_code", null);
		// generate password
		request.digest = store.authenticateSequence(Codec.parseTimestamp(request.timestamp));
		// get connect mode
		if(SessionTypeChecks.isTransmitter(getType())) request.bindType = 1;
		else if(SessionTypeChecks.isReceiver(getType())) request.bindType = 2;
		else if(SessionTypeChecks.isTransceiver(getType())) request.bindType = 3;
		else
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message("invalid type of session !").flush();
			}
			return false;
		}
		// assign sequence startup
		request.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();
		// check packet before send
		if(!request.isValid())
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message("invalid SSMP connect !").flush();
			}
			return false;
		}
		try
		{
			((StatusCodec)getTransport()).writePacket(request);
			// read & parse connect packet
			Response response = null;
			// The reply is accepted only if it has the expected command value, echoes our sequence
			// and carries error 0; each failure is logged and returns false without marking the
			// session authenticated.
			if((response=(Response)((StatusCodec)getTransport()).readPacket())==null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message("fail to read packet !").flush();
				}
				return false;
			}
			else if(response.command!=-2147483647)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message("invalid connect response packet !").flush();
				}
				return false;
			}
			else if(response.sequence!=request.sequence)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message("sequence is not according to previous !").flush();
				}
				return false;
			}
			else if(((ConnectResponse)response).error!=0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").message().append(ErrorText.describe(((ConnectResponse)response).error)).append(" !").flush();
				}
				return false;
			}
    		setAuthenticated(true);
			return true;
		}
		catch(Exception ex)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"login").exception(ex, false).flush();
			}
			return false;
		}
    }

    // send connect respond packet
    public final boolean isCloseable()
    {
    	try
    	{
			// read & parse connect packet
			Response response = null;
			// Despite the name, this is the server side of the bind: it reads the client's bind
			// request, validates it and answers with a connect response.
			if((response=(Response)((StatusCodec)getTransport()).readPacket())==null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").message("fail to read packet !").flush();
				}
				return false;
			}
			else if(response.command!=1)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").message("invalid connect packet !").flush();
				}
				return false;
			}
			BindRequest request = (BindRequest)response;
			// check sequence
			if(request.sequence != 1)
			{
				if(DebugFlags.isEnabled(2315131683445145600L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").message().append("sequence starts at ").appendNumber(request.sequence).flush();
				}
				setTimer(request.sequence + 1);
			}
			// check session mode
			switch(request.bindType)
			{
				case 1:
					setType("session.server.transmitter");
					break;
				case 2:
					setType("session.server.receiver");
					break;
				case 3:
					setType("session.server.transceiver");
					break;
				default:
					if(DebugFlags.isEnabled(-9214083362623324160L))
					{
						SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").message().append("invalid bind_type(").append(request.bindType).append(") !").flush();
					}
					return false;
			}
			// build connect_respond response
			ConnectResponse respond = new ConnectResponse(response.sequence);
			// The digest is recomputed from the client's own timestamp, so both sides derive it
			// from the same input.
			byte[] password = store.authenticateSequence(Codec.parseTimestamp(request.timestamp));
			// Checks run in order, and the first failure sets the error: an enterprise code
			// mismatch gives 2, a digest mismatch gives 3, and otherwise a BaseGateway parent
			// decides by its authorize result.
			if(!StringUtil.isEqual(request.enterpriseCode, store.getString("\\enterprise_code", null), false)) respond.error = 2;
			else if(!StringUtil.isEqual(request.digest, password, false)) respond.error = 3;
			else if(getParent() instanceof BaseGateway) respond.error = ((BaseGateway)getParent()).authorize(getType2(), getType()) ? -1 : 0;
			// send respond packet
			((StatusCodec)getTransport()).writePacket(respond);
			// check connect status
			if(respond.error!=0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").message().append("invalid status(").append(respond.error).append(") !").flush();
				}
				return false;
			}
    		setAuthenticated(true);
			return true;
		}
		catch(Exception ex)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"accept").exception(ex, false).flush();
			}
			return false;
		}
    }

	// send terminate request/respond packet
	public final boolean canDisconnect()
	{
		// build terminate packet
		UnbindRequest request = new UnbindRequest();
		// The terminate request takes the next value from the session's sequence counter.
		request.sequence = getTimer();
		try
		{
			((StatusCodec)getTransport()).writePacket(request);
			// read & parse terminate packet
			Response response = null;
			if((response=(Response)((StatusCodec)getTransport()).readPacket())==null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"logout").message("fail to read packet !").flush();
				}
				return false;
			}
			else if(response.command==2)
			{
				UnbindResponse respond = new UnbindResponse(response.sequence);
	 			((StatusCodec)getTransport()).writePacket(respond);
				if(DebugFlags.isEnabled(1162210178838298624L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"logout").message("terminate request was received !").flush();
				}					
			}
			else if(response.command!=-2147483646)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"logout").message("invalid terminate response packet !").flush();
				}
				return false;
			}
			else
			{
				if(DebugFlags.isEnabled(1162210178838298624L))
				{
					SimpleLog.newBuffer("SSMPSession",getIdentity(),"logout").message("terminate response was received !").flush();
				}		
			}
			// Both accepted branches clear the authenticated flag; an unexpected command or an
			// exception leaves it set.
			setAuthenticated(false);
			return true;
		}
		catch(Exception ex)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPSession",getIdentity(),"logout").exception(ex, false).flush();
			}
			return false;
		}
	}
	
    public final boolean isSessionAuthenticated()
    {
 		// send session info packet first
		Envelope envelope = new Envelope(0);
		envelope.sessionId = -1L;
		SessionInfo session = new SessionInfo();
		session.setId(-1L);
		session.setFlags(-1L);
		// This call replaces the -1 set just above, so the envelope carries the session's current
		// flags.
		session.setFlags(getFlags());
		session.setType(getType());
		session.setStatus(0);
		envelope.setParameter(session);
		sendPacket(envelope);
	 	return super.isSessionAuthenticated();
    }
 	
 	// is send command ?
    public static boolean isSendCommand(String sessionType, int command)
    {
    	// Each of the six session type strings selects the CommandTypes table for what that role
    	// sends; any other string gives false, and a null type throws NullPointerException from
    	// equals.
    	if(sessionType.equals("session.client.transmitter"))
    	{
    		return CommandTypes.isClientTransmitterCommand(command);
    	}
    	else if(sessionType.equals("session.client.receiver"))
    	{
    		return CommandTypes.isClientReceiverCommand(command);
    	}
    	else if(sessionType.equals("session.client.transceiver"))
    	{
    		return CommandTypes.isClientTransceiverCommand(command);
    	}
    	if(sessionType.equals("session.server.transmitter"))
    	{
    		return CommandTypes.isServerTransmitterCommand(command);
    	}
    	else if(sessionType.equals("session.server.receiver"))
    	{
    		return CommandTypes.isServerReceiverCommand(command);
    	}
    	else if(sessionType.equals("session.server.transceiver"))
    	{
    		return CommandTypes.isServerTransceiverCommand(command);
    	}
    	return false;
    }
 	// is opposite send command ?
    public static boolean isOppositeSendCommand(String sessionType, int command)
    {
    	// Same six types as isSendCommand but with client and server swapped, so a client
    	// transmitter accepts what a server transmitter sends, and the other way round.
    	if(sessionType.equals("session.client.transmitter"))
    	{
    		return CommandTypes.isServerTransmitterCommand(command);
    	}
    	else if(sessionType.equals("session.client.receiver"))
    	{
    		return CommandTypes.isServerReceiverCommand(command);
    	}
    	else if(sessionType.equals("session.client.transceiver"))
    	{
    		return CommandTypes.isServerTransceiverCommand(command);
    	}
    	else if(sessionType.equals("session.server.transmitter"))
    	{
    		return CommandTypes.isClientTransmitterCommand(command);
    	}
    	else if(sessionType.equals("session.server.receiver"))
    	{
    		return CommandTypes.isClientReceiverCommand(command);
    	}
    	else if(sessionType.equals("session.server.transceiver"))
    	{
    		return CommandTypes.isClientTransceiverCommand(command);
    	}
    	return false;
    }
    	
	// add predefined prefix for address
	private static void applyPrefix(String serviceCode, String enterpriseCode, ControlMessage message)
	{
	 	// Makes the source address start with serviceCode by overwriting its first characters.
	 	// With serviceCode "1065", address "13800" becomes "1065" + "0" = "10650"; an address no
	 	// longer than the code, such as "12", becomes just "1065"; an address already starting
	 	// with "1065" is left alone.
	 	if((serviceCode!=null)&&(serviceCode.length()>0))
	 	{
	 		String address = message.sourcePeer;
	 		if((address==null)||(address.length()<=0))
	 		{
	 			message.sourcePeer = serviceCode;
	 		}
	 		else if(!address.startsWith(serviceCode))
	 		{
	 			message.sourcePeer = serviceCode;
	 			if(address.length()>serviceCode.length())
	 			{
	 				message.sourcePeer += address.substring(serviceCode.length());
	 			}
	 		}
	 	}
	}
	
	private static void applyPrefix(String serviceCode, String enterpriseCode, DataMessage message)
	{
		// Works on the first destination only. An empty or null list becomes a one-element array
		// holding serviceCode, but only when a service code exists; otherwise the list stays as it
		// was.
		if((message.destinationPeers==null)||(message.destinationPeers.length<=0))
		{
			if((serviceCode!=null)&&(serviceCode.length()>0))
			{
				message.destinationPeers = new String[1];
				message.destinationPeers[0] = serviceCode;
			}
		}
		else if((serviceCode==null)||(serviceCode.length()<=0))
		{
			// nothing to apply without a service code
		}
		else if((message.destinationPeers[0]==null)||(message.destinationPeers[0].length()<=0))
		{
			message.destinationPeers[0] = serviceCode;
		}
		else if(!message.destinationPeers[0].startsWith(serviceCode))
		{
			String address = message.destinationPeers[0];
			message.destinationPeers[0] = serviceCode;
			if(address.length()>serviceCode.length())
			{
				message.destinationPeers[0] += address.substring(serviceCode.length());
			}
		}
	}
	
	// apply service code, convert address prefix and recode content
	public static void encodeShortMessage(String prefix, String serviceCode, String enterpriseCode, ControlMessage message)
	{
		// The service code is applied before the prefix is added to every destination, so
		// AddressPrefixes sees the already-rewritten addresses.
		applyPrefix(serviceCode, enterpriseCode, message);
		// convert prefix for address
		message.destinationPeers = AddressPrefixes.addPrefixToAll(prefix, message.destinationPeers);
		
		 // recode content if needed
		if(((message.coding&0xF0)==0x00)&&((message.coding&0x0F)==8))
		{
			// modify dataCoding
			message.coding &= ~0x0F;
			message.coding |= 0x0F;
			// recode message content
			if((message.content!=null)&&(message.content.length>0))
			{
				message.content = TextCodec.convertTo(message.content, "gb2312");
			}
		}
	}
	public static void encodeLongMessage(String prefix, String serviceCode, String enterpriseCode, DataMessage message)
	{
		// For long messages the service code goes onto the first destination, while the address
		// prefix goes onto the source address.
		applyPrefix(serviceCode, enterpriseCode, message);
		// convert prefix for address
		message.sourcePeer = AddressPrefixes.addPrefix(prefix, message.sourcePeer);
		
		 // recode content if needed
		if(((message.coding&0xF0)==0x00)&&((message.coding&0x0F)==8))
		{
			// modify dataCoding
			message.coding &= ~0x0F;
			message.coding |= 0x0F;
			// recode message content
			if((message.content!=null)&&(message.content.length>0))
			{
				message.content = TextCodec.convertTo(message.content, "gb2312");
			}
		}
	}
			
	// apply service code, remove address prefix and recode content
	public static void decodeShortMessage(String prefix, String serviceCode, String enterpriseCode, ControlMessage message)
	{
		// Decoding reapplies the service code as well, then removes the prefix from every
		// destination.
		applyPrefix(serviceCode, enterpriseCode, message);
		// delete prefix from address
		message.destinationPeers = AddressPrefixes.removePrefixFromAll(prefix, message.destinationPeers);
		// Any coding whose low nibble is 0x0F is turned back to low nibble 8, whatever its high
		// nibble: 0x0F becomes 0x08, 0x1F becomes 0x18. Non-empty content is converted back from
		// gb2312.
		if((message.coding&0x0F)==0x0F)
		{
			// modify dataCoding
			message.coding &= ~0x0F;
			message.coding |= 0x08;
			// recode message content
			if((message.content!=null)&&(message.content.length>0))
			{
				message.content = TextCodec.convertFrom(message.content, "gb2312");
			}
		}
	}
	public static void decodeLongMessage(String prefix, String serviceCode, String enterpriseCode, DataMessage message)
	{
		// Reapplies the service code to the first destination, then removes the address prefix
		// from the source address.
		applyPrefix(serviceCode, enterpriseCode, message);
		// delete prefix from address
		message.sourcePeer = AddressPrefixes.removePrefix(prefix, message.sourcePeer);
		if((message.coding&0x0F)==0x0F)
		{
			// modify dataCoding
			message.coding &= ~0x0F;
			message.coding |= 0x08;
			// recode message content
			if((message.content!=null)&&(message.content.length>0))
			{
				message.content = TextCodec.convertFrom(message.content, "gb2312");
			}
		}
	}
			
    // add predefined prefix for address
	private static void applyPrefix(String serviceCode, String enterpriseCode, ReplyMessage message)
	{
		// Same overwrite of the source address as the ControlMessage overload, for reply messages.
		if((serviceCode!=null)&&(serviceCode.length()>0))
		{
			String address = message.sourcePeer;
			if((address==null)||(address.length()<=0))
			{
				message.sourcePeer = serviceCode;
			}
			else if(!address.startsWith(serviceCode))
			{
				message.sourcePeer = serviceCode;
				if(address.length()>serviceCode.length())
				{
					message.sourcePeer += address.substring(serviceCode.length());
				}
			}
		}
	}
			
	// add predefined prefix for address
	private static void applyPrefix(String serviceCode, String enterpriseCode, LongMessageList message)
	{
		if((serviceCode!=null)&&(serviceCode.length()>0))
		{
			// A null or empty destination list is read as an empty first address, so the branch
			// below can create a one-element array for serviceCode.
			String address = ((message.destinationPeers!=null)&&(message.destinationPeers.length>0)) ? message.destinationPeers[0] : null;
			if((address==null)||(address.length()<=0))
			{
				if((message.destinationPeers==null)||(message.destinationPeers.length<=0)) message.destinationPeers = new String[1];
				message.destinationPeers[0] = serviceCode;
			}
			else if(!address.startsWith(serviceCode))
			{
				message.destinationPeers[0] = serviceCode;
				if(address.length()>serviceCode.length())
				{
					message.destinationPeers[0] += address.substring(serviceCode.length());
				}
			}
		}
	}
			
	// apply service code and convert address prefix
	public static void encodeShortMessageList(String prefix, String serviceCode, String enterpriseCode, ReplyMessage message)
	{
		// Reply lists get the service code on their source address and the prefix on every
		// destination, with no recoding of content.
		applyPrefix(serviceCode, enterpriseCode, message);
		// convert prefix for address
		message.destinationPeers = AddressPrefixes.addPrefixToAll(prefix, message.destinationPeers);
	}
	public static void encodeLongMessageList(String prefix, String serviceCode, String enterpriseCode, LongMessageList message)
	{
		// Long message lists get the service code on their first destination and the prefix on
		// their source address, with no recoding of content.
		applyPrefix(serviceCode, enterpriseCode, message);
		// convert prefix for address
		message.sourcePeer = AddressPrefixes.addPrefix(prefix, message.sourcePeer);
	}
			
	// apply service code and remove address prefix
	public static void decodeShortMessageList(String prefix, String serviceCode, String enterpriseCode, ReplyMessage message)
	{
		// Reapplies the service code to the source address, then removes the prefix from every
		// destination.
		applyPrefix(serviceCode, enterpriseCode, message);
		// delete prefix from address
		message.destinationPeers = AddressPrefixes.removePrefixFromAll(prefix, message.destinationPeers);
	}
	public static void decodeLongMessageList(String prefix, String serviceCode, String enterpriseCode, LongMessageList message)
	{
		// Reapplies the service code to the first destination, then removes the prefix from the
		// source address.
		applyPrefix(serviceCode, enterpriseCode, message);
		// delete prefix from address
		message.sourcePeer = AddressPrefixes.removePrefix(prefix, message.sourcePeer);
	}
}
