/*
 * Drives the client side of an FTP control connection on top of the FtpSession base. login reads
 * the server greeting, then sends USER, PASS, REST 1, REST 0, SYST and PWD, each through
 * expectReply with the reply code it needs, and marks the session authenticated only when every
 * step passes. preprocess uses the enquire timer shared with the base class to probe the
 * connection with NOOP before handing over to the base preprocess. canDisconnect sends QUIT and
 * clears the authenticated flag. Every step logs under a debug flag and reports failure as false
 * instead of throwing.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * FtpClientControl
 */
public class FtpClientControl extends FtpSession
{
    
    /**
     * FtpClientControl
     *
     * @param p String
     * @param n String
     */
    public FtpClientControl(String p, String n)
    {
        // Both arguments are passed unchanged to FtpSession.
        super(p, n);
    }
    
    /**
     * preprocess
     *
     * @return boolean
     */
    protected final boolean preprocess()
    {
        // The NOOP probe runs only once the enquire interval has elapsed; between probes the base
        // preprocess is called directly.
        if (isEnquireTimeout())
        {
            if (!isSessionAuthenticated())
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "preprocess")
                        .message("fail to do enquire !")
                        .print();
                
                // A failed NOOP ends this pass with false before super.preprocess, and the enquire
                // timer is not reset.
                return false;
            }
            
            // The interval restarts only after a successful NOOP, so the next probe waits a full
            // period.
            resetEnquire();
        }
        
        return super.preprocess();
    }
    
    /**
     * login
     *
     * @return boolean
     */
    public final boolean login()
    {
        try
        {
            boolean welcome = false;
            
            String line = null;
            
            // A null or empty first line counts as a failed greeting: welcome stays false and the
            // shared check below handles it.
            if ((line = readLine()) != null && line.length() > 0)
            {
                // The greeting is accepted when it begins with the code 220, so "220 ready" passes
                // and "421 busy" fails.
                welcome = line.startsWith(Integer.toString(220));
                
                if (!welcome)
                {
                    if (DebugFlags.isEnabled(-9214083362623324160L))
                        SimpleLog
                            .newBuffer("FTPClient", getName2(), "acceptWelcome")
                            .begin()
                            .append("invalid welcome(")
                            .append(line)
                            .append(") !")
                            .print();
                }
            }
            else
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "acceptWelcome")
                        .message("fail to read welcome !")
                        .print();
            }
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to accept welcome !")
                        .print();
                
                return false;
            }
            
            // From here welcome holds the result of each command in turn; each expectReply call
            // sends a line and checks the reply against the code given with it.
            welcome = expectReply("USER " + profile.getUser(), 331);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute USER command !")
                        .print();
                
                return false;
            }
            
            welcome = expectReply("PASS " + profile.getPassword(), 230);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute USER command !")
                        .print();
                
                return false;
            }
            
            // REST 1 followed by REST 0 requires the server to accept a restart marker with 350,
            // then sets the offset back to zero so later transfers start at the beginning of a
            // file.
            welcome = expectReply("REST 1", 350);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute REST1 command !")
                        .print();
                
                return false;
            }
            
            welcome = expectReply("REST 0", 350);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute REST0 command !")
                        .print();
                
                return false;
            }
            
            welcome = expectReply("SYST", 215);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute SYST command !")
                        .print();
                
                return false;
            }
            
            welcome = expectReply("PWD", 257);
            
            if (!welcome)
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "login")
                        .message("fail to execute PWD command !")
                        .print();
                
                return false;
            }
            
            // This is reached only when the greeting and all six commands succeeded; any earlier
            // failure returns false with the authenticated flag untouched.
            setAuthenticated(true);
            return true;
        }
        catch (Exception ex)
        {
            // Exceptions from reading or writing the control connection are logged and turned into
            // the false result below.
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClient", getName2(), "login")
                    .exception(ex, false)
                    .print();
        }
        
        return false;
    }
    
    /**
     * canDisconnect
     *
     * @return boolean
     */
    public final boolean canDisconnect()
    {
        try
        {
            // Only a 221 reply to QUIT clears the authenticated flag; any other reply, or an
            // exception, leaves the flag as it was.
            if (!expectReply("QUIT", 221))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "logout")
                        .message("fail to execute QUIT command !")
                        .print();
                
                return false;
            }
            
            setAuthenticated(false);
            return true;
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClient", getName2(), "logout")
                    .exception(ex, false)
                    .print();
        }
        
        return false;
    }
    
    /**
     * isSessionAuthenticated
     *
     * @return boolean
     */
    public final boolean isSessionAuthenticated()
    {
        try
        {
            // The method sends NOOP and returns true only on a 200 reply; it never reads the
            // authenticated flag, and preprocess uses it as the liveness probe.
            if (expectReply("NOOP", 200))
            {
                return true;
            }
            else
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClient", getName2(), "enquire")
                        .message("fail to execute NOOP command !")
                        .print();
            }
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClient", getName2(), "enquire")
                    .exception(ex, false)
                    .print();
        }
        
        return false;
    }
    
}
