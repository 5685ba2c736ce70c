package com.zalrelia.address;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * SimpleAddress is a simple address, it holds only the address string (there
 * is no header parameters).
 */
public class SimpleAddress implements Externalizable
{
	// Private field(s)
	private String address;

	/**
	 * Overrides finalize()
	 */
	public void finalize()
	{
		address = null;
	}

	/**
	 * Queries if it has address string.
	 *
	 * @return  address
	 */
	public final boolean hasAddress()
	{
		return (address != null && address.length() > 0);
	}

	/**
	 * Gets the address string.
	 *
	 * @return  address
	 */
	public final String getAddress()
	{
		return address;
	}

	/**
	 * Sets the address string.
	 *
	 * @param   addr
	 */
	public final void setAddress(String addr)
	{
		address = addr;
	}

	// The name, id and code of a gateway or peer are its address string.
	public final String getName()
	{
		return address;
	}

	public final void setName(String name)
	{
		address = name;
	}

	public final void setId(String id)
	{
		address = id;
	}

	public final String getCode()
	{
		return address;
	}

	public final void setCode(String code)
	{
		address = code;
	}

	/**
	 * Converts to address string.
	 *
	 * @return  string
	 */
	public String toAddressString()
	{
		// Subclasses override this and setAddressString with their own syntax. Here both use the
		// raw address.
		return address;
	}

	/**
	 * Parses from address string.
	 *
	 * @param   str
	 */
	public void setAddressString(String str)
	{
		// Save it as a simple address !

		address = str;
	}

	/***** Dump method(s) *****/
	public void dump(PrintWriter pw)
	{
		pw.println("SimpleAddress.dump : dump address !");
		dumpFields(pw, this);
	}

	/***** ObjectWriter method(s) *****/
	public void writeExternal(ObjectOutput oo) throws IOException
	{
		// Writes the address alone. Subclasses call super first and then append their own fields,
		// so write and read orders must match.
		ObjectWriter.writeString(oo, address);
	}

	public void readExternal(ObjectInput oi) throws IOException
	{
		address = (String)SerialUtil.readSerialized(oi);
	}

	/***** Util method(s) *****/
	public static void dumpFields(PrintWriter pw, SimpleAddress sa)
	{
		// A null address prints as "null" inside quotes, whereas subclass dumps skip empty fields.
		pw.println(new StringBuffer().
				   append("\taddress = \"").append(sa.address).append(
				"\"").toString());
	}

}
