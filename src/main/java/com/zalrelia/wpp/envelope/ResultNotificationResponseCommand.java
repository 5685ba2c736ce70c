package com.zalrelia.wpp.envelope;

/**
 * Response to a Result_Notification command; it carries a result like the WPP PS response.
 */
public final class ResultNotificationResponseCommand extends WppPsResponseCommand {

	public ResultNotificationResponseCommand() {
		super("Result_Notification_Response");
	}
}
