/*
 * Wires an SSMP dealer session into DealerSession. isPrepared reads the enterprise code, prefix
 * and service code from the first credential, and the pre- and postprocess hooks pass those three
 * values to SsmpSession's encode and decode helpers before handing the packet to the base class.
 * Request, response, enquire, import and export classification is delegated to CommandTypes and
 * SsmpSession, so this class adds only the profile values and the mapping from command id to
 * message type.
 */
package com.zalrelia.session.ssmp;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.Envelope;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.n.profile.ProfileReader;
import com.zalrelia.session.transactor.DealerSession;

public final class SsmpDealerSession extends DealerSession
{
	/**
	 * Set by isPrepared; the three string fields below are read from it.
	 */
	private ProfileReader authProfile;
	
	private String prefix;
	private String serviceCode;
	private String enterpriseCode;

	public SsmpDealerSession(String localeName, String localeType)
	{
		super(localeName, localeType);
	}

	@Override
	public final void finalize()
	{
		super.finalize();
		
		authProfile = null;
		
		prefix = null;
		serviceCode = null;
		enterpriseCode = null;
	}

	@Override
	public final boolean isPrepared()
	{
		// Only the first credential is used, and it must be a ProfileReader or the cast throws.
		authProfile = (ProfileReader) getFirstCredential();
		
		if (authProfile == null)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SSMPDealerSession", getName(), "loadUserProfiles").writeCString("fail to get authenticate !").flush();
			}
			
			return false;
		}

		// The values are re-read on each call, and any missing key reaches the encode and decode
		// helpers as null.
		enterpriseCode = authProfile.get("\\enterprise_code", null);
		prefix = authProfile.get("\\prefix", null);
		serviceCode = authProfile.get("\\service_code", null);

		return true;
	}

	@Override
	public final boolean isRequest(SimplePacket pdu)
	{
		return CommandTypes.isRequest(pdu.command);
	}

	@Override
	public final boolean isResponse(SimplePacket pdu)
	{
		return CommandTypes.isResponse(pdu.command);
	}

	@Override
	public final boolean isEnquire(SimplePacket pdu)
	{
		return CommandTypes.isEnquire(pdu.command);
	}

	@Override
	public final boolean isSupported(SimplePacket pdu)
	{
		// -2147483646 is 2 with the high bit set, so a command and its reply are both accepted.
		if ((pdu.command == 2) || (pdu.command == -2147483646))
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean isTransactional(SimplePacket pdu)
	{
		// -2147483643 is 5 with the high bit set.
		if ((pdu.command == 5) || (pdu.command == -2147483643))
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean isExportable(SimplePacket pdu)
	{
		return SsmpSession.isSendCommand(getType(), pdu.command);
	}

	@Override
	public final boolean isImportable(SimplePacket pdu)
	{
		// Import uses the opposite SsmpSession check for the same session type that isExportable
		// uses.
		return SsmpSession.isOppositeSendCommand(getType(), pdu.command);
	}

	@Override
	protected final boolean preprocessPacket(SimplePacket pdu)
	{
		switch (pdu.command)
		{
			// Each command id maps to one message class (3 ControlMessage, 4 DataMessage, 6
			// ReplyMessage, 7 LongMessageList); a packet with one of these ids but another class
			// makes the cast throw, and other ids go to the base unchanged.
			case 3:
				{
					SsmpSession.encodeShortMessage(prefix, serviceCode, enterpriseCode, (ControlMessage) pdu);

					break;
				}
			case 4:
				{
					SsmpSession.encodeLongMessage(prefix, serviceCode, enterpriseCode, (DataMessage) pdu);

					break;
				}
			case 6:
				{
					SsmpSession.encodeShortMessageList(prefix, serviceCode, enterpriseCode, (ReplyMessage) pdu);

					break;
				}
			case 7:
				{
					SsmpSession.encodeLongMessageList(prefix, serviceCode, enterpriseCode, (LongMessageList) pdu);

					break;
				}
		}
		
		return super.preprocessPacket(pdu);
	}

	@Override
	protected final boolean postprocessPacket(SimplePacket pdu)
	{
		// The same id-to-type rules as preprocessPacket, applied before the base decoder.
		switch (pdu.command)
		{
			case 3:
				{
					SsmpSession.decodeShortMessage(prefix, serviceCode, enterpriseCode, (ControlMessage) pdu);

					break;
				}
			case 4:
				{
					SsmpSession.decodeLongMessage(prefix, serviceCode, enterpriseCode, (DataMessage) pdu);

					break;
				}
			case 6:
				{
					SsmpSession.decodeShortMessageList(prefix, serviceCode, enterpriseCode, (ReplyMessage) pdu);

					break;
				}
			case 7:
				{
					SsmpSession.decodeLongMessageList(prefix, serviceCode, enterpriseCode, (LongMessageList) pdu);

					break;
				}
		}
		
		return super.postprocessPacket(pdu);
	}

	@Override
	public final boolean isSessionAuthenticated()
	{
		// As in the SMPP session, an envelope with session id -1 carrying the current flags and
		// type is sent before the base class decides the result.
		Envelope enquire = new Envelope(0);

		enquire.sessionId  = -1L;
		
		SessionInfo info = new SessionInfo();

		info.setSessionId(-1L);
		info.setExpiry(-1L);
		info.setFlags(getFlags());
		info.setType(getType());
		info.setPriority(0);
		
		enquire.setParameter(info);
		
		sendPacket(enquire);

		return super.isSessionAuthenticated();
	}
}
