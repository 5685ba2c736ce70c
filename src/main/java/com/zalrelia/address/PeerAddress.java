package com.zalrelia.address;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * PeerAddress is a simple address with a type.
 */
public class PeerAddress extends SimpleAddress
{
	// Private field(s)
	private String type;

	/**
	 * Overrides finalize()
	 */
	public void finalize()
	{
		// Clears the base fields too.
		super.finalize();

		type = null;
	}

	/**
	 * Queries the type of the address.
	 *
	 * @return type
	 */
	public final String getType()
	{
		return type;
	}

	/**
	 * Sets the type of the address.
	 *
	 * @param type
	 */
	public final void setType(String type)
	{
		this.type = type;
	}

	/***** ObjectWriter method(s) *****/
	public void writeExternal(ObjectOutput oo) throws IOException
	{
		// The type is written after the base fields. readExternal must read in the same order.
		super.writeExternal(oo);

			ObjectWriter.writeString(oo, type);
	}

	public void readExternal(ObjectInput oi) throws IOException
	{
		// The base fields come first, matching writeExternal.
		super.readExternal(oi);

			type = (String)SerialUtil.readSerialized(oi);
	}

	/***** Dump method(s) *****/
	public void dump(PrintWriter pw)
	{
		dumpWithName("PeerAddress", pw);
	}

	/**
	 * final, so subclasses reuse it under their own class name. The type line is left out when the
	 * type is empty.
	 */
	public final void dumpWithName(String className, PrintWriter pw)
	{
		pw.println(new StringBuffer().append(className).
				   append(".dump : dump address !").toString());

		String str;

		if ( (str = type) != null && str.length() > 0)
		{
			pw.println(new StringBuffer().append("\ttype = \"").append(str).
					   append("\"").toString());
		}

		SimpleAddress.dumpFields(pw, this);
	}

}
