/*
 * Request-side device message that adds no fields and only forwards its names.
 */
package com.zalrelia.message2;

/** 设备请求消息 */
public class DeviceRequest extends DeviceMessage {
	public DeviceRequest(String tName) {
		super(tName);
	}

	public DeviceRequest(String tNsName, String tName) {
		super(tNsName, tName);
	}
}
