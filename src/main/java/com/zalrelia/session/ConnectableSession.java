/*
 * Base for sessions bound to a Connection: open starts the transport on an Adapter and keeps it
 * only when a parent gateway exists and a valid licence is found for the user, closing it again
 * otherwise. openSession gets that adapter from a ConnectionAssistant found on the parent gateway
 * by getType2(), so its result depends on the session flags. Address, dump and property output
 * read through the transport's current adapter and fall back to null or empty text when there is
 * none. destroy closes the transport and then removes the session directory.
 */
package com.zalrelia.session;

import com.zalrelia.FileUtils;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.codec.Authentication;
import com.zalrelia.codec.Keywords;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.n.assistant.ConnectionAssistant;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.Connection;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class ConnectableSession extends Session
{
	private Connection		transport;
	/**
	 * Lazily filled cache of the build_when_data_available setting; null means it has not been
	 * read yet.
	 */
	private Boolean			buildWhenDataAvailable;

	public ConnectableSession(String sessionType,String userName,Connection transport)
	{	super(sessionType,userName);
		this.transport=transport;
	}

	public void finalize()
	{	super.finalize();
		transport=null;
		buildWhenDataAvailable=null;
	}		

	public final Connection getTransport()
	{	return transport;
	}
	
	public final boolean isBuildWhenDataAvailable()
	{	ConfigNode		config;
	
		// The config is read only on the first call, so later config changes aren't seen; with no
		// config the value settles at false.
		if (buildWhenDataAvailable == null)
		{	if ((config = getConfig()) != null) buildWhenDataAvailable = config.getBoolean("build_when_data_available") ? Boolean.TRUE : Boolean.FALSE;
				else	buildWhenDataAvailable = Boolean.FALSE;
		}
		return buildWhenDataAvailable;
	}
	
	/**
	 * Marks the session connected (done) once its transport has been disconnected, before the base
	 * polling runs. This method never clears the flag.
	 */
	protected boolean preprocess()
	{	if (transport.isDisconnected()) setConnected(true);
		return super.preprocess();
	}
	
	//! 登录对端，无需登录的会话视为成功
	public boolean login()
	{	return true;
	}
	
	//! 打开连接并检查许可，不通过时关闭连接
	public final boolean open(Adapter adapter)
	{	try
		{	SimpleTransactor	gateway;
			Authentication		licence;
			boolean				accepted;
			
			// The transport is opened before the access check, so a refused session has to close
			// it again below.
			transport.open(adapter);
			String localName=adapter.remoteAddress();
			// Without a parent gateway no licence lookup is possible, so access is refused.
			if ((gateway=getParent()) == null)
			{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("SimpleSession",getIdentifier(),Keywords.ACCESS_CHECK).warn(Keywords.NO_PARENT).write();
				accepted=false;
			}
			else
			{	String gatewayKey=gateway.getType()+gateway.getIdentifier();
				// The licence is looked up by user name through the parent; a null or invalid one
				// refuses access.
				if ((licence=getLicence()) == null)
				{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newEntry().append(Keywords.ACCESS_CHECK).append('(').append(getIdentifier()).append(") : ").append(Keywords.NO_LICENCE).write();
					accepted=false;
				}
				else if (licence.isInvalid())
				{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newEntry().append(Keywords.ACCESS_CHECK).append('(').append(getIdentifier()).append(") : ").append(Keywords.LICENCE_INVALID).write();
					accepted=false;
				}
				else accepted=true;
			}
			if (accepted) return true;
			// Reached only on refusal; closes the transport opened above.
			transport.close();
			if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newEntry().append(Keywords.ACCESS_CHECK).append('(').append(getIdentifier()).append(") : ").append(Keywords.ACCESS_DENIED).write();
			return false;
		}
		catch(Exception ex)
		{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"open").error(ex,false).write();
			// Any exception, including one from transport.open, is only logged and reported as
			// false.
			return false;
		}
	}
	
	public final boolean openSession()
	{	BaseGateway					gateway=(BaseGateway)getParent();
		// The assistant is chosen by the upper 16 bits of the flags; with no parent gateway the
		// lookup is skipped and the assistant stays null.
		ConnectionAssistant			assistant=(ConnectionAssistant)(gateway != null ? gateway.findAssistant(getType2(),null,null) : null);
		Adapter						adapter;
	
		if (assistant == null)
		{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"open").warn().append("fail to get assistant(").append(getType2()).append(") !").write();
			return false;
		}
		else if ((adapter = assistant.takeSession(false)) == null)
		{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"open").warn("fail to get adapter !").write();
			return false;
		}
		// Both lookups succeeded; the transport opening and access check happen in open.
		return open(adapter);
	}
		
	//! 远端与本端地址，未打开时为空
	public final String getRemoteAddress()
	{	Adapter		adapter;
	
		// Null while no transport or no adapter is attached.
		return (transport != null && (adapter=transport.getAdapter()) != null) ? adapter.remoteAddress() : null;
	}
	
	public final String getLocalAddress()
	{	Adapter		adapter;
	
		return (transport != null && (adapter=transport.getAdapter()) != null) ? adapter.localAddress() : null;
	}
	
	public final boolean isOpen()
	{	return transport != null ? transport.isOpen() : false;
	}
	
	public void close()
	{	
		try
		{	
			// A null transport is skipped, and a failing close is logged rather than thrown, so
			// callers such as destroy carry on.
			if (transport != null) transport.close();
		}
		catch(Exception ex)
		{	if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"close").error(ex,false).write();	
		}
	}
	
	/**
	 * Expects a transport to be set. The base destroy runs only while the transport is open and
	 * still connected.
	 */
	public final void destroy(boolean bforce)
	{	
		if(!transport.isClosed())
		{	
			if (!transport.isDisconnected()) super.destroy(bforce);
			close();
			if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"destroy").warn("session was closed !").write();
		}
		else
		{
			if(DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"destroy").warn("session has already been closed !").write();
		}
			
		// Runs on both branches: an existing session directory is deleted recursively, and a
		// failed delete is only logged.
		File	directory=getDirectory();
		if (directory != null && directory.exists() && !FileUtils.deleteDirectory(directory)) if (DebugFlags.isEnabled(2315131683445145600L)) SimpleLog.newBuffer("ConnectableSession",getIdentifier(),"destroy").warn("fail to delete directory !").write();
	}
	
	public void dumpStatus(PrintWriter out)
	{	Adapter			adapter;
		String			s;
		
		super.dumpStatus(out);
		
		out.println();
		out.print("          ");
		 
		s="P : ";
		// The port column is padded to 10 characters; e.g. port 8080 gives "P : 8080" plus two
		// spaces, and longer text is not cut.
		if (transport != null && (adapter=transport.getAdapter()) != null) s+=adapter.getPortNumber();
		while (s.length() < 10) s+=" ";
		out.print(s);
			
		s="R : ";
		// The remote column is padded to 20; with no adapter only "R : " and padding are printed.
		if (transport != null && (adapter=transport.getAdapter()) != null) s+=adapter.remoteAddress();
		while (s.length() < 20) s+=" ";
		out.print(s);
	}
	
	public void fillProperties(Properties props)
	{	Adapter			adapter;
		String			s;
		
		super.fillProperties(props);
		s="";
		// Empty string when no adapter is attached, so the "remote" key is always written.
		if (transport != null && (adapter=transport.getAdapter()) != null) s+=adapter.remoteAddress();
		props.put("remote",s);
		// Reports false while the cached setting has not been read yet, even when the config holds
		// true.
		props.put("build when data available",Boolean.toString(buildWhenDataAvailable != null ? buildWhenDataAvailable.booleanValue() : false));
	}
}
