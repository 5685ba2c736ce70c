package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the MPCP standard.
 */
public final
class MpcpAuthenticator extends UserProfile
{
	public
	MpcpAuthenticator(
		ConfigNode node )
	{
		super( node );
	}

	/**
	 * This interface returns an MD5 digest of the account, nine zero values,
	 * the password and the given number.
	 */
	public final
	byte[] authenticateSequence(
		int sequence )
	{
		// Failure prints and returns null; no exception reaches the caller.
		try
		{
			SimpleBuffer buffer = new SimpleBuffer();
			if( getAccount()!=null )
				buffer.writeString(
					getAccount() );
			// The nine values go through writeByteValue, not writeByte as in the other
			// authenticators.
			for( int i=0; i<9; i++ )
				buffer.writeByteValue(0);
			if( getPassword()!=null )
				buffer.writeString(
					getPassword() );
			// The sequence is hashed in writeInt's binary form, not as decimal text.
			buffer.writeInt(
				sequence );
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
			System.out.println(
				"MPCPAuthenticate.getAuthenticate : "+ objE.getMessage());
			System.out.println(
				"MPCPAuthenticate.getAuthenticate : fail to get authenticate !");
			return null;
		}
	}
}
