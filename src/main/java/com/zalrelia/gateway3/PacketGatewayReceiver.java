/*
 * Carries request packets from outside into the gateway and hands the built responses back out,
 * one request at a time. External code checks canAcceptRequest, then deliverRequest has the
 * gateway attach an address and queues the packet. Each cycle, preprocess takes one request,
 * process waits for one of message ids 0, 1, 5 or 4 and asks the gateway to build the response,
 * and postprocess queues that response once the response queue accepts its priority. External code
 * then reads it through hasResponse and pollResponse, which attaches the response address. The
 * request and response fields hold the single in-flight pair shared across these phases.
 */
package com.zalrelia.gateway3;

import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * <p>数据包网关的应答</p>
 *
 */
public final class PacketGatewayReceiver extends PacketGatewayTransactor
{
	/**
 	 * 所属网关的引用
 	 */
	private PacketGateway	gateway;
	/**
	 * 请求数据包对象
	 */
	private SimplePacket	request;
	/**
	 * 回应数据包对象
	 */
	private SimplePacket	response;

	/**
	 * Only the component name and id go to the parent here; the gateway field stays null until
	 * initialize succeeds, so deliverRequest and pollResponse depend on initialize having run
	 * first.
	 */
	public PacketGatewayReceiver(String id)
	{
		super("gateway.receiver", id);
	}

	public final void finalize()
	{
		super.finalize();
		gateway = null;
		request = null;
		response = null;
	}

	/**
	 * Statistics are kept under the "receiver" prefix, apart from the transmitter's "transmitter"
	 * prefix.
	 */
	protected final boolean loadConfig(PropertiesCache pc)
	{
		return loadStatistics("receiver", pc);
	}

	protected final void saveConfig(PropertiesCache pc)
	{
		saveStatistics("receiver", pc);
	}

	/**
	 * 数据包（请求））队列的写操作
	 *
	 * @param packet 请求数据包
	 * @return true 数据包可以接收
	 */
	public final boolean canAcceptRequest(SimplePacket packet)
	{
		// Only the packet's priority is consulted; a stopped request queue refuses every packet.
		return isRequestWritable(packet.priority);
	}

	/**
	 * 数据包（请求）队列的写操作
	 *
	 * @param packet 请求数据包
	 * @return true 数据包处理完成
	 */
	public final boolean deliverRequest(SimplePacket packet)
	{
		// Returns true unconditionally; the writability check lives only in canAcceptRequest and
		// is not repeated here.
		gateway.attachAddressForReceipt(packet); // 添加数据包的通讯地址
		enqueueRequest(packet, packet.priority);
		return true;
	}

	/**
	 * 数据包（应答）队列的读操作
	 *
	 * @return true 数据包可以读取
	 */
	public final boolean hasResponse()
	{
		return isResponseReadable();
	}

	/**
	 * 数据包（应答）队列的读操作
	 *
	 * @return 应答数据包
	 */
	public final SimplePacket pollResponse()
	{
		SimplePacket packet;
		// A null from the queue is returned as is, without calling the gateway.
		if ((packet = takeResponse()) != null)
			// 处理数据包数据，填充相应的通信地址
			gateway.attachAddressForResponse(packet); // 添加数据包的通讯地址
		return packet;
	}

	/**
	 * When the parent is not a PacketGateway, this returns false before the parent's initialize,
	 * so neither queue is started.
	 */
	protected final boolean initialize()
	{
		// 获取拥有的网关对象指针
		if (!(getParent() instanceof PacketGateway))
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("PacketGatewayReceiver", getLogName(), "prepared").
					addText("invalid owner of gateway transactor !").end();
			return false;
		}
		gateway = (PacketGateway)getParent();
		return super.initialize();
	}

	protected final boolean preprocess()
	{
		// The window size is copied from the gateway on every cycle, so a change to the gateway's
		// maximum takes effect at the next preprocess.
		setMaxFlux2(gateway.getMaxFlux()); // 获取流量窗口大小
		// At most one request is held; a new one is taken only after process has cleared the
		// previous one, and resetFlux runs only when a packet was actually obtained.
		if (request == null)
		{
			if (isRequestReadable())
			{
				request = takeRequest();
				if (request != null)
					resetFlux();
			}
		}
		// 有请求数据包且没有应答数据包（当前周期）时提供流量指示
		setMaxFlux(request != null && response == null ? -1 : 0);
		return super.preprocess();
	}

	protected final boolean process()
	{
		// 消息检查
		if (request != null
			&& response == null
			&& (removeMessage(0)
			|| removeMessage(1)
			|| removeMessage(5)
			|| removeMessage(4)))
		{
			incrementTotal();
			// 通过消息构造一个应答包
			response = gateway.getResponse(request);
			if (response == null)
			{
				// 记录无效消息（错误）
				incrementFailure();
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("PacketGatewayReceiver", getLogName(), "process").
						beginEntry().append("fail to get response packet(").
						addNumber(request.sequence).append(") !").end();
			}
			else
				incrementSuccess();
			// The request is dropped even when no response could be built; that case is counted by
			// incrementFailure.
			request = null;
		}
		return super.process();
	}

	/**
	 * 后处理
	 *
	 */
	protected final boolean postprocess()
	{
		// If the response queue refuses this priority, response stays set, which keeps process
		// from building another until a later postprocess succeeds.
		if (response != null)
		{
			// 回应队列可写时，将回应放入队列
			if (isResponseWritable(response.priority))
			{
				enqueueResponse(response, response.priority);
				response = null;
			}
		}
		return super.postprocess();
	}

	/**
	 * 填充当前属性
	 *
	 * @param p 属性管理器
	 */
	public final void fillProperties(Properties p)
	{
		super.fillProperties(p);
		// 填入自身属性
		p.put("request readable", isRequestReadable() ? "true" : "false");
		// One property is written per priority, from 0 to 15.
		for (int i = 0; i < 16; i++)
			p.put("response[" + i + "] writable", isResponseWritable(i) ? "true" : "false");
	}

	/**
	 * 显示内部状态到指定的显示结点
	 *
	 * @param dump 显示结点
	 */
	public final void dumpStatus(PrintWriter dump)
	{
		super.dump("receive", dump);
	}
}
