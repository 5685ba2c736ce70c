/*
 * A gateway whose status dump begins with a header giving the gateway name and the current time,
 * then prints the details, the manager details and the session list; it does not call
 * super.dumpStatus, so the assistant list is left out.
 */
package com.zalrelia.gateway;

import com.zalrelia.SimpleTime;

import java.io.PrintWriter;

public
class StatusGateway extends BaseGateway
{
	public
	StatusGateway(String configValue, String name)
	{
		super(configValue, name);
	}


	public final void
	dumpStatus(PrintWriter printWriter)
	{
		printWriter.println(new StringBuffer().append("Status of gateway (name=\"").append(getGatewayName()).append("\") at ").append(SimpleTime.formatDateTime(System.currentTimeMillis())).toString());
		printWriter.println("-------------------------------------------------------------------------------");

		printDetails(printWriter);
		printManagerDetails(printWriter);
		printSessionList(printWriter);
	}
}
