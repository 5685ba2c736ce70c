/*
 * Keeps protocol options as named properties. A boolean under a protocol's bare name, such as
 * SMPP, marks that protocol, its values live under PROTOCOL.field keys, and free-form options live
 * under OPTION.name keys. The protocol setters store a value only when it differs from a default,
 * mostly zero or empty, so an absent key stands for the default. buildOptionString and
 * parseOptionString turn the OPTION keys into and out of a name=value; string. clearOtherProtocols
 * and remove act on groups of keys by calling getValue on each.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.StringUtil;
import com.zalrelia.http.packet.Parameter;
import com.zalrelia.multipart.PropertiesMultipart;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class SsmpOptionsHeader extends PropertiesMultipart {

	/**
	 * Every group whose name differs from strProtocol, as StringUtil.isEqual compares them, has
	 * getValue called on its flag and its fixed list of field keys. Keys not in these lists,
	 * including OPTION keys, are not touched. SmppSubmitDecoder passes SMPP, so every group except
	 * SMPP is processed.
	 */
	public final void clearOtherProtocols(String strProtocol) {
		if (!StringUtil.isEqual(strProtocol, "SMPP", false)) {
			getValue("SMPP");
			getValue("SMPP.sub");
			getValue("SMPP.err");
			getValue("SMPP.text");
			getValue("SMPP.dlvrd");
			getValue("SMPP.esm_class");
		}
		if (!StringUtil.isEqual(strProtocol, "SMGP", false)) {
			getValue("SMGP");
			getValue("SMGP.msg_type");
			getValue("SMGP.sub");
			getValue("SMGP.err");
			getValue("SMGP.text");
			getValue("SMGP.dlvrd");
			getValue("SMGP.reserve");
			getValue("SMGP.submit_msg_type");
		}
		if (!StringUtil.isEqual(strProtocol, "SGIP", false)) {
			getValue("SGIP");
			getValue("SGIP.node_id");
			getValue("SGIP.reserve");
			getValue("SGIP.error_code");
			getValue("SGIP.agent_flag");
			getValue("SGIP.given_value");
			getValue("SGIP.mo_related_to_mt_flag");
		}
		if (!StringUtil.isEqual(strProtocol, "CNGP", false)) {
			getValue("CNGP");
			getValue("CNGP.sub_type");
			getValue("CNGP.sub");
			getValue("CNGP.err");
			getValue("CNGP.text");
			getValue("CNGP.dlvrd");
		}
		if (!StringUtil.isEqual(strProtocol, "CMPP", false)) {
			getValue("CMPP");
			getValue("CMPP.msg_id");
			getValue("CMPP.msg_ref");
			getValue("CMPP.pk_total");
			getValue("CMPP.pk_number");
			getValue("CMPP.reserve");
			getValue("CMPP.nodes_count");
			getValue("CMPP.msg_fwd_type");
			getValue("CMPP.registered_delivery");
			getValue("CMPP.src_terminal_type");
			getValue("CMPP.dest_terminal_type");
		}
		if (!StringUtil.isEqual(strProtocol, "SMIAS", false)) {
			getValue("SMIAS");
			getValue("SMIAS.message_mode");
		}
		if (!StringUtil.isEqual(strProtocol, "MPCP", false)) {
			getValue("MPCP");
			getValue("MPCP.message_mode");
		}
		if (!StringUtil.isEqual(strProtocol, "PROVISION", false)) {
			getValue("PROVISION");
			getValue("PROVISION.action_id");
			getValue("PROVISION.reason_id");
			getValue("PROVISION.access_mode");
			getValue("PROVISION.pid_type");
		}
		if (!StringUtil.isEqual(strProtocol, "PARLAY", false)) {
			getValue("PARLAY");
			getValue("PARLAY.transactionID");
			getValue("PARLAY.packageID");
			getValue("PARLAY.oldProductID");
			getValue("PARLAY.oldPackageID");
		}
		if (!StringUtil.isEqual(strProtocol, "WPP", false)) {
			getValue("WPP");
			getValue("WPP.href");
			getValue("WPP.notify_href");
		}
		if (!StringUtil.isEqual(strProtocol, "ASIAINFO", false)) {
			getValue("ASIAINFO");
			getValue("ASIAINFO.msg_id");
			getValue("ASIAINFO.content_ref");
		}
		if (!StringUtil.isEqual(strProtocol, "MM1", false)) {
			getValue("MM1");
			getValue("MM1.message_class");
			getValue("MM1.message_size");
			getValue("MM1.content_location");
		}
	}
	/**
	 * Options are addressed by their short name and optionKey adds the OPTION. prefix, so
	 * getOption("lang") reads OPTION.lang and gives null when it is absent.
	 */
	public final String getOption(String optName) {
		return super.getString(optionKey(optName),
				(String) null);
	}
	public final void setOption(String optName, String optValue) {
		// A null or empty value takes the same path as removeOption instead of being stored.
		if (optValue == null || optValue.length() <= 0)
			getValue(optionKey(optName));
		else
			setString(optionKey(optName), optValue);
	}
	public final void removeOption(String optName) {
		getValue(optionKey(optName));
	}
	/**
	 * A protocol's flag is a boolean under its bare name, e.g. "SGIP".
	 */
	public final boolean hasProtocol(String strProtocol, boolean defaultValue) {
		return getBoolean(strProtocol, defaultValue);
	}
	public final void setFlag(String strProtocol, boolean flag) {
		setBoolean(strProtocol, flag);
	}
	public final byte getByteOption(String key, byte defaultValue) {
		return getByte(key, defaultValue);
	}
	public final int getIntOption(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}
	/**
	 * Removes the protocol's flag and all its "PROTOCOL.name" values.
	 */
	public final void remove(String strProtocol) {
		Vector vecKeys = new Vector();
		// A key matches when it equals the protocol or starts with the protocol plus a dot, so
		// SMPP matches SMPP.err but not SMPPX. Matching keys are collected first and handled only
		// after the enumeration is done.
		for (Enumeration keysWalker = super.keys(); keysWalker != null
				&& keysWalker.hasMoreElements();) {
			String strKey = (String) keysWalker.nextElement();
			if (strKey.equals(strProtocol)
					|| strKey.startsWith(strProtocol + "."))
				vecKeys.addElement(strKey);
		}
		for (int idx = 0; idx < vecKeys.size(); idx++)
			getValue((String) vecKeys.elementAt(idx));
	}
	/**
	 * From here on, each setter stores its key only when the value is nonzero or non-empty, except
	 * for the two SGIP flags below, which have other defaults.
	 */
	public final void setSid(int sid) {
		if (sid != 0)
			setInt("SSMP.sid", sid);
	}
	public final void setReference(String ref) {
		if (ref != null && ref.length() > 0)
			setString("SSMP.reference", ref);
	}
	public final void setOtaType(int otaType) {
		if (otaType != 0)
			setInt("SSMP.ota_type", otaType);
	}
	public final void setSmiasMessageMode(byte msgMode) {
		if (msgMode != 0)
			setByte("SMIAS.message_mode", msgMode);
	}
	public final void setMpcpMessageMode(byte msgMode) {
		if (msgMode != 0)
			setByte("MPCP.message_mode", msgMode);
	}
	public final void setSmgpMsgType(byte msgType) {
		if (msgType != 0)
			setByte("SMGP.msg_type", msgType);
	}
	public final void setSmgpSubmitMsgType(byte msgType) {
		if (msgType != 0)
			setByte("SMGP.submit_msg_type", msgType);
	}
	public final void setSmgpReserve(String strReserve) {
		if (strReserve != null && strReserve.length() > 0)
			setString("SMGP.reserve", strReserve);
	}
	public final void setSgipNodeId(int nodeId) {
		if (nodeId != 0)
			setInt("SGIP.node_id", nodeId);
	}
	/**
	 * The agent flag's default is 1, not 0, so only other values are stored.
	 */
	public final void setSgipAgentFlag(byte agentFlag) {
		if (agentFlag != 1)
			setByte("SGIP.agent_flag", agentFlag);
	}
	public final void setSgipGivenValue(int givenValue) {
		if (givenValue != 0)
			setInt("SGIP.given_value", givenValue);
	}
	/**
	 * Here the default is 2, so a flag of 2 leaves no key behind.
	 */
	public final void setSgipMoRelatedToMtFlag(byte moFlag) {
		if (moFlag != 2)
			setByte("SGIP.mo_related_to_mt_flag", moFlag);
	}
	public final void setSgipReserve(String strReserve) {
		if (strReserve != null && strReserve.length() > 0)
			setString("SGIP.reserve", strReserve);
	}
	public final void setCngpSubType(byte subType) {
		if (subType != 0)
			setByte("CNGP.sub_type", subType);
	}
	public final void setCmppMsgId(long msgId) {
		if (msgId != 0L)
			setLong("CMPP.msg_id", msgId);
	}
	public final void setCmppMsgRef(byte msgRef) {
		if (msgRef != 0)
			setByte("CMPP.msg_ref", msgRef);
	}
	public final void setCmppPkTotal(byte pktTotal) {
		if (pktTotal != 0)
			setByte("CMPP.pk_total", pktTotal);
	}
	public final void setCmppPkNumber(byte pkNumber) {
		if (pkNumber != 0)
			setByte("CMPP.pk_number", pkNumber);
	}
	public final void setCmppRegisteredDelivery(byte regDelvFlag) {
		if (regDelvFlag != 0)
			setByte("CMPP.registered_delivery", regDelvFlag);
	}
	public final void setCmppReserve(String strReserve) {
		if (strReserve != null && strReserve.length() > 0)
			setString("CMPP.reserve", strReserve);
	}
	public final void setCmppDestTerminalType(byte destTerminalType) {
		if (destTerminalType != 0)
			setByte("CMPP.dest_terminal_type", destTerminalType);
	}
	public final void setProvisionActionId(int actionId) {
		if (actionId != 0)
			setInt("PROVISION.action_id", actionId);
	}
	public final void setProvisionReasonId(int reasonId) {
		if (reasonId != 0)
			setInt("PROVISION.reason_id", reasonId);
	}
	public final void setProvisionAccessMode(int accessMode) {
		if (accessMode != 0)
			setInt("PROVISION.access_mode", accessMode);
	}
	/**
	 * setOperation is another name for setProvisionActionId and follows the same zero-means-unset
	 * rule.
	 */
	public final void setOperation(int actionId) {
		setProvisionActionId(actionId);
	}
	public final void setPidType(int pidType) {
		if (pidType != 0)
			setInt("PROVISION.pid_type", pidType);
	}
	public final void setParlayTransactionId(String strTransactionId) {
		if (strTransactionId != null && strTransactionId.length() > 0)
			setString("PARLAY.transactionID", strTransactionId);
	}
	public final void setWppHref(String strHref) {
		if (strHref != null && strHref.length() > 0)
			setString("WPP.href", strHref);
	}
	public final void setMm1ContentLocation(String strContentLocation) {
		if (strContentLocation != null && strContentLocation.length() > 0)
			setString("MM1.content_location", strContentLocation);
	}
	public final String buildOptionString() {
		StringBuffer buffOptionString = new StringBuffer();
		// Only OPTION keys with a non-empty value are written, each as the text after its first
		// seven characters, an equals sign, the value and a semicolon; OPTION.lang with the value
		// en gives lang=en;. The order follows the key enumeration.
		for (Enumeration keysWalker = super.keys(); keysWalker != null
				&& keysWalker.hasMoreElements();) {
			String strKey;
			if ((strKey = (String) keysWalker.nextElement()) == null
					|| !strKey.startsWith("OPTION"))
				continue;
			String strValue;
			if ((strValue = getString(strKey, (String) null)) == null
					|| strValue.length() <= 0)
				continue;
			// A key that is just OPTION, six characters long, has no suffix and is skipped.
			if (strKey.length() < "OPTION".length() + 1)
				continue;
			buffOptionString
					.append(strKey.substring("OPTION".length() + 1))
					.append('=').append(strValue).append(';');
		}

		return buffOptionString.toString();
	}
	/**
	 * Splits the input on semicolons, which yields no empty pieces, and parses each piece with
	 * Parameter; invalid pieces and pieces with empty values are dropped. It returns true whenever
	 * it completes.
	 */
	public final boolean parseOptionString(String strOptionString) {
		StringTokenizer tokenizerOptionString = new StringTokenizer(
				strOptionString, ";");
		while (tokenizerOptionString.hasMoreElements()) {
			String strOption;
			if ((strOption = (String) tokenizerOptionString.nextElement()) == null
					|| strOption.length() <= 0)
				continue;
			Parameter servParser;
			(servParser = new Parameter()).parse(strOption);
			if (!servParser.isValid()
					|| servParser.isValueEmpty())
				continue;
			// Names beginning with OPTION, SMPP or SMIAS are stored as given. Any other name, such
			// as lang, goes through setOption and lands under OPTION.lang, which buildOptionString
			// writes back as lang.
			String name;
			// names without a known prefix are stored as options
			if (!(name = servParser.getName()).startsWith("OPTION")
					&& !name.startsWith("SMPP")
					&& !name.startsWith("SMIAS"))
				setOption(name, servParser.getValue());
			else
				setString(name, servParser.getValue());
		}

		return true;
	}
	public final void dump(PrintWriter msgPrintWriter) {
		dumpNamed("SSMPMultipart", msgPrintWriter);
	}

	/**
	 * Builds the storage key for a short option name, for example OPTION.lang for lang.
	 */
	private static final String optionKey(String optName) {
		StringBuffer buffKey = new StringBuffer();
		buffKey.append("OPTION").append('.').append(optName);
		return buffKey.toString();
	}
}
