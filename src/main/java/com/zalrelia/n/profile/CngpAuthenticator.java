/*
 * Computes an MD5 login authenticator from the configured account and password plus a request's
 * text, using settings inherited from UserProfile.
 */
package com.zalrelia.n.profile;

import com.zalrelia.Codec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimpleBuffer;

import java.security.MessageDigest;

/**
 * This class observes the CNGP standard.
 */
public final
class CngpAuthenticator extends UserProfile
{
    public
    CngpAuthenticator( ConfigNode node )
    {
        super( node );
    }

    /**
     * This interface returns an MD5 digest of the account, seven zero bytes,
     * the password and the text of the given request.
     */
    public final
    byte[] buildAuthenticator( Codec request )
    {
        try
        {
            SimpleBuffer buffer = new SimpleBuffer();
            // A missing account or password is skipped rather than written, so the digest then
            // starts at the zero bytes or runs straight into the next field.
            if(getAccount()!=null)
                buffer.writeString(
                    getAccount());
            for(int i=0; i<7; i++)
                buffer.writeByte((byte)'\000');
            if(getPassword()!=null)
                buffer.writeString(
                    getPassword());
            buffer.writeString(
                request.getText());
            // Only the first getSize() bytes of the buffer's array are hashed, so the digest
            // covers exactly what was written.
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
                "CNGPAuthenticate.getAuthenticate : "+ objE.getMessage());
            System.out.println(
                "CNGPAuthenticate.getAuthenticate : unexpected exit !");
            // Any exception, including a null request, ends here, so callers must treat null as a
            // failed authenticator.
            return null;
        }
    }
}
