/*
 * Base class for assistants owned by a PacketGateway. initialize checks the owner, caches the
 * gateway with its receiver and transmitter, and only then calls the parent. On each cycle,
 * preprocess replaces a receiver or transmitter that has stopped with whatever the gateway
 * currently returns. fillProperties reports whether each one is running. Subclasses read the three
 * protected fields directly, so initialize must succeed before the work methods run.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.gateway3.PacketGatewayReceiver;
import com.zalrelia.gateway3.PacketGatewayTransmitter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.assistant.GatewayAssistant;

import java.util.Properties;

/**
 * PGAssistant 类 封装包网关代理的基类
 * 
 */
public abstract class PGAssistant extends GatewayAssistant {

	/**
	 * 包网关对象
	 */
	protected PacketGateway gateway;

	/**
	 * 包接收实例
	 */
	protected PacketGatewayReceiver receiver;

	/**
	 * 包发送实例
	 */
	protected PacketGatewayTransmitter transmitter;

	/**
	 * 构造函数
	 * 
	 * @param labels
	 *            代理标识
	 * @param name
	 *            代理名称
	 */
	public PGAssistant(String labels, String name) {
		super(labels, name);
		return;
	}

	/**
	 * 终结函数
	 * 
	 */
	public void finalize() {
		super.finalize();
		gateway = null;
		receiver = null;
		transmitter = null;
		return;
	}

	/**
	 * 代理启动前进初始化
	 * 
	 * @return 值为 true 的时候表示为初始化成功，否则为失败
	 */
	protected final boolean initialize() {
		// instanceof is also false for a null parent, so an assistant without an owner fails here
		// too.
		if (getParent() instanceof PacketGateway == false) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("PGAssistant", getLogName(),
					"prepared").writeCString("invalid owner of assistant !").send();
			}
			return false;
		}
		// preprocess and the subclasses use gateway without a null check, so they depend on this
		// assignment.
		gateway = (PacketGateway) getParent();
		receiver = gateway.getReceiver();
		if (receiver == null) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("PGAssistant", getLogName(),
					"prepared").writeCString("fail to get receiver of gateway !").send();
			}
			return false;
		}
		transmitter = gateway.getTransmitter();
		if (transmitter == null) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("PGAssistant", getLogName(),
					"prepared").writeCString("fail to get transmitter of gateway !").send();
			}
			return false;
		}
		// The parent is initialized only after both the receiver and the transmitter have been
		// obtained.
		return super.initialize();
	}

	/**
	 * 工作准备
	 * 
	 * @return 值为 true 的时候表示工作准备完毕，否则还需要稍后的进一步工作
	 */
	protected boolean preprocess() {
		// A running receiver is kept without asking the gateway again; only a stopped one is
		// replaced.
		if (receiver.isRunning() == false) {
			receiver = gateway.getReceiver();
			if (receiver == null) {
				if (DebugFlags.isEnabled(-9222809086901354496L)) {
					SimpleLog.newBuffer("PGAssistant", getLogName(),
						"preprocess").writeCString("fail to get receiver of gateway !").send();
				}
				// Returning false reports that preparation is not finished, so the parent's
				// preprocess is skipped this time.
				return false;
			}
		}
		if (transmitter.isRunning() == false) {
			transmitter = gateway.getTransmitter();
			if (transmitter == null) {
				if (DebugFlags.isEnabled(-9222809086901354496L)) {
					SimpleLog.newBuffer("PGAssistant", getLogName(),
						"preprocess").writeCString("fail to get transmitter of gateway !").send();
				}
				return false;
			}
		}
		return super.preprocess();
	}

	/**
	 * 获得线程的状态描述
	 * 
	 * @param table
	 *            描述对象的属性表
	 */
	public void fillProperties(Properties table) {
		super.fillProperties(table);
		// These checks let fillProperties run before initialize has set the fields.
		if (receiver != null) {
			table.put("receiver status", (receiver.isRunning()) ? "yes" : "NO");
		}
		if (transmitter != null) {
			table.put("transmitter status", (transmitter.isRunning()) ? "yes" : "NO");
		}
		return;
	}

}
