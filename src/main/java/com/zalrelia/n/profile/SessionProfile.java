package com.zalrelia.n.profile;

import com.zalrelia.Codec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the CMPP standard.
 */
public final
class SessionProfile extends UserProfile
{
    public
    SessionProfile( ConfigNode node )
    {
        super( node );
    }

    /**
     * The source address (SP id) that the CMPP connect carries: the account.
     */
    public final
    String getSourceAddress()
    {
        return getAccount();
    }

    /**
     * This interface returns an MD5 digest of the account, an empty field of
     * length 9, the password and a fixed timestamp.
     *
     * @see #computeAuthenticator(Codec)
     */
    public final
    byte[] authenticate()
    {
        try
        {
            SimpleBuffer buffer = new SimpleBuffer();
            // A null account writes nothing, so the nine-wide empty field then starts the digest
            // input.
            if(getAccount()!=null)
                buffer.writeString(getAccount());
            buffer.writeFixedString("",9);
            if(getPassword()!=null)
                buffer.writeString(getPassword());
            // The timestamp is always the literal ten-zero string, so the digest varies only with
            // account and password.
            buffer.writeString("0000000000");
            // Only the first getSize() bytes are digested, so any spare room in the buffer's array
            // stays out of the hash.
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
            // Any failure, including a missing MD5 provider, is printed rather than thrown;
            // callers must handle a null result.
            System.out.println(
                "CMPPAuthenticate.getAuthenticate : "+ objE.getMessage());
            System.out.println(
                "CMPPAuthenticate.getAuthenticate : unexpected exit !");
            return null;
        }
    }

    /**
     * This interface returns an MD5 digest of the account, nine zero bytes,
     * the password and the ten digits of the given timestamp.
     *
     * @see #authenticate()
     */
	public final
	byte[] computeAuthenticator( Codec timestamp )
    {
        try
        {
            SimpleBuffer buffer = new SimpleBuffer();
            if(getAccount()!=null)
                buffer.writeString(
                    getAccount());
            // Nine zero bytes are written one at a time between account and password.
            for(int i=0; i<9; i++)
                buffer.writeByte((byte)'\000');
            if(getPassword()!=null)
                buffer.writeString(
                    getPassword());
            // The given timestamp supplies the final field; a null timestamp throws here and the
            // method returns null.
            buffer.writeString(
                timestamp.getText());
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
                "CMPPAuthenticate.getAuthenticate : "+ objE.getMessage());
            System.out.println(
                "CMPPAuthenticate.getAuthenticate : unexpected exit !");
            return null;
        }
    }

	/**
	 * This interface returns an MD5 digest of the account, 42 zero bytes and
	 * the given text.
	 */
    public final
	byte[] computeAuthenticator(
		String prefix )
	{
		try
		{
			SimpleBuffer buffer = new SimpleBuffer();
			if(getAccount()!=null)
				buffer.writeString(getAccount());
			// Forty-two zero bytes follow the account; no password goes into this digest.
			for(int i=0; i<42; i++)
				buffer.writeByte((byte)'\000');
			// A null prefix leaves the digest over the account and the zero bytes alone.
			if(prefix!=null)
				buffer.writeString(prefix);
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
				"CMPPAuthenticate.getAuthenticate : "+ objE.getMessage());
			System.out.println(
				"CMPPAuthenticate.getAuthenticate : unexpected exit !");
			return null;
		}
	}
}
