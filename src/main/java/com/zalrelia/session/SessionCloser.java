/*
 * Worker thread that drains a queue of sessions to close: addSession enqueues a session once, and
 * each process call takes at most one from the front, stops it unless already shut down and
 * destroys it with force. shutdown stops and destroys, without force, every session still queued.
 * The queue's own monitor guards adding, counting and removal.
 */
package com.zalrelia.session;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.process.DefaultControllableThread;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public final class SessionCloser extends DefaultControllableThread
{
	private int				closerId;
	/**
	 * Sessions waiting to be closed, in arrival order.
	 */
	private Vector			sessions=new Vector();

	//! 构造/析构函数
	public final void finalize()
	{	super.finalize();
		if (sessions != null)
		{	sessions.removeAllElements();
			sessions=null;
		}
	}
	
	//! 访问关闭器编号
	public final int getCloserId()
	{	return closerId;
	}
	
	public final void setCloserId(int id)
	{	closerId=id;
	}
	
	//! 访问关闭队列
	public final int getSessionCount()
	{	synchronized(sessions)
		{	return sessions.size();
		}
	}
	
	/**
	 * Duplicates are ignored: indexOf compares with equals, so a session already queued is not
	 * added twice.
	 */
	public final void addSession(Session session)
	{	synchronized(sessions)
		{	if (sessions.indexOf(session) < 0) sessions.addElement(session);
		}
	}
	
	//! 轮询内容
	public final boolean process()
	{	Session		session=null;
	
		synchronized(sessions)
		{	if (sessions.size() > 0)
			{	session=(Session)sessions.elementAt(0);
				// The session is removed under the lock but stopped and destroyed outside it, so
				// addSession is not held up by a slow destroy.
				sessions.removeElementAt(0);
			}
		}
		if (session != null) 
		{	if (!session.isShutdown())
			{	session.stop();
				if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("SessionCloser",getName(),"process").warn().append("session(").append(session.getIdentifier()).append(") has been shutdown !").write();
			}
			// The forced destroy runs whether or not the session needed stopping.
			session.destroy(true);
			if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("SessionCloser",getName(),"process").warn().append("session(").append(session.getIdentifier()).append(") has been destoryed !").write();
		}
		// Returns the base result whether or not a session was handled.
		return super.process();
	}
	
	//! 停止时关闭队列中的全部会话
	public final void shutdown()
	{	Session		session;
		
		super.shutdown();
		// Queued sessions stay in the queue here, and destroy gets false, unlike in process.
		for(int i=0;i < sessions.size();i++)
		{	if ((session=(Session)sessions.elementAt(i)) == null) continue; 
			session.stop();
			if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("SessionCloser",getName(),"close").warn().append("session(").append(session.getIdentifier()).append(") has been shutdown !").write();
			session.destroy(false);
			if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("SessionCloser",getName(),"close").warn().append("session(").append(session.getIdentifier()).append(") has been destroyed !").write();
		} 
	} 
	
	public final void printDetails(PrintWriter out)
	{	String		s;
		
		s="c"+HexFormat.toHex(closerId);
		while (s.length() < 10) s+=" ";
		out.print(s);	
		s="session.closer";
		while (s.length() < 30) s+=" ";
		out.print(s);	
		// Queue length padded to 10 columns.
		s=Integer.toString(getSessionCount());
		while (s.length() < 10) s+=" ";
		out.print(s);
	}
	
	public final void collectInfo(Properties props)
	{	props.put("id","c"+HexFormat.toHex(closerId));
		props.put("size",Integer.toString(getSessionCount()));
	}
}
