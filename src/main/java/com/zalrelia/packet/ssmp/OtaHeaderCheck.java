package com.zalrelia.packet.ssmp;

/**
 * OTA content types carried in the SSMP.ota_type option: 1 ringtone, 2 operator logo, 3 group
 * graphic, 4 picture, 5 vcard, 6 vcalendar, 7 WAP push service indication, 8 WAP push service
 * loading.
 */
public final class OtaHeaderCheck
{
	public static boolean isOtaType(int type)
	{
		return type >= 1 && type <= 8;
	}

	/** Only the WAP push types are built into binary content before sending. */
	public static boolean needsEncoding(int type)
	{
		return type == 7 || type == 8;
	}

	/** OTA content needs the application port header besides the concatenation header. */
	public static boolean requiresLongHeader(int type)
	{
		return isOtaType(type);
	}
}
