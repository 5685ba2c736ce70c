package com.zalrelia.message2;

import com.zalrelia.config.ConfigNode;

import java.io.PrintWriter;

public final class SendSmsResponse extends DeviceResponse {

	public SendSmsResponse() {
		super("sendSmsResponse");
	}

	/**
	 * Fields come from sendSmsReturn if present, otherwise from params. result defaults to -1 and
	 * the other missing fields to null.
	 */
	public final boolean fromParams(ConfigNode params) {
		if (!super.fromParams(params)) {
			return false;
		} 
		ConfigNode fault;
		if ((fault = params.getChild("sendSmsReturn")) == null) {
			fault = params;
		}
		srcDeviceId = fault.getString("\\srcDeviceID", null);
		timeStamp = fault.getString("\\timeStamp", null);
		hashCode = fault.getString("\\hashCode", null);
		result = fault.getInt("\\result", -1);
		errorCode = fault.getString("\\errorCode", null);
		return true;
	}

	
	public final void dump(PrintWriter pw) {
		dumpHeader("SHARESendSmsResponse", pw);
	}

}
