/*
 * Wraps one ConfigNode and reads named settings from it, as the root of the profile classes. All
 * accessors go through getString or getByte. fillProperties exports the name, role, account and
 * password, and subclasses extend it by calling it first.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class Transport
{
	private ConfigNode settings;

	public
	Transport(
		ConfigNode node )
	{
		settings = node;
	}

	public
	void finalize()
	{
		// Once the node is dropped, any getter called afterwards dereferences null.
		settings = null;
	}

	/**
	 * The given default is not passed on; a missing item yields null.
	 */
	public final
	String getString(
		String item, String value )
	{
		return settings.getString(
			item, null );
	}

	/**
	 * getValue, getProperty and the String get all delegate to getString, so they ignore their
	 * default too.
	 */
	public final
	String getValue(
		String item, String value )
	{
		return getString( item, value );
	}

	public final
	String getProperty(
		String item, String value )
	{
		return getString( item, value );
	}

	public final
	String get(
		String item, String value )
	{
		return getString( item, value );
	}

	public final
	byte get(
		String item, byte value )
	{
		return getByte( item, value );
	}

	public final
	byte getByte(
		String item, byte value )
	{
		// Unlike getString, this passes the caller's default on to the node.
		return settings.getByte(
			item, value );
	}

	public final
	String getName()
	{
		return getString(
			"\\.name", null );
	}

	/**
	 * Any role other than "authorized" or "administrator" counts as "guest".
	 */
	public final
	String getRole()
	{
		String value;
		if(
			(value=getString("\\.role",null)) != null
			&& value.length()>0 )
		{
			if(value.equals("guest"))
				return "guest";
			if(value.equals("authorized"))
				return "authorized";
			if(value.equals("administrator"))
				return "administrator";
		}
		return "guest";
	}

	public final
	String getAccount()
	{
		return getString(
			"\\account", null );
	}

	public final
	String getUser()
	{
		return getAccount();
	}

	public final
	String getPassword()
	{
		return getString(
			"\\password", null );
	}

	public
	void fillProperties(
		Properties properties )
	{
		String value;
		if(
			( value=getString(
				"\\.name", null ) ) != null
			&& value.length()>0 )
		{
			properties.put(
				"name", value );
		}
		// getRole never returns null or an empty string, so a role entry is always put, "guest"
		// when none is configured.
		if(
			(value=getRole()) != null
			&& value.length()>0 )
		{
			properties.put(
				"role", value );
		}
		if(
			( value=getString(
				"\\account", null ) ) != null
			&& value.length()>0 )
		{
			properties.put(
				"account", value );
		}
		if(
			( value=getString(
				"\\password", null ) ) != null
			&& value.length()>0 )
		{
			properties.put(
				"password", value );
		}
	}
}
