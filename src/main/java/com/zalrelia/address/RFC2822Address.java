package com.zalrelia.address;

import java.io.PrintWriter;

/**
 * RFC2822Address for SMTP/INTERNAL(RFC2822) mail server.
 */
public final class RFC2822Address extends MailAddress
{
	// Private field(s)
	private boolean displayOnly;

	/**
	 * Queries if the address should be displayed only.
	 *
	 * @return display only
	 */
	public final boolean isDisplayOnly()
	{
		return displayOnly;
	}

	/**
	 * Sets if the address should be displayed only.
	 *
	 * @param displayOnly
	 */
	public final void setDisplayOnly(boolean displayOnly)
	{
		this.displayOnly = displayOnly;
	}

	/**
	 * The inherited writeExternal and readExternal carry neither displayOnly nor the mail fields.
	 */
	public final void dump(PrintWriter pw)
	{
		pw.println("RFC2822Address.dump : dump address !");
		MailAddress.dumpMailFields(pw, this);

		pw.println(new StringBuffer().
				   append("\tdisplayOnly = ").append(displayOnly).toString());
	}
}
