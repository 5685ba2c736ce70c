/*
 * Dumps a gateway address to a writer as a header line naming the class, followed by the address
 * field printed through SimpleAddress.dumpFields.
 */
package com.zalrelia.address;

import java.io.PrintWriter;

/**
 * GatewayAddress is the simple address of a gateway.
 */
public final class GatewayAddress extends SimpleAddress
{
	public final void dump(PrintWriter pw)
	{
		dumpWithName("GatewayAddress", pw);
	}

	public final void dumpWithName(String className, PrintWriter pw)
	{
		pw.println(new StringBuffer().append(className).
				   append(".dump : dump address !").toString());
		SimpleAddress.dumpFields(pw, this);
	}

}
