/*
 * Line-oriented session over a ConnectionSessionAdapter that supervises three timers whose
 * timeouts are configured in seconds. onMessage restarts the message timer and the operation calls
 * restart the operation timer; preprocess fails the poll once either expires while the transport
 * is open. The enquire timer is not checked here; callers test isEnquireTimeout and call
 * resetEnquire.
 */
package com.zalrelia.session;

import com.zalrelia.SequenceCounter;
import com.zalrelia.Timer;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.session.ConnectionSessionAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public abstract class ConsoleSession extends ConnectableSession
{
	private MessageCounter				messageTimer;
	private Timer						enquireTimer;
	private OperationCounter			operationTimer;

	//! 构造/析构函数
	public ConsoleSession(String sessionType,String userName,ConnectionSessionAdapter transport)
	{	super(sessionType,userName,transport);
		new SequenceCounter();
		messageTimer=new MessageCounter();
		enquireTimer=new Timer();
		operationTimer=new OperationCounter();
	}

	public void finalize()
	{	super.finalize();
		messageTimer=null;
		enquireTimer=null;
		operationTimer=null;
	}		
	
	//! 消息计数器访问
	protected final void onMessage()
	{	messageTimer.hit();		
		// Resetting on every message restarts the idle window, so the timeout measures silence
		// since the last message.
		messageTimer.reset();
	}
	
	//! 探活超时
	public final boolean isEnquireTimeout()
	{	return enquireTimer.isTimeout();
	}
	
	//! 重置探活定时器
	public final void resetEnquire()
	{	enquireTimer.reset();
	}
	
	//! 操作控制计数器访问
	public final void onOperationStart()
	{	operationTimer.reset();	
		operationTimer.hit();
	}
	
	public final void onOperationEnd()
	{	operationTimer.reset();	
		operationTimer.miss();
	}
	
	protected boolean configure(ConfigNode config,File directory)
	{	messageTimer.setTimeout(1000L * (long)config.getInt("\\timeout.message",-1));
		enquireTimer.setTimeout(1000L * (long)config.getInt("\\timeout.enquire",-1));
		operationTimer.setTimeout(1000L * (long)config.getInt("\\timeout.operation",-1));
		return super.configure(config,directory);
	}
	
	//! 轮询内容
	protected boolean preprocess()
	{	long	currentTime;
		
		if (!isOpen()) /* 未打开时以当前时间更新各超时计时 */
		{	 
			 currentTime=System.currentTimeMillis();
			 messageTimer.setLastTime(currentTime);
			 enquireTimer.setLastTime(currentTime);
			 operationTimer.setLastTime(currentTime);
		}
		else if (messageTimer.isTimeout())
		{	if (DebugFlags.isEnabled(2315131683445145600L)) SimpleLog.newBuffer("ConsoleSession",getIdentifier(),"preprocess").warn("no message for a long time !").write();
			// An open session silent longer than the message timeout fails the poll before the
			// base preprocess runs; while closed, the refresh above keeps all three timers from
			// expiring.
			return false;
		}
		else if (operationTimer.isTimeout())
		{	if (DebugFlags.isEnabled(2315131683445145600L)) SimpleLog.newBuffer("ConsoleSession",getIdentifier(),"preprocess").warn("no operation for a long time !").write();
			return false;
		}
		// Reached while closed or with no timeout; the base then marks the session connected if
		// the transport has disconnected.
		return super.preprocess();
	}
	
	//! 从连接上读一行
	public final String readLine() throws ConnectionException,IOException
	{	return((ConnectionSessionAdapter)getTransport()).readText();
	}
	
	//! 向连接中写一行
	public final void writeLine(String s) throws ConnectionException,IOException
	{	((ConnectionSessionAdapter)getTransport()).writeText(s);
		// The written text is logged at warn level when that debug flag is on.
		if (DebugFlags.isEnabled(1162210178838298624L)) SimpleLog.newBuffer("ConsoleSession",getIdentifier(),"writeLine").warn(s).write();
	}
	
	public final void fillProperties(Properties props)
	{	super.fillProperties(props);
		// Timeouts are shown in whole seconds: 30000 ms gives "30s", and a missing key gives
		// "-1s".
		props.put("message timeout",new StringBuffer().append(Long.toString(messageTimer.getTimeout()/1000L)).append("s").toString());
		props.put("enquire timeout",new StringBuffer().append(Long.toString(enquireTimer.getTimeout()/1000L)).append("s").toString());
		props.put("operation timeout",new StringBuffer().append(Long.toString(operationTimer.getTimeout()/1000L)).append("s").toString());
	}
}
