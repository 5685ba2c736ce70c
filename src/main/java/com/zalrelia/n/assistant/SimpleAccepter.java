/*
 * Serves as the base for accepter helpers. It builds the two worker threads for its subclass, an
 * AccepterThread and an AcceptDeviceThread, each bound to this object. Its acceptSession turns an
 * adapter into a configured session of the gateway. It creates the session with a fresh ID from
 * nextSessionId, attaches the gateway and user, checks isPrepared, and opens the session on the
 * adapter. If the session is closeable it attaches the matching session config; the first failing
 * step makes it return null. dumpStatus prints one fixed-width status row.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.HexFormat;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway.CountLimit;
import com.zalrelia.session.ConnectableSession;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * 中文简介：接受者的基类 具体说明:承载“accepter(接受)”组件的基类，派生类根据具体的组件实现。 备注:无
 */
public abstract class SimpleAccepter extends ConnectionAssistant {
	
	/**
	 * 中文简介：接受者的构造函数，参数只是传入父类而已
	 * 
	 * @param type
	 *            助理的类型
	 * 
	 * @param name
	 *            助理的名字
	 * 
	 * @param sessionTypes
	 *            会话的类型
	 */
	public SimpleAccepter(String type, String name, CountLimit sessionTypes[]) {
		super(type, name, sessionTypes);

		// no member need initialized
	}

	/**
	 * 中文简介：接受一个会话 具体说明: 创建会话，加载用户配置，用适配器打开，并设置会话配置
	 * 
	 * @param gateway
	 *            门户对象
	 * @param sessionType
	 *            会话的类型
	 * @param adapter
	 *            会话使用的适配器
	 * @return 接受成功的会话，失败返回空
	 */
	final ConnectableSession acceptSession(BaseGateway gateway, String sessionType, Adapter adapter) {
		/**********************************************************************
		 * 先创建一个会话
		 **********************************************************************/
		ConnectableSession session;//可接连的”会话“类对象
		
		// The cast requires the gateway to build a ConnectableSession for this type.
		if ((session = (ConnectableSession) gateway.createSession(nextSessionId(), sessionType)) == null) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin().append("fail to create session(").append(sessionType).append(") !").flush();
			}
			return null;
		}
		
		// The gateway and user are set before isPrepared is checked, and before the adapter is
		// opened.
		session.open(gateway);//设置所属门户
		session.setUser(getUser());//设置用户名
		
		
		//加载会话的用户配置
		if (!session.isPrepared()) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin("fail to load user profiles of session !").flush();
			}
			return null;
		}
		/**********************************************************************
		 * open connection
		 **********************************************************************/
		//用适配器打开会话
		if (!session.open(adapter)) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin("fail to open adapter of session !").flush();
			}
			return null;
		}
		
		// Only a closeable session gets its config and is returned; otherwise the code falls
		// through to close() and null.
		if (session.isCloseable()) {
			
			/**********************************************************************
			 * read session config
			 **********************************************************************/
			ConfigNode node;//配置节点
			
			// A missing config is logged and also leads to close() below.
			if ((node = findSessionConfig(session.getType())) == null) {
				if (DebugFlags.isEnabled(-9222809086901354496L)) {
					SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin().append("fail to find config of session(").append(session.getType()).append(") !").flush();
				}
				
			}
			else {
				/******************************************************************
				 * operate session
				 ******************************************************************/
				session.setConfig(node);//设置会话配置
				return session;/* return session with success */
			}
		}
		
		// Reached when the session is not closeable or has no config; it is closed before null is
		// returned.
		session.close();//关闭会话
		

		if (DebugFlags.isEnabled(-9222809086901354496L)) {
			SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin("session was closed !").flush();
		}
		
		if (DebugFlags.isEnabled(-9222809086901354496L)) {
			SimpleLog.newBuffer("SimpleAccepter", getName2(), "accept").begin().append("fail to accept session(").append(sessionType).append(") !").flush();
		}
		return null;
	}
	
	/**
	 * 简要说明:创建接受者线程
	 */
	protected final ConnectionThread createConnectionThread() {
		if (DebugFlags.isEnabled(1153484454560268288L)) {
			SimpleLog.newBuffer("SimpleAccepter", getName2(), "createThread").begin("accepter thread was created !").flush();
		}
		// Each call makes a new thread bound to this accepter.
		return new AccepterThread(this);
	}
	/**
	 * 简要说明:创建接受者的设备线程
	 */
	protected final DeviceThread createDeviceThread() {
		if (DebugFlags.isEnabled(1153484454560268288L)) {
			SimpleLog.newBuffer("SimpleAccepter", getName2(), "createDeviceThread").begin("accepter device thread was created !").flush();
		}
		// The device thread retries opening the device on its own timer while none is present.
		return new AcceptDeviceThread(this);
	}
	/**
	 * 简要说明:which prepare to be overrided 具体说明:无 备注:无
	 */
	public void dumpStatus(PrintWriter writer) {
		/**********************************************************************
		 * write assistant id
		 **********************************************************************/
		String asst;
		
		// Pads "a" plus the hex ID with spaces to at least 10 characters. Longer text is printed
		// whole, because the loop only appends.
		for (asst = "a" + HexFormat.toHex(getId()); asst.length() < 10; asst += " ") {
			;
		}
		writer.print(asst);
		/**********************************************************************
		 * write assistant type
		 **********************************************************************/
		String buff = getType();
		
		// Keeps only the last dot-separated part of the type. For example,
		// "assistant.connection.stream.accepter.socket" gives "accepter.socket" (15 characters),
		// padded with five spaces to 20.
		for (buff = "accepter." + buff.substring(buff.lastIndexOf('.') + 1); buff.length() < 20; buff += " ") {
			;
		}
		writer.print(buff);
		/**********************************************************************
		 * read assistant configuration
		 **********************************************************************/
		ConfigNode node;
		
		if ((node = getConfig()) != null) {
			String temp;
			
			// Printed only when a config node is set: "A : " plus the ".authenticate" value, or
			// "UNKNOW", padded to 15 characters.
			for (temp = "A : " + node.getString("\\.authenticate", "UNKNOW"); temp.length() < 15; temp += " ") {
				;
			}
			writer.print(temp);
		}
	}
}
