/*
 * Abstract gateway that owns three worker managers, one for sessions being closed, one for live
 * sessions and one for assistants, and runs their lifecycle on top of the queued gateway.
 * configure checks every "assistant" config child and loads the assistants before delegating
 * upward. initialize then starts the closer, session and assistant managers in that order. Each
 * process call rebuilds and restarts any manager whose thread has stopped, and recomputes the
 * receive and transmit flags from active sessions. Finished sessions pass from the session manager
 * to the closer manager. releaseResources stops the managers in reverse order.
 */
package com.zalrelia.gateway;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.n.assistant.AssistantManager;
import com.zalrelia.n.assistant.AssistantTypes;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

public abstract
class BaseGateway extends QueuedGateway
{
	// 关闭者管理器
	private CloserManager closerManager = new CloserManager(this);

	// 会话管理器
	private SessionManager sessionManager;

	// 收发者管理器
	private AssistantManager assistantManager;


	public
	BaseGateway(String configValue, String name)
	{
		super(configValue, name);

		// Manager names come from the gateway name plus a fixed suffix: a gateway named "gw1"
		// yields "gw1.closers", "gw1.sessions" and "gw1.assistants". process reuses the same
		// suffixes when it rebuilds a manager.
		closerManager.setName(new StringBuffer().append(name).append(".").append("closers").toString());
		sessionManager = new SessionManager(this);
		sessionManager.setName(new StringBuffer().append(name).append(".").append("sessions").toString());
		assistantManager = new AssistantManager(this);
		assistantManager.setName(new StringBuffer().append(name).append(".").append("assistants").toString());
	}


	/**
	 * Clears the manager references after the superclass finalizer has run; the null checks in
	 * getSessionCount, releaseResources and the print methods allow for this state.
	 */
	public void
	finalize()
	{
		super.finalize();

		closerManager = null;
		sessionManager = null;
		assistantManager = null;
	}


	public final CloserManager
	getCloserManager()
	{
		return closerManager;
	}


	public final SessionManager
	getSessionManager()
	{
		return sessionManager;
	}


	/**
	 * Returns 0 rather than failing when the session manager reference has been cleared.
	 */
	public final int
	getSessionCount()
	{
		if (sessionManager != null)
			return sessionManager.count();
		else
			return 0;
	}


	/**
	 * True when the assistant already runs as many sessions of the type as it may, and also when
	 * no assistant matches (findAssistant matches nothing for an id of 0 or below); the logins
	 * refuse the peer then.
	 */
	public final boolean
	authorize(int assistantId, String sessionType)
	{
		Assistant assistant;

		if ((assistant = findAssistant(assistantId, null, null)) != null)
			return assistant.hasEnoughSessions(sessionType);

		return true;
	}


	/**
	 * index is a position in the session manager, from 0 to getSessionCount() - 1; the cast
	 * assumes the manager holds only Session objects.
	 */
	public final Session
	getSession(int index)
	{
		return (Session)sessionManager.getAt(index);
	}


	/**
	 * Builds a mask of the criteria that were given: bit 1 for flags above 0, bit 2 for a
	 * non-empty user, bit 4 for a non-empty type. Only those criteria are compared, and the first
	 * session matching all of them is returned. With no criterion the mask stays 0 and the loop
	 * never runs, so the result is null rather than the first session. Example: findSession(0,
	 * "u1", null) gives mask 2, so only the user is compared.
	 */
	public final Session
	findSession(int flags, String user, String sessionType)
	{
		int matchMask = 0, sessionIndex;
		Session session;
		SessionManager mgr = sessionManager;

		if (flags > 0)
			matchMask |= 1;
		if ((user != null) && (user.length() > 0))
			matchMask |= 2;
		if ((sessionType != null) && (sessionType.length() > 0))
			matchMask |= 4;

		for (sessionIndex = 0; (matchMask > 0) && (sessionIndex < mgr.count()); sessionIndex ++)
		{
			session = (Session)mgr.getAt(sessionIndex);

			if (session != null)
			{
				if (((matchMask & 1) == 0 || session.getFlags() == flags) && ((matchMask & 2) == 0 || user.equals(session.getUser())) && ((matchMask & 4) == 0 || sessionType.equals(session.getType())))
					return session;
			}
		}

		return null;
	}


	public final void
	addSession(Session session)
	{
		sessionManager.add(session);
	}


	/**
	 * SessionManager.process calls this when it drops a session; the work goes to whichever closer
	 * manager is current at that moment.
	 */
	public final void
	attachToCloser(Session session)
	{
		closerManager.attachSession(session);
	}


	/**
	 * Scans only active sessions. receivable becomes true when any of them has a type passing
	 * isOutboundOrClientInbound, and transmittable when any passes isInboundOrClientOutbound; one
	 * session can set both. With no active sessions, both flags are cleared.
	 */
	protected void
	refreshSessionFlags()
	{
		Session session;
		boolean receivable = false, transmittable = false;

		for (int sessionIndex = 0; sessionIndex < getSessionCount(); sessionIndex ++)
		{
			session = getSession(sessionIndex);

			if ((session != null) && (session.isActive()))
			{
				if (SessionTypeChecks.isOutboundOrClientInbound(session.getType()))
					receivable = true;
				if (SessionTypeChecks.isInboundOrClientOutbound(session.getType()))
					transmittable = true;
			}
		}

		setReceivable(receivable);
		setTransmittable(transmittable);
	}


	/**
	 * Creates no session for any type here; it logs the unsupported type when debugging is enabled
	 * and returns null.
	 */
	public Session
	createSession(int connectionId, String sessionType)
	{
		if (DebugFlags.isEnabled(-9219149912204115968L))
		{
			SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "createSession").beginMessage().append("type(").append(sessionType).append(") not supported !").commit();
		}
		return null;
	}


	public final AssistantManager
	getAssistantManager()
	{
		return assistantManager;
	}


	/**
	 * Totals the sessions of the given type across all assistants, skipping null entries;
	 * refreshTypeFlags uses this total to decide which directions are needed.
	 */
	public final int
	get(String sessionType)
	{
		Assistant assistant;
		AssistantManager mgr = assistantManager;
		int count = 0;

		for (int index = 0; index < mgr.count(); index ++)
		{
			assistant = (Assistant)mgr.getAt(index);
			if (assistant != null)
				count += assistant.getSessionCount(sessionType);
		}

		return count;
	}


	/**
	 * Uses the same criteria mask as findSession, with assistantId in the role of flags: only an
	 * id above 0 sets bit 1. Returns the first assistant matching every given criterion, or null
	 * when nothing matches or no criterion was given.
	 */
	public final Assistant
	findAssistant(int assistantId, String user, String sessionType)
	{
		int matchMask = 0;
		Assistant assistant;
		AssistantManager mgr = assistantManager;

		if (assistantId > 0)
			matchMask |= 1;
		if ((user != null) && (user.length() > 0))
			matchMask |= 2;
		if ((sessionType != null) && (sessionType.length() > 0))
			matchMask |= 4;

		for (int index = 0; (matchMask > 0) && (index < mgr.count()); index ++)
		{
			assistant = (Assistant)mgr.getAt(index);

			if (assistant != null)
			{
				if (((matchMask & 1) == 0 || assistant.getId() == assistantId) && ((matchMask & 2) == 0 || user.equals(assistant.getUser())) && ((matchMask & 4) == 0 || sessionType.equals(assistant.getType())))
					return assistant;
			}
		}

		return null;
	}


	/**
	 * Must run before initialize, because CloserManager.startup creates exactly the number of
	 * closers set here; the count defaults to 2 when the "\\.closer" key is absent. Validation
	 * stops at the first bad assistant entry and returns false without loading assistants or
	 * calling super.configure.
	 */
	protected boolean
	configure(ConfigNode config, File configPath)
	{
		// 关闭者线程个数
		closerManager.setCloserCount(config.getInt("\\.closer", 2));

		// 配置所有收发者
		Vector assistants = config.getChildren("assistant");
		ConfigNode subConfig;
		String sessionType, authenticateName;
		Transport authenticate;

		for (int assistantIndex = 0; assistantIndex < assistants.size(); assistantIndex ++)
		{
			subConfig = (ConfigNode)assistants.elementAt(assistantIndex);

			// 收发类型
			sessionType = subConfig.getString("\\.type", null);
			// An assistant entry without a type makes the whole configuration fail.
			if ((sessionType == null) || (sessionType.length() <= 0))
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
				{
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepare").message("fail to get type of assistant !").commit();
				}
				return false;
			}

			// 验证信息
			if ((AssistantTypes.isAccepter(sessionType)) || (AssistantTypes.isConnecter(sessionType)))
			{
				authenticateName = subConfig.getString("\\.authenticate", null);
				if ((authenticateName == null) || (authenticateName.length() <= 0))
				{
					if (DebugFlags.isEnabled(-9219149912204115968L))
					{
						SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepare").beginMessage().append("fail to get user of assistant(").append(sessionType).append(") !").commit();
					}
					return false;
				}

				authenticate = findCredentialByName(authenticateName);
				if (authenticate == null)
				{
					if (DebugFlags.isEnabled(-9219149912204115968L))
					{
						SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepare").beginMessage().append("fail to get authenticate of assistant(").append(authenticateName).append(") !").commit();
					}
					return false;
				}
			}
		}

		// Assistants are loaded only after every entry has passed the checks above.
		if (!assistantManager.loadAssistants())
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepare").message("fail to load assistants !").commit();
			}
			return false;
		}

		return super.configure(config, configPath);
	}


	/**
	 * Works like refreshSessionFlags, but counts sessions per known type across assistants instead
	 * of looking at active sessions, and sets the "needed" flags. Example: if only types that pass
	 * isOutboundOrClientInbound have a count above 0, receive becomes needed and transmit does
	 * not.
	 */
	protected void
	refreshTypeFlags()
	{
		boolean receivable = false, transmittable = false;

		for (int sessionTypeIndex = 0; sessionTypeIndex < SessionTypeNames.sessionTypes.length; sessionTypeIndex ++)
		{
			String sessionType = SessionTypeNames.sessionTypes[sessionTypeIndex];

			if (get(sessionType) > 0)
			{
				if (SessionTypeChecks.isOutboundOrClientInbound(sessionType))
					receivable = true;
				if (SessionTypeChecks.isInboundOrClientOutbound(sessionType))
					transmittable = true;
			}
		}

		setReceiveNeeded(receivable);
		setTransmitNeeded(transmittable);
	}


	protected boolean
	initialize()
	{
		// Type flags are set first. Closers start before sessions, so a session handed off by the
		// session manager finds closers already running. The assistants start last, and any
		// failure returns false without calling super.initialize.
		refreshTypeFlags();
		if (!closerManager.startup())
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepared").message("fail to startup closer manager !").commit();
			}

			return false;
		}

		if (!sessionManager.startup())
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepared").message("fail to startup session manager !").commit();
			}

			return false;
		}

		if (!assistantManager.startup())
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "prepared").message("fail to startup assistant manager !").commit();
			}

			return false;
		}

		return super.initialize();
	}


	/**
	 * On each call, checks the closer, session and assistant managers in that order. A manager
	 * whose thread has stopped is shut down, replaced by a new instance named as in the
	 * constructor, and started. A failed restart returns false before super.process runs.
	 */
	protected final boolean
	process()
	{
		// 关闭者线程可用性检测
		if (!closerManager.isAlive())
		{
			if (DebugFlags.isEnabled(2310065133864353792L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartCloserManager").message("beging to restart closer manager !").commit();

			closerManager.shutdown();
			if (DebugFlags.isEnabled(4615908143078047744L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartCloserManager").message("closer manager was shutdown !").commit();

			closerManager = new CloserManager(this);
			// The closer count is read again from the gateway config, with the same default of 2
			// as configure.
			closerManager.setCloserCount(getConfig().getInt("\\.closer", 2));
			closerManager.setName(new StringBuffer().append(getGatewayName()).append(".").append("closers").toString());

			if (!closerManager.startup())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartCloserManager").message("fail to startup closer manager !").commit();

				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "process").message("fail to restart closer manager !").commit();

				return false;
			}
			else if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartCloserManager").message("closer manager startup !").commit();
		}

		// 会话线程可用性检测
		if (!sessionManager.isAlive())
		{
			if (DebugFlags.isEnabled(2310065133864353792L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartSessionManager").message("begin to restart session manager !").commit();

			// The old manager's shutdown stops and destroys each session it still held.
			sessionManager.shutdown();
			if (DebugFlags.isEnabled(4615908143078047744L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartSessionManager").message("session manager was shutdown !").commit();

			sessionManager = new SessionManager(this);
			sessionManager.setName(new StringBuffer().append(getGatewayName()).append(".").append("sessions").toString());

			if (!sessionManager.startup())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartSessionManager").message("fail to startup session manager !").commit();

				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "process").message("fail to restart session manager !").commit();

				return false;
			}
			else if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartSessionManager").message("session manager startup !").commit();
		}

		// Runs after the session manager check, so the flags reflect the manager that is current
		// after any restart.
		refreshSessionFlags();

		// 收发者线程可用性检测
		if (!assistantManager.isAlive())
		{
			if (DebugFlags.isEnabled(2310065133864353792L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartAssistantManager").message("begin to restart assistant manager !").commit();

			assistantManager.shutdown();
			if (DebugFlags.isEnabled(4615908143078047744L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartAssistantManager").message("assistant manager was shutdown !").commit();

			assistantManager = new AssistantManager(this);
			assistantManager.setName(new StringBuffer().append(getGatewayName()).append(".").append("assistants").toString());

			// The rebuilt assistant manager must reload its assistants before startup, following
			// the same order as configure followed by initialize.
			if (!assistantManager.loadAssistants())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartAssistantManager").message("fail to load assistants !").commit();

				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "process").message("fail to restart assistant manager !").commit();

				return false;
			}
			else if (!assistantManager.startup())
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restartAssistantManager").message("fail to startup assistant manager !").commit();

				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "process").message("fail to restart assistant manager !").commit();

				return false;
			}
			else if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "restart").message("assistant manager startup !").commit();
		}

		return super.process();
	}


	/**
	 * Calls super first, then stops assistants, sessions and closers, the reverse of the startup
	 * order in initialize; each manager is skipped if its reference is null.
	 */
	protected void
	releaseResources()
	{
		super.releaseResources();

		// 停止所有资源管理线程
		if (assistantManager != null)
		{
			assistantManager.shutdown();
			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "preclosed").message("assistant manager was shutdown !").commit();
			}
		}
		if (sessionManager != null)
		{
			sessionManager.shutdown();
			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "preclosed").message("session manager was shutdown !").commit();
			}
		}
		if (closerManager != null)
		{
			closerManager.shutdown();
			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("ManagerGateway", getGatewayName(), "preclosed").message("closer manager was shutdown !").commit();
			}
		}
	}


	/**
	 * Adds the counts as decimal strings on top of the superclass properties.
	 */
	public void
	fillProperties(Properties properties)
	{
		super.fillProperties(properties);

		properties.put("session count", Integer.toString(getSessionCount()));
		properties.put("assistant count", Integer.toString(assistantManager.count()));
		if (assistantManager != null)
		{
			properties.put("accepter count", Integer.toString(assistantManager.countAccepters()));
			properties.put("connecter count", Integer.toString(assistantManager.countConnecters()));
		}
	}


	/**
	 * Prints the status of the assistant and session managers, each followed by a blank line and a
	 * separator; the closer manager is not included.
	 */
	protected final void
	printManagerDetails(PrintWriter printWriter)
	{
		if (assistantManager != null)
		{
			assistantManager.dumpStatus(printWriter);
			printWriter.println();
			printWriter.println("-------------------------------------------------------------------------------");
		}

		if (sessionManager != null)
		{
			sessionManager.dumpStatus(printWriter);
			printWriter.println();
			printWriter.println("-------------------------------------------------------------------------------");
		}
	}


	protected final void
	printSessionList(PrintWriter printWriter)
	{
		if (sessionManager != null)
			sessionManager.printSessions(printWriter);
	}


	/**
	 * Output order is the superclass status, then the manager details, the assistant list and the
	 * session list.
	 */
	public void
	dumpStatus(PrintWriter printWriter)
	{
		super.dumpStatus(printWriter);

		printManagerDetails(printWriter);

		if (assistantManager != null)
			assistantManager.printAssistants(printWriter);

		printSessionList(printWriter);
	}
}
