/*
 * Keeps a gateway stocked with dealer sessions by visiting six fixed session types in turn, one
 * type per process call. configure reads each type's configured count into its CountLimit. process
 * refreshes that entry with the number of running sessions of the type. When the limit is not
 * reached, process asks the parent gateway for a new session and gives it this helper's user and
 * the matching session config. It then starts the session and adds it to the gateway. A failing
 * step ends only that attempt, and the next call moves on to the next type.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway.CountLimit;
import com.zalrelia.session.Session;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.util.Properties;

public final class DealerAssistant extends Assistant {
	/**
	 * Starts at 0 and is advanced before use, so the first pass serves index 1 and index 0 is
	 * reached only after wrapping.
	 */
	private int index; //当前轮到的会话类型下标
	/**
	 * The array order fixes the rotation. Each entry holds the limit set in configure and the
	 * running count set in process.
	 */
	private CountLimit sessionTypes[] = {//列出支援的类型
			new CountLimit("session.dealer.client.transmitter"),
			new CountLimit("session.dealer.client.receiver"),
			new CountLimit("session.dealer.client.transceiver"),
			new CountLimit("session.dealer.server.transmitter"),
			new CountLimit("session.dealer.server.receiver"),
			new CountLimit("session.dealer.server.transceiver") };
	
	public DealerAssistant(String name) {//有参构造函数，实例化时传入参数（传入的参数即为辅助类的名字）
		super("assistant.dealer", name);//调用父类的构造函数，将类型字符串和名称作为参数传递下去
	}

	public final void finalize() {
		super.finalize();

		sessionTypes = null;
	}

	protected final boolean process() {
		try {
			 BaseGateway manager; //管理门户
			//轮到下一个会话类型，越界则从头开始
			int index = this.index;
			// Round-robin step over six entries: 0→1, …, 5→6, which wraps to 0. A null array also
			// gives index 0.
			index++;
			if (index >= ((sessionTypes != null)?sessionTypes.length:0)) {
				index = 0;
			}
			
			this.index = index;//得到等待创建的session的index
			/******************************************************************
			 * get session count limit                                        *
			 ******************************************************************/
			boolean limit;//是否不再创建session
			{
				index = this.index;//即将要创建的session的index
				// Re-checks the index. An unusable index counts as limit reached, which ends the
				// call with true and creates nothing.
				limit = (this.sessionTypes == null) || (this.sessionTypes.length <= 0) || (index < 0) || (index >= this.sessionTypes.length);//下标无效时视为已达上限
				if (!limit) {//下标有效时
					// The count is refreshed from the gateway on every visit instead of being
					// tracked here. Sessions that have stopped running no longer count the next
					// time this type comes round.
					this.sessionTypes[index].setCount(countActiveSessions(this.sessionTypes[index].getName()));//记录已在运行的同类型会话数量
					
					// The decision is left to CountLimit, using the limit from configure and the
					// count just set.
					limit = this.sessionTypes[index].isLimitReached();//判断是否已达到数量上限
				}
			}
			
			// Reaching the limit is not treated as an error: true is returned, and super.process()
			// is skipped too.
			if (limit) {//若已经达到上限制，则不新建新的实例。
				/**************************************************************
				 * i won't create session when the count limit was reached    *
				 **************************************************************/
				return true;
			}

			/******************************************************************
			 * get manager                                                    *
			 ******************************************************************/
			if ((manager = (BaseGateway)super.getParent()) != null) {
				/**************************************************************
				 * create session                                             *
				 **************************************************************/
				Session session2;
				{// make sure all variables won't be referenced
					String sessionType = null;
					{// make sure all variables won't be referenced
						index = this.index;
						if ((sessionTypes != null) && (sessionTypes.length > 0) && (index >= 0) && (index < sessionTypes.length)) {
							sessionType = sessionTypes[index].getName();
						}
					}
					// The session ID comes from nextSessionId, so its high half is this helper's
					// id.
					if ((session2 = manager.createSession(nextSessionId(), sessionType)) == null) {
						/**********************************************************
						 * can not create session                                 *
						 **********************************************************/
						if (DebugFlags.isEnabled(-9222809086901354496L)) {//警告消息，提示不能创建会话。
							SimpleLog.newBuffer("DealerAssistant", getName2(), "createSession").begin().append("fail to create session(").append(sessionType).append(") !").flush();
						}
						session2 = null;
					}
					else {
						// Owner and user are set first. The isPrepared check comes only after
						// both, and its failure is reported as failing to load user profiles.
						session2.open(manager);//将会话关联到管理门户
						session2.setUser(getUser());//设置会话的用户
						/********************************************************
						 * prepare session                                      *
						 ********************************************************/
						if (!session2.isPrepared()) {
							/******************************************************
							 * but prepare failed                                 *
							 ******************************************************/
							if (DebugFlags.isEnabled(-9222809086901354496L)) {
								SimpleLog.newBuffer("DealerAssistant", getName2(), "createSession").begin().append("fail to load user profiles of session(").append(session2.getType()).append(") !").flush();
							}
							// destroy(false) discards a session that never started. session2 is
							// set to null so the shared failure branch below logs it.
							session2.destroy(false);
							session2 = null;
						}
						else {
							ConfigNode node;
							// Looked up with the full dealer type name; findSessionConfig also
							// retries without the "session." prefix.
							if ((node = findSessionConfig(sessionType)) == null) {
								/****************************************************
								 * but can not find config                          *
								 ****************************************************/
								session2.destroy(false);
								
								if (DebugFlags.isEnabled(-9222809086901354496L)) {
									SimpleLog.newBuffer("DealerAssistant", getName2(), "createSession").begin().append("fail to find config of session(").append(sessionType).append(") !").flush();
								}
								session2 = null;
							}
							else {
								// Only this path leaves session2 non-null, so only a prepared
								// session that has a config reaches start().
								session2.setConfig(node);
							}
						}
						
					}
				}
				/**************************************************************
				 * operate session                                            *
				 **************************************************************/
				if (session2 == null) {
					/**********************************************************
					 * can not create session                                 *
					 **********************************************************/
					if (DebugFlags.isEnabled(-9222809086901354496L)) {
						// The type name is rebuilt from the index only for the log message,
						// because the earlier local sessionType is out of scope here.
						String sessionType = null;
						{// make sure all variables won't be referenced
							index = this.index;
							if ((sessionTypes != null) && (sessionTypes.length > 0) && (index >= 0) && (index < sessionTypes.length)) {
								sessionType = sessionTypes[index].getName();
							}
						}
						
						SimpleLog.newBuffer("DealerAssistant", getName2(), "process").begin().append("fail to create session(").append(sessionType).append(") !").flush();
					}
				}
				else if (!session2.start()) {
					/**********************************************************
					 * but startup failed                                     *
					 **********************************************************/
					session2.stop();
					
					// After a failed start() the session has been stopped and is not added to the
					// gateway.
					if (DebugFlags.isEnabled(-9222809086901354496L)) {
						String sessionType = null;
						{// make sure all variables won't be referenced
							index = this.index;
							if ((sessionTypes != null) && (sessionTypes.length > 0) && (index >= 0) && (index < sessionTypes.length)) {
								sessionType = sessionTypes[index].getName();
							}
						}
						
						SimpleLog.newBuffer("DealerAssistant", getName2(), "process").begin().append("fail to startup session(").append(sessionType).append(") !").flush();
					}
				}
				else {
					/**********************************************************
					 * session was startup                                    *
					 **********************************************************/
					manager.addSession(session2);
					
					// Reached only after start() succeeded and the session was handed to the
					// gateway with addSession.
					if (DebugFlags.isEnabled(1153484454560268288L)) {
						String sessionType = null;
						{// make sure all variables won't be referenced
							index = this.index;
							if ((sessionTypes != null) && (sessionTypes.length > 0) && (index >= 0) && (index < sessionTypes.length)) {
								sessionType = sessionTypes[index].getName();
							}
						}
						
						SimpleLog.newBuffer("DealerAssistant", getName2(), "process").begin().append("session(").append(sessionType).append(") startup !").flush();
					}
				}
			}
			else {
				/**************************************************************
				 * assistant without parent                                   *
				 **************************************************************/
				if (DebugFlags.isEnabled(1153484454560268288L)) {
					SimpleLog.newBuffer("DealerAssistant", getName2(), "process").begin("fail to get manager gateway !").flush();//警告消息，提示获取管理门户失败
				}
				// Without a parent gateway the method returns false and does not call
				// super.process().
				return false;
			}
			// Every path that tried to create a session, whether it worked or not, ends here with
			// the superclass result.
			return super.process();
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("DealerAssistant", getName2(), "process").append(e, false).flush();
			}
		}
		// Reached only when an exception was caught.
		return false;
	}

	protected final boolean configure(ConfigNode node, File directory) {
		/**********************************************************************
		 * read the session count limits                                      *
		 **********************************************************************/
		for (int i = 0; (sessionTypes != null) && (i < sessionTypes.length); i++) {
			String sessionType = sessionTypes[i].getName();
			
			// getSessionCount reads from getConfig(), not from the node argument, so the config
			// must already be set (createAssistant does this with setConfig). A type without
			// config or without a ".count" key gets a limit of 0.
			int count = getSessionCount(sessionType);
			
			sessionTypes[i].setLimit(count);
			
			if ((count > 0) && DebugFlags.isEnabled(1153484454560268288L)) {//数量大于0时才输出日志
				SimpleLog.newBuffer("DealerAssistant", getName2(), "prepare").begin().append(count).append(" session(").append(sessionType).append(")s needed !").flush();
			}
		}
		// The limits are read before the user name and the superclass settings are loaded.
		return super.configure(node, directory);
	}

	public final void fillProperties(Properties properties) {
		// Adds the ID in hex next to the inherited "user" entry.
		super.fillProperties(properties);
		/**********************************************************************
		 * fill dealer properties                                             *
		 **********************************************************************/
		properties.put("id", HexFormat.toHex(getId()));
	}
}
