package com.zalrelia.ftp.transfer;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.session.ConnectionSessionAdapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.session.ConsoleSession;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;
import java.io.IOException;

//			| 110 Restart marker reply.
//			|   In this case, the text is exact and not left to the
//			|   particular implementation; it must read:
//			|	MARK yyyy = mmmm
//			|   Where yyyy is User-process data stream marker, and mmmm
//			|   server's equivalent marker (note the spaces between markers
//			|   and "=").
//			| 
//			| 120 Service ready in nnn minutes.
//			| 125 Data connection already open; transfer starting.
//			| 150 File status okay; about to open data connection.
//			| 
//			| 200 Command okay.
//			| 202 Command not implemented, superfluous at this site.
//			| 211 System status, or system help reply.
//			| 212 Directory status.
//			| 213 File status.
//			| 214 Help message.
//			|   On how to use the server or the meaning of a particular
//			|   non-standard command.  This reply is useful only to the
//			|   human user.
//			| 215 NAME system type.
//			|   Where NAME is an official system name from the list in the
//			|   Assigned Numbers document.
//			| 
//			| 220 Service ready for new user.
//			| 221 Service closing control connection.
//			|   Logged out if appropriate.
//			| 225 Data connection open; no transfer in progress.
//			| 226 Closing data connection.
//			|   Requested file action successful (for example, file
//			|   transfer or file abort).
//			| 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2).
//			| 
//			| 230 User logged in, proceed.
//			| 250 Requested file action okay, completed.
//			| 257 "PATHNAME" created.
//			| 
//			| 331 User name okay, need password.
//			| 332 Need account for login.
//			| 350 Requested file action pending further information.
//			|   response to USER
//			|   response to CWD, CDUP
//			|   response to ACCT
//			|   response to RNFR
//			|   response to RNTO
//			|   response to MKD
//			| 
//			| 421 Service not available,
//			|   closing control connection.
//			|       This may be a reply to any command if the service knows
//			|       it must shut down.
//			| 425 Can't open data connection.
//			| 426 Connection closed; transfer aborted.
//			| 450 Requested file action not taken.
//			|   File unavailable (e.g., file busy).
//			| 451 Requested action aborted: local error in processing.
//			| 452 Requested action not taken.
//			| 
//			|   Insufficient storage space in system.
//			| 500 Syntax error, command unrecognized.
//			|   This may include errors such as command line too long.
//			| 501 Syntax error in parameters or arguments.
//			| 502 Command not implemented.
//			| 503 Bad sequence of commands.
//			| 504 Command not implemented for that parameter.
//			| 530 Not logged in.
//			| 532 Need account for storing files.
//			| 550 Requested action not taken.
//			|   File unavailable (e.g., file not found, no access).
//			| 551 Requested action aborted: page type unknown.
//			| 552 Requested file action aborted.
//			|   Exceeded storage allocation (for current directory or
//			|   dataset).
//			| 553 Requested action not taken.
//			|   File name not allowed.

public abstract class FtpSession extends ConsoleSession
{
    private QueuedGateway owner;
    protected FtpSessionThread thread2;
    protected String welcomeMessage;
    protected Transport profile;

    public FtpSession(String __name, String __fw) 
    {
        super(__name, __fw, new ConnectionSessionAdapter());
    }
    
    public void finalize()
    {
        super.finalize();
        
        thread2 = null;
        owner = null;
        welcomeMessage = null;
        profile = null;
    }
    
    protected final boolean isOwnerOpen()
    {
        return (owner!=null) ? owner.isReceiving() : false;
    }
    
    protected final void forwardEvent(SimpleMessage __msg)
    {
        if(owner!=null)
        {
            this.onMessage();
            owner.enqueueReceive(__msg);
        }
    }
    
    public boolean isPrepared() 
    {
    	if(profile==null)
    		profile = this.getFirstCredential();
    	if(profile==null)
    	{
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "loadUserProfiles").text("fail to get authenticate !").flush();
            return false;
        }
        
        this.welcomeMessage = profile.getString("\\welcome", null);
        
        if(welcomeMessage==null || welcomeMessage.length()<=0)
        	welcomeMessage = "220 simple ftp server [Written by support@vendor.example] is ready !";
        	        
        return true;
    }
    
    protected final boolean configure(ConfigNode __config, File __internal)
    {
        String mode = __config.getString("\\.mode", null);
        if(SessionTypeChecks.isClientType(this.getType()))
        {
            if(mode!=null && mode.length()>0 && mode.equals("sbell"))
                thread2 = new OrderRelationFtpClientThread(this);
            
            if(this.thread2==null)
            {
                thread2 =  new FtpClientTransfer(this);
                
                if(DebugFlags.isEnabled(1162210178838298624L))
                    SimpleLog.textOf("FTPSession", this.getName2(), "prepare").text("default client mode was used !").flush();
            }
        }
        else if(SessionTypeChecks.isServerType(this.getType()))
        {
            if(this.thread2==null)
            {
                thread2 = new FtpServerThread(this);
                
                if(DebugFlags.isEnabled(1162210178838298624L))
                    SimpleLog.textOf("FTPSession", this.getName2(), "prepare").text("default server mode was used !").flush();
            }
        }
        else
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "prepare").begin().append("invalid type(").append(this.getType()).append(") of session !").flush();
            return false;
        }
        
        if(thread2!=null) thread2.setFlux(__config.getInt("\\.flux", -1));
        
        return super.configure(__config, __internal);
    }
    
    protected boolean initialize() 
    {
        if(!(this.getParent() instanceof QueuedGateway))
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "prepared").text("invalid owner !").flush();
            return false;
        }
        
        this.owner = (QueuedGateway)this.getParent();
        
        if(thread2==null)
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "prepared").text("invalid ftp session thread !").flush();
            return false;
        }
        
        thread2.setName(this.getName2() + ".FTP");
                
        if(!thread2.startup())
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "prepared").text("fail to startup thread !").flush();
            return false;
        }
        
        return super.initialize();
    }
    
    protected boolean preprocess() 
    {
        if(thread2!=null)
        {
           if(!thread2.isRunning())
           {
                if(DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.textOf("FTPSession", this.getName2(), "preprocess").text("thread stopped unexpectedly !").flush();
                return false;
           }
        }
        
        return super.preprocess();
    }
    
    protected final void releaseResources()
    {
        super.releaseResources();
        
        if(thread2!=null)
        {
            thread2.shutdown();
            
            if(DebugFlags.isEnabled(1162210178838298624L))
                SimpleLog.textOf("FTPSession", this.getName2(), "preclosed").text("thread was shutdown !").flush();
        }
    }
        
    public final void sendReply(int __code, String __reply) throws ConnectionException, IOException
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(__code).append(' ').append(__reply);
        String msg = buffer.toString();
        
        ConnectionSessionAdapter io = (ConnectionSessionAdapter)this.getTransport();
        io.writeText(msg);
        io.flushAdapter();
        
        //{Log Code}
        if(DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog.textOf("ConsoleSession", this.getName2(), "reply").text(msg).flush();
    }
    
    public final boolean expectReply(String command, int code) throws ConnectionException, IOException
    {
        ConnectionSessionAdapter io = (ConnectionSessionAdapter)this.getTransport();
        io.writeText(command);
        
        //{Log Code}
        if(DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog.textOf("ConsoleSession", this.getName2(), "execute").text(command).flush();
        
        io.flushAdapter();
        
        String strReply = io.readText();
        
        //{Log Code}
        if(DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog.textOf("ConsoleSession", this.getName2(), "execute").text(strReply).flush();
        
        if(null==strReply || strReply.length()<=0)
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "execute").text("invalid reply !").flush();
            return false;
        }
        
        if(!strReply.startsWith(Integer.toString(code)))
        {
            if(DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.textOf("FTPSession", this.getName2(), "execute").begin().append("fail to reply(").append(strReply).append(") !").flush();
            return false;
        }
        
        return true;
    }
    
}
