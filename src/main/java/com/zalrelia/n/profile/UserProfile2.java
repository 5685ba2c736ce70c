package com.zalrelia.n.profile;

import com.zalrelia.Codec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the SMGP standard.
 */
public final
class UserProfile2 extends UserProfile
{
    public
	UserProfile2( ConfigNode node )
    {
        super( node );
    }

    /**
     * The client id that the SMGP login carries: the account.
     */
    public final
    String getClientId()
    {
        return getAccount();
    }

    /**
     * This interface returns an MD5 digest of the account, seven zero bytes,
     * the password and the text of the given request.
     */
    public final
    byte[] computeAuthenticator( Codec request )
    {
        try
        {
            SimpleBuffer buffer = new SimpleBuffer();
            if(getAccount()!=null)
                buffer.writeString(
                    getAccount());
            // Seven zero bytes separate account and password, as in CngpAuthenticator.
            for(int i=0; i<7; i++)
                buffer.writeByte((byte)'\000');
            if(getPassword()!=null)
                buffer.writeString(
                    getPassword());
            // The request text ends the input; a null request throws, is caught, and the method
            // prints and returns null.
            buffer.writeString(
                request.getText());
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
                "SMGPAuthenticate.getAuthenticate : "+ objE.getMessage());
            System.out.println(
                "SMGPAuthenticate.getAuthenticate : unexpected exit !");
            return null;
        }
    }
}
