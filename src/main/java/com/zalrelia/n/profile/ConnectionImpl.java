package com.zalrelia.n.profile;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the SMIAS standard.
 */
public final
class ConnectionImpl extends UserProfile
{
    public
	ConnectionImpl(
		ConfigNode node )
    {
        super( node );
    }

    /**
     * This interface returns an MD5 digest of the account, an empty field of
     * length 9, the password and the given number.
     */
    public final
    byte[] authenticateSequence(
		int sequence )
    {
        try
        {
            SimpleBuffer buffer = new SimpleBuffer();
            if(getAccount()!=null)
                buffer.writeString(
                    getAccount());
            // The nine-wide empty field from writeFixedString sits between account and password.
            buffer.writeFixedString("",9);
            if(getPassword()!=null)
                buffer.writeString(
                    getPassword());
            // The sequence goes in through writeInt, in binary form, not as decimal text.
            buffer.writeInt(
				sequence);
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
            // Any failure, including a missing MD5 provider, prints and returns null.
            System.out.println(
                "SMIASAuthenticate.getAuthenticate : "+ objE.getMessage());
            System.out.println(
                "SMIASAuthenticate.getAuthenticate : fail to get authenticate !");
            return null;
        }
    }

    /**
     * The password that the SMIAS bind carries for the given key: the digest of
     * authenticateSequence in hex; null when it cannot be computed.
     */
    public final
    String getValueByKey(
		int key )
    {
        byte[] digest = authenticateSequence( key );
        return digest != null ? HexFormat.toHex( digest ) : null;
    }
}
