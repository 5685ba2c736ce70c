/*
 * Runs the server side of an FTP control connection on top of FtpSession. isCloseable sends the
 * greeting, reads USER and PASS from the transport and compares them with the profile. When the
 * parent is a BaseGateway it then asks authorize, and only after that replies 230 and marks the
 * session authenticated. preprocess ends the session once the enquire interval passes without
 * being reset.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.transport.session.ConnectionSessionAdapter;

/**
 * FtpServerControl
 */
public final class FtpServerControl extends FtpSession
{

    /**
     * FtpServerControl
     *
     * @param p String
     * @param n String
     */
    public FtpServerControl(String p, String n)
    {
        super(p, n);
    }
    
    /**
     * preprocess
     *
     * @return boolean
     */
    protected final boolean preprocess()
    {
        // No command is sent here; an elapsed enquire timer alone makes preprocess return false.
        if (isEnquireTimeout())
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                         .newBuffer("FTPServer", getName2(), "preprocess")
                         .message("no enquires for long time !")
                         .print();
            
            return false;
        }
        
        return super.preprocess();
    }
    
    /**
     * isCloseable
     *
     * @return boolean
     */
    public final boolean isCloseable()
    {
        try
        {
            sendReply(220, welcomeMessage);
            
            String line = null;
            
            // The transport is cast to ConnectionSessionAdapter to read a text line; if it is
            // another type, the ClassCastException lands in the catch below and the result is
            // false.
            line = ((ConnectionSessionAdapter)getTransport()).readText();
            
            if (line == null || line.length() <= 0)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPServer", getName2(), "accept")
                        .message("fail to read user !")
                        .print();
                
                return false;
            }
            
            if (!line.startsWith("USER"))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPServer", getName2(), "accept")
                        .message("invalid USER command !")
                        .print();
                
                return false;
            }
            
            // Only the prefix is checked, so the user is everything after the first four
            // characters, trimmed: "USER alice" gives "alice".
            String u = line.substring(4).trim();
            
            sendReply(331, "Need password.");
            
            if ((line = ((ConnectionSessionAdapter)getTransport()).readText())
                    == null || line.length() <= 0)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPServer", getName2(), "accept")
                        .message("fail to read password !")
                        .print();
                
                return false;
                
            }
            
            if (!line.startsWith("PASS"))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPServer", getName2(), "accept")
                        .message("invalid PASS command !")
                        .print();
                
                return false;
            }
            
            // The password is cut the same way, so "PASS  secret " gives "secret".
            String p = line.substring(4).trim();
            
            // Both values must match the profile exactly, including case; a mismatch gets a 530
            // reply before returning false.
            if (!u.equals(profile.getUser()) || !p.equals(profile.getPassword()))
            {
                sendReply(530, "Not logged in.");
                
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPServer", getName2(), "accept")
                        .message("fail to login !")
                        .print();
                
                return false;
            }
            
            if (getParent() instanceof BaseGateway)
            {
                // A true result from authorize is answered with 421 and refuses the login; false
                // lets the login go on to the 230 reply.
                if (((BaseGateway)getParent()).authorize(getType2(), getType()))
                {
                    sendReply(421, "Too many connections.");
                    
                    if (DebugFlags.isEnabled(-9214083362623324160L))
                        SimpleLog
                            .newBuffer("FTPServer", getName2(), "accept")
                            .message("too many connections !")
                            .print();
                    
                    return false;
                }
            }
            
            sendReply(230, "User logged in.");
            // The flag is set only after every check and the 230 reply; every other path returns
            // false without setting it.
            setAuthenticated(true);
            return true;
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                     .newBuffer("FTPServer", getName2(),"accept")
                     .exception(ex, false)
                     .print();
        }
        
        return false;
    }
    
}
