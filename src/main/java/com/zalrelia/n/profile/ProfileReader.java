package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the SSMP standard.
 */
public final
class ProfileReader extends UserProfile
{
	public
	ProfileReader(
		ConfigNode node )
	{
		super( node );
	}

	/**
	 * This interface returns an MD5 digest of the account, nine zero bytes,
	 * the password and the given number.
	 */
	public final
	byte[] authenticateSequence(
		int sequence )
	{
		try
		{
			SimpleBuffer buffer = new SimpleBuffer();
			if(getAccount()!=null)
				buffer.writeString(getAccount());
			// Nine zero bytes separate account and password.
			for(int i=0; i<9; i++)
				buffer.writeByte((byte)'\000');
			if(getPassword()!=null)
				buffer.writeString(getPassword());
			// The sequence is hashed in writeInt's binary form, not as decimal text.
			buffer.writeInt(sequence);
			byte[] data = new byte[buffer.getSize()];
			System.arraycopy(
				buffer.getData(),0, data,0, buffer.getSize());
			MessageDigest digest;
			(digest = MessageDigest.getInstance(
				"MD5")).update(data);
			return digest.digest();
		}
		catch(Exception objE)
		{
			// Failure prints and returns null instead of throwing.
			System.out.println(
				"SSMPAuthenticate.getAuthenticate : "+ objE.getMessage());
			System.out.println(
				"SSMPAuthenticate.getAuthenticate : unexpected exit !");
			return null;
		}
	}
}
