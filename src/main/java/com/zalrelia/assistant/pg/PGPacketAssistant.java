/*
 * Base class for packet assistants that carry one request and one response per cycle between
 * gateway sessions and the gateway's receiver and transmitter. Sessions can be found by lowest
 * error weight, by client name, by session id, or in turn. Thin wrappers expose the receiver and
 * transmitter queues. preprocess resets clearFlag on each cycle, and the request and response
 * counts are saved and restored under keys derived from the assistant id.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.transactor.PacketSessionHandler;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * PGPacketAssistant 类 封装包网关的报文代理类
 * 
 */
public abstract class PGPacketAssistant extends PGAssistant {

	/**
	 * 虚拟索引
	 */
	private int index;

	/**
	 * 清除请求/响应标志
	 */
	protected boolean clearFlag;

	/**
	 * 请求次数
	 */
	protected int requestCount;

	/**
	 * 当前请求主数据对象
	 */
	protected SimplePacket request;

	/**
	 * 响应次数
	 */
	protected int responseCount;

	/**
	 * 当前响应主数据对象
	 */
	protected SimplePacket response;

	/**
	 * 构造函数 构造一个报文翻译代理
	 * 
	 * @param labels
	 *            代理标识
	 * @param name
	 *            代理名称
	 */
	public PGPacketAssistant(String labels, String name) {
		super(labels, name);
		return;
	}

	/**
	 * 终结函数
	 * 
	 */
	public void finalize() {
		super.finalize();
		request = null;
		response = null;
		return;
	}

	/**
	 * 查找匹配的一个对象实例
	 * 
	 * @param packet
	 *            匹配的请求对象
	 * @return 返回匹配的会话对象
	 */
	final PacketSessionHandler findPacketFor(final SimplePacket packet) {
		// A candidate must be a PacketSessionHandler that is active, not connected, and able to
		// export the packet. The one with the fewest initiative errors wins. Because only a
		// strictly larger weight is skipped, a tie goes to the later session: errors 3, 1, 1
		// select the third. With no candidate the result is null.
		final PacketGateway gw = gateway;
		int order;
		PacketSessionHandler handler;
		Session session;
		PacketSessionHandler result = null;
		int weight, weight2 = Integer.MAX_VALUE;
		// The session count is read again on each pass, so the loop follows a gateway whose
		// session list changes.
		for (order = 0; order < gw.getSessionCount(); order++) {
			session = gw.getSession(order);
			if (session instanceof PacketSessionHandler == false) continue;
			if (session.isActive() == false) continue;
			if (session.isConnected()) continue;
			handler = (PacketSessionHandler) session;
			if (handler.isExportable(packet) == false) continue;
			weight = handler.getInitiativeErrors();
			if (weight2 < weight) continue;
			weight2 = weight;
			result = handler;
		}
		return result;
	}

	/**
	 * 查找匹配的一个对象实例
	 * 
	 * @param clientId
	 *            客户端名称
	 * @param packet
	 *            匹配的请求对象
	 * @return 返回匹配的会话对象
	 */
	final PacketSessionHandler findPacketByName(final String clientId,
			final SimplePacket packet) {
		// This uses the same selection as findPacketFor, limited to sessions whose user equals
		// clientId.
		final PacketGateway gw = gateway;
		int order;
		PacketSessionHandler handler;
		Session session;
		PacketSessionHandler result = null;
		int weight, weight2 = Integer.MAX_VALUE;
		for (order = 0; order < gw.getSessionCount(); order++) {
			session = gw.getSession(order);
			if (session instanceof PacketSessionHandler == false) continue;
			if (session.isActive() == false) continue;
			if (session.isConnected()) continue;
			handler = (PacketSessionHandler) session;
			if (handler.isExportable(packet) == false) continue;
			// clientId must not be null, because equals is called on it; a session with a null
			// user simply does not match.
			if (clientId.equals(session.getUser()) == false) continue;
			weight = handler.getInitiativeErrors();
			if (weight2 < weight) continue;
			weight2 = weight;
			result = handler;
		}
		return result;
	}

	/**
	 * 查找匹配的一个对象实例
	 * 
	 * @param sessionId
	 *            会话标识
	 * @param addrOne
	 *            未使用
	 * @param addrTwo
	 *            未使用
	 * @return 返回匹配的会话对象
	 */
	final PacketSessionHandler findPacketAt(int sessionId, String addrOne,
			String addrTwo) {
		// addrOne and addrTwo are ignored; only the session id is passed, with nulls for the other
		// arguments.
		final Session session = gateway.findSession(sessionId, null, null);
		// instanceof also rejects a null session, so an unknown id returns null.
		if (session instanceof PacketSessionHandler == false) return null;
		return (PacketSessionHandler) session;
	}

	/**
	 * 获得下一个虚拟工作通道实例对象
	 * 
	 * @return 返回一个虚拟工作通道实例的引用
	 */
	final PacketSessionHandler nextPacket() {
		// index is advanced before it is used, so with 3 sessions and index starting at 0,
		// successive calls visit 1, 2, 0, 1 and so on.
		index++;
		if (index >= gateway.getSessionCount()) {
			index = 0;
		}
		// With no sessions at all, index resets to 0 and still equals the count, so the result is
		// null.
		if (index >= gateway.getSessionCount()) return null;
		final Session session = gateway.getSession(index);
		if (session instanceof PacketSessionHandler == false) return null;
		// An unsuitable session returns null rather than being skipped, but index has already
		// moved on, so the next call tries the following session.
		if (session.isActive() == false) return null;
		return (PacketSessionHandler) session;
	}

	/**
	 * 判断是否为已经准备好
	 */
	final boolean isReceiverReady() {
		// On the receiver side, responses are read out and requests are delivered in; the
		// transmitter wrappers below do the reverse.
		return receiver.hasResponse();
	}

	/**
	 * 从接收器中获得报文对象(非拷贝实例)
	 */
	final SimplePacket peekReceiverPacket() {
		return receiver.pollResponse();
	}

	/**
	 * 判断是否可以接受该报文
	 */
	final boolean acceptReceiverPacket(SimplePacket packet) {
		// Callers check this before storeReceiverPacket; storing does not check it again.
		return receiver.canAcceptRequest(packet);
	}

	/**
	 * 存放一个报文至 接收器中
	 */
	final void storeReceiverPacket(SimplePacket packet) {
		receiver.deliverRequest(packet);
		return;
	}

	/**
	 * 判断是否为已经准备好
	 */
	final boolean isTransmitterReady() {
		return transmitter.hasRequest();
	}

	/**
	 * 从发送器中获得报文对象(非拷贝实例)
	 */
	final SimplePacket peekTransmitterPacket() {
		return transmitter.pollRequest();
	}

	/**
	 * 判断是否可以接受该报文
	 */
	final boolean acceptTransmitterPacket(SimplePacket packet) {
		// This is the transmitter's counterpart to acceptReceiverPacket and is checked before
		// storeTransmitterPacket.
		return transmitter.canAcceptResponse(packet);
	}

	/**
	 * 存放一个报文至 发送器中
	 */
	final void storeTransmitterPacket(SimplePacket packet) {
		transmitter.deliverResponse(packet);
		return;
	}

	/**
	 * 工作准备
	 * 
	 * @return 值为 true 的时候表示工作准备完毕，否则还需要稍后的进一步工作
	 */
	protected boolean preprocess() {
		// clearFlag is reset each cycle; a subclass sets it to false to keep its current request
		// and response for the next cycle.
		clearFlag = true;
		return super.preprocess();
	}

	/**
	 * 加载恢复工作状态时的参数
	 * 
	 * @param state
	 *            状态参数引用
	 * @return 一个 bool 值，true 标识加载成功，false 标识加载失败
	 */
	protected final boolean loadState(PropertiesCache state) {
		// Keys are "a" plus the hex id, followed by ".requestCount" or ".responseCount"; a missing
		// key gives 0.
		String prefix = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		requestCount = state.getInteger(new StringBuffer().append(prefix).append(
			".requestCount").toString(), 0);
		responseCount = state.getInteger(new StringBuffer().append(prefix).append(
			".responseCount").toString(), 0);
		return super.loadState(state);
	}

	/**
	 * 保存恢复工作状态时的参数
	 * 
	 * @param state
	 *            状态参数引用
	 */
	protected final void saveState(PropertiesCache state) {
		String prefix = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		// These keys match the ones loadState reads, so the counts survive a save and restore.
		state.setInteger(new StringBuffer().append(prefix).append(".requestCount").toString(),
			requestCount);
		state.setInteger(new StringBuffer().append(prefix).append(".responseCount").toString(),
			responseCount);
		super.saveState(state);
		return;
	}

	/**
	 * 获得线程的状态描述
	 * 
	 * @param table
	 *            描述对象的属性表
	 */
	public final void fillProperties(Properties table) {
		super.fillProperties(table);
		// The table shows only whether a packet is held, not its contents.
		table.put("clear flag", (clearFlag) ? "Yes" : "No");
		table.put("request packet", (request != null) ? "Yes" : "No");
		table.put("request count", Integer.toString(requestCount));
		table.put("response packet", (response != null) ? "Yes" : "No");
		table.put("response count", Integer.toString(responseCount));
		return;
	}

	/**
	 * 按照特定的格式显示工作状态
	 * 
	 * @param prefix
	 *            描述对象的名称前置
	 * @param outs
	 *            跟踪打印流
	 */
	protected final void printRow(String prefix, PrintWriter outs) {
		// Column widths are 10, 20, 10, 20 and 19; longer values are printed whole. For example,
		// "REQ Y|12" has 8 characters and gets 12 spaces.
		String key = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = prefix;
		while (key.length() < 20) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = new StringBuffer().append("C : ").append(clearFlag).toString();
		while (key.length() < 10) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = new StringBuffer().append("REQ ").append(
			(request != null) ? "Y" : "N").append("|").append(requestCount).toString();
		while (key.length() < 20) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		key = new StringBuffer().append("REP ").append(
			(response != null) ? "Y" : "N").append("|").append(responseCount).toString();
		while (key.length() < 19) {
			key = new StringBuffer().append(key).append(" ").toString();
		}
		outs.print(key);
		return;
	}
}
