/*
 * Runs an HTTP/SOAP session whose outgoing non-fault packets are stamped with an enterprise code,
 * a timestamp and an MD5 signature, and whose incoming ones are checked against the same three
 * values. isPrepared must run before packets flow, since it loads the url, secret, enterprise code
 * and service code from the first Connection2 credential, while configure supplies charset and
 * transfer encoding. computeSignature is shared by preprocessPacket and postprocessPacket, so both
 * directions hash enterpriseCode + timestamp + secret in the same way. isExportable and
 * isImportable decide, from the session type and SOAP operation name, which packets may go out or
 * come in.
 */
package com.zalrelia.network.session.share;

import com.zalrelia.StringUtil;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message2.MessageNames;
import com.zalrelia.message2.ReplyMessage;
import com.zalrelia.message2.SendSms2;
import com.zalrelia.n.profile.Connection2;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session2.HttpSession2;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.params.ParamHolder;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.protocol.alternate.AlternateCodec;

import java.io.File;
import java.security.MessageDigest;
import java.util.Calendar;

public final class ShareSession
	extends HttpSession2
{
//---------------------------------------------------------------------------

	private String
		charset,
		encoding,
		secret,
		enterpriseCode,
		serviceCode;

//---------------------------------------------------------------------------

	public ShareSession(String text, String name)
	{
		// Every ShareSession is built with an AlternateCodec handed to the HttpSession2
		// constructor.
		super(text,name,new AlternateCodec());
	}

//---------------------------------------------------------------------------

	public void finalize()
	{
		// Parent cleanup runs first, and then the five string fields are cleared; a later
		// signature would then hash only the timestamp, because computeSignature treats null parts
		// as empty.
		super.finalize();
		charset = null;
		encoding = null;
		secret = null;
		enterpriseCode = null;
		serviceCode = null;
	}

//---------------------------------------------------------------------------

	public Transport toCredential(ConfigNode cfg)
	{
		// isPrepared casts the first credential back to Connection2, which matches the type built
		// here.
		return new Connection2(cfg);
	}

//---------------------------------------------------------------------------

	public boolean isPrepared()
	{
		Connection2 auth = (Connection2)getFirstCredential();
		// Without a credential the session is not prepared, and the url, secret and code fields
		// are left as they were.
		if(auth == null) {
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SHARESession",getLogName(),"loadUserProfiles").
				appendMessage("fail to get authenticate !").flush();
			return false;
		}
		url = auth.getValue("\\url",null);
		auth.getValue("\\.type",null);
		auth.load();
		// The secret is taken only after load() has run on the credential.
		secret = auth.getSecret();
		enterpriseCode = auth.getValue("\\enterprise_code",null);
		serviceCode = auth.getValue("\\service_code",null);
		return true;
	}

//---------------------------------------------------------------------------

	public boolean isExportable(SimplePacket pkt)
	{
		// Only SOAP packets can be exported, and only when checkPacket's table allows this
		// operation name for the current session type.
		if(pkt instanceof SoapPacket)
			return checkPacket(getType(),((SoapPacket)pkt).getOperation());
		return false;
	}

//---------------------------------------------------------------------------

	public boolean isImportable(SimplePacket pkt)
	{
		// This is the mirror of checkPacket: for example, a client transmitter exports request
		// names but imports response names, and a server receiver exports fault names but imports
		// nothing. A retriever accepts only "Fault" and "replyMessageResponse", and any unlisted
		// type is refused.
		if(pkt instanceof SoapPacket) {
			String name,type = getType();
			if((name = ((SoapPacket)pkt).getOperation()) == null || name.length() <= 0)
				return false;
			else if(type.equals("session.client.transmitter"))
				return MessageNames.isResponseName(name);
			else if(type.equals("session.client.receiver"))
				return MessageNames.isFaultName(name);
			else if(type.equals("session.client.transceiver"))
				return MessageNames.isKnownResponse(name);
			else if(type.equals("session.server.transmitter"))
				return MessageNames.isRequestName(name);
			else if(type.equals("session.server.receiver"))
				return false;
			else if(type.equals("session.server.transceiver"))
				return MessageNames.isKnownName(name);
			else if(type.equals("session.client.retriever"))
				return (name.equals("Fault")
					|| name.equals("replyMessageResponse"));
			else
				return false;
		}
		return false;
	}

//---------------------------------------------------------------------------

	protected boolean configure(ConfigNode cfg, File propDir)
	{
		// Both values are stored before delegating, and super.configure's result is returned
		// unchanged. preprocessPacket applies them only when they are non-empty, so a missing key
		// leaves the packet's own charset and encoding alone.
		charset = cfg.getString("\\charset",null);
		encoding = TransferEncoding.normalizeTransferEncoding(cfg.getString("\\encoding",null));
		return super.configure(cfg,propDir);
	}

//---------------------------------------------------------------------------

	private String computeSignature(String text)
	{
		try {
			StringBuffer buf;
			MessageDigest md;
			byte byt[];
			String str,result;
			// Null or empty parts count as empty strings, so the hashed text is enterpriseCode +
			// text + secret with absent pieces dropped; for example, code "E1", timestamp "T" and
			// secret "S" hash "E1TS".
			str = new StringBuffer().
				append(enterpriseCode != null && enterpriseCode.length() > 0? enterpriseCode: "").
				append(text != null && text.length() > 0? text: "").
				append(secret != null && secret.length() > 0? secret: "").
				toString();
			md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so signatures agree with another party
			// only if it encodes non-ASCII codes or secrets to the same bytes.
			md.update(str.getBytes());
			byt = md.digest();
			buf = new StringBuffer();
			for(int k=0;k<byt.length;++k)
				buf.append(Integer.toHexString((byt[k] & 0xff) | 0x100).substring(1));
			return buf.toString();
		}catch(Exception e) {
			// Any failure, such as MessageDigest lacking MD5, is logged and yields null, which
			// preprocessPacket treats as no signature.
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SHARESession",getLogName(),"getHashCode").
				appendException(e,false).flush();
		}
		return null;
	}

//---------------------------------------------------------------------------

	public boolean preprocessPacket(SimplePacket pkt)
	{
		// pkt is cast to SoapPacket and ParamHolder without a check, so callers must pass a packet
		// that is both. Fault packets go straight to super untouched.
		SoapPacket p = (SoapPacket)pkt;
		if(!p.isFault()) {
			ParamHolder ph = (ParamHolder)pkt;
			String str = ph.getPrimary();
			// A blank primary field is filled with the enterprise code, which is the value
			// postprocessPacket demands in that field.
			if(str == null || str.length() <= 0)
				ph.setPrimary(enterpriseCode);
			// After this block, str holds either the caller's secondary value or the freshly built
			// timestamp, and that value is what gets signed.
			str = ph.getSecondary();
			if(str == null || str.length() <= 0) {
				// timestamp as yyyyMMddHHmmssSSS
				long stime = System.currentTimeMillis();
				// Calendar.getInstance() uses the default time zone, so the timestamp is in local
				// time.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(stime);
				StringBuffer buf = new StringBuffer();
				buf.append(cal.get(Calendar.YEAR));
				// Calendar.MONTH is zero-based, hence the +1. Each two-digit field is left-padded
				// with '0', so month 3 becomes "03"; the year is not padded.
				int k = cal.get(Calendar.MONTH) + 1;
				if(k < 10)
					buf.append('0');
				buf.append(k);
				if((k = cal.get(Calendar.DAY_OF_MONTH)) < 10)
					buf.append('0');
				buf.append(k);
				if((k = cal.get(Calendar.HOUR_OF_DAY)) < 10)
					buf.append('0');
				buf.append(k);
				if((k = cal.get(Calendar.MINUTE)) < 10)
					buf.append('0');
				buf.append(k);
				if((k = cal.get(Calendar.SECOND)) < 10)
					buf.append('0');
				buf.append(k);
				// Milliseconds always take three digits: 7 becomes "007", 45 becomes "045" and 123
				// stays "123". With a four-digit year this gives 17 characters.
				k = cal.get(Calendar.MILLISECOND);
				if(k < 10)
					buf.append("00");
				else if(k < 100)
					buf.append('0');
				buf.append(k);
				str = buf.toString();
				ph.setSecondary(str);
			}
			// The signature covers the secondary value. A null or empty result from
			// computeSignature leaves the tertiary field as it was.
			if((str = computeSignature(str)) != null && str.length() > 0)
				ph.setTertiary(str);
			// Transport settings and the sendSms rewrite apply only to SafeParamHolder packets;
			// other packets get just the three fields above.
			if(pkt instanceof SafeParamHolder) {
				SafeParamHolder sp = (SafeParamHolder)pkt;
				sp.setHeader("SOAPAction","\"\"");
				if(charset != null && charset.length() > 0)
					sp.setCharset(charset);
				if(encoding != null && encoding.length() > 0)
					sp.setEncoding(encoding);
				if((str = sp.getOperation()) != null && str.length() > 0) {
					if(str.equals("sendSms")) { // check source address
						SendSms2 sms2 = (SendSms2)sp.getPayload();
						// The source number is forced to begin with serviceCode by overwriting its
						// first serviceCode.length() characters. With code "1234", "5678901"
						// becomes "1234" + "901" = "1234901", a value no longer than the code
						// becomes "1234", and an empty one is set to "1234". Nothing changes while
						// serviceCode is blank, and the sendSms payload must be a SendSms2.
						if(serviceCode != null && serviceCode.length() > 0) {
							if((str = sms2.spMobile) != null && str.length() > 0) {
								if(!str.startsWith(serviceCode)) {
									sms2.spMobile = serviceCode;
									if(str.length() > serviceCode.length())
										sms2.spMobile = new StringBuffer().append(sms2.spMobile).
											append(str.substring(serviceCode.length())).toString();
								}
							}else
								sms2.spMobile = serviceCode;
						}
					}
				}else if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SHARESession",getLogName(),"processRequest").
					appendMessage("fail to get SOAP command !").flush();
			}
		}
		return super.preprocessPacket(pkt);
	}

//---------------------------------------------------------------------------

	public boolean postprocessPacket(SimplePacket pkt)
	{
		SoapPacket p = (SoapPacket)pkt;
		// Checks run only on non-fault SafeParamHolder packets. Each failure returns false without
		// reaching super.postprocessPacket.
		if(!p.isFault()) {
			ParamHolder ph = (ParamHolder)pkt;
			if(pkt instanceof SafeParamHolder) {
				String srcId = ph.getPrimary();
				// The primary field must match enterpriseCode, compared with StringUtil.matches
				// with true as its third argument.
				if(!StringUtil.matches(srcId,enterpriseCode,true)) {
					if(DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SHARESession",getLogName(),"postprocess").
						appendMessage("invalid srcDeviceID !").flush();
					return false;
				}
				String tstamp = ph.getSecondary();
				// A length of 17, as preprocessPacket builds, or 19 is accepted; the characters
				// themselves are not parsed.
				if(tstamp == null || (tstamp.length() != 17 && tstamp.length() != 19)) {
					if(DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SHARESession",getLogName(),"postprocess").
						appendMessage("invalid timestamp !").flush();
					return false;
				}
				String hc = ph.getTertiary();
				// 32 is the length of computeSignature's hex output.
				if(hc == null || hc.length() != 32) {
					if(DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SHARESession",getLogName(),"postprocess").
						appendMessage("invalid hashcode !").flush();
					return false;
				}
				// The signature is recomputed over the received timestamp using this session's own
				// enterprise code and secret.
				if(!StringUtil.matches(computeSignature(tstamp),hc,false)) {
					if(DebugFlags.isEnabled(2315131683445145600L))
						SimpleLog.newBuffer("SHARESession",getLogName(),"postprocess").
						appendMessage("invalid authentication of request !").flush();
					return false;
				}
			}
		}
		return super.postprocessPacket(pkt);
	}

//---------------------------------------------------------------------------

	public boolean isSessionAuthenticated()
	{
		// Builds a ReplyMessage packet carrying a SessionInfo with session id and timeout -1,
		// status 0, and this session's flags and type. It sends the packet and then returns the
		// parent's answer whatever the send did.
		SafeParamHolder p = new SafeParamHolder();
		ReplyMessage m = new ReplyMessage();
		p.setPayload(m);
		p.sessionId = -1L;
		SessionInfo info = new SessionInfo();
		info.setSessionId(-1L);
		info.setTimeout(-1L);
		info.setFlags(getFlags());
		info.setType(getType());
		info.setStatus(0);
		p.setParameter(info);
		sendPacket(p);
		return super.isSessionAuthenticated();
	}

//---------------------------------------------------------------------------

	public static boolean checkPacket(String type, String name)
	{
		// This is the export side of the table that isImportable mirrors: a null or empty name is
		// refused, a retriever may send only "replyMessage", and a client receiver sends nothing.
		// type is dereferenced, so it must not be null.
		if(name != null && name.length() > 0) {
			if(type.equals("session.client.transmitter"))
				return MessageNames.isRequestName(name);
			else if(type.equals("session.client.receiver"))
				return false;
			else if(type.equals("session.client.transceiver"))
				return MessageNames.isKnownName(name);
			else if(type.equals("session.server.transmitter"))
				return MessageNames.isResponseName(name);
			else if(type.equals("session.server.receiver"))
				return MessageNames.isFaultName(name);
			else if(type.equals("session.server.transceiver"))
				return MessageNames.isKnownResponse(name);
			else if(type.equals("session.client.retriever"))
				return name.equals("replyMessage");
			else
				return false;
		}
		return false;
	}

//---------------------------------------------------------------------------
}

/* vi: set ts=4: */
