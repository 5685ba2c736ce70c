package com.zalrelia.address;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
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
	 * displayOnly follows the inherited fields; the mail fields are not carried.
	 */
	public final void writeExternal(ObjectOutput oo) throws IOException
	{
		super.writeExternal(oo);

		oo.writeBoolean(displayOnly);
	}

	public final void readExternal(ObjectInput oi) throws IOException
	{
		super.readExternal(oi);

		displayOnly = oi.readBoolean();
	}

	public final void dump(PrintWriter pw)
	{
		pw.println("RFC2822Address.dump : dump address !");
		MailAddress.dumpMailFields(pw, this);

		pw.println(new StringBuffer().
				   append("\tdisplayOnly = ").append(displayOnly).toString());
	}
}
