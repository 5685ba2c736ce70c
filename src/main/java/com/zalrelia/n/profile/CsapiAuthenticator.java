/*
 * Computes a CSAPI message digest from the caller's fields plus the configured enterprise code and
 * password, and exports a source device id alongside the ServiceConfig entries.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.security.MessageDigest;
import java.util.Properties;

/**
 * 根据CSAPI标准
 */
public final
class CsapiAuthenticator extends ServiceConfig
{
	public
	CsapiAuthenticator(
		ConfigNode node )
	{
		super( node );
	}

	/**
	 * This interface returns a digest of a specific CSAPI message.
	 */
	public final
	byte[] authenticateFields(
		String timestamp, int count, String id,
		int digits, String density, String priority )
	{
		try
		{
			// The digest covers the arguments in order, with the enterprise
			// code inserted before digits and the password at the end.
			StringBuffer buffer = new StringBuffer();
			if(timestamp!=null && timestamp.length()>0)
				buffer.append( timestamp );
			// count and digits are appended as decimal text with no separators, so timestamp "T",
			// count 3, no id, code "E", digits 2, no density or priority and password "p" give
			// "T3E2p".
			buffer.append(count);
			if(id!=null && id.length()>0)
				buffer.append( id );
			String code;
			if(
				(code=getString("\\enterprise_code",null)) != null
				&& code.length()>0 )
			{
				buffer.append( code );
			}
			buffer.append( digits );
			if(density!=null && density.length()>0)
				buffer.append( density );
			if(priority!=null && priority.length()>0)
				buffer.append( priority );
			String password;
			if(
				(password=getPassword()) != null
				&& password.length()>0 )
			{
				buffer.append( password );
			}
			String text =
				 buffer.toString();
			MessageDigest digest;
			(digest = MessageDigest.getInstance(
				"MD5")).update( text.getBytes() );
			return digest.digest();
		}
		catch(Exception objE)
		{
			System.out.println(
				"CSAPIAuthenticate.getAuthenticate : "+ objE.getMessage());
			System.out.println(
				"CSAPIAuthenticate.getAuthenticate : unexpected exit !");
			// Any exception ends here with null, which callers must check for.
			return null;
		}
	}

	public final
	void fillProperties(
		Properties properties )
	{
	 	// The inherited entries go in first, and the source device id is added after them.
	 	super.fillProperties( properties );
		String value;
		if(
			(value=getString("\\src_device_id",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"source device id", value );
		}
	}
}
