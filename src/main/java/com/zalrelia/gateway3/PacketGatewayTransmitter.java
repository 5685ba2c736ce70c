/*
 * Turns outgoing messages into request packets for the gateway and passes incoming response
 * packets back to the gateway. In process, a message taken with offer(0) and getMessage(0) is
 * converted by gateway.dispatchRequest, given a fresh positive sequence id and a route, recorded
 * with saveTransmitted, and then queued by postprocess. External code pulls these requests with
 * hasRequest and pollRequest, and returns replies through canAcceptResponse and deliverResponse.
 * preprocess takes one reply per cycle and sizes the flux window from the gateway's pending count.
 * process hands the reply to receiveResponse once messages 5, 4 and 1 have all been removed, and
 * releaseResources drains the remaining replies before the queues stop.
 */
package com.zalrelia.gateway3;

import com.zalrelia.HexFormat;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * <p>数据包网关的请求</p>
 *
 */
public final class PacketGatewayTransmitter extends PacketGatewayTransactor
{
	/**
 	 * 所属网关的引用
 	 */
	private PacketGateway	gateway;
	/**
	 * 消息序列号
	 */
	private MsgId			sequencer;
	/**
	 * 请求数据包对象
	 */
	private SimplePacket	request;
	/**
	 * 回应数据包对象
	 */
	private SimplePacket	response;
	/**
 	 * 上一周期记录的等待数
 	 */
	private int				previousCount;

	/**
	 * The MsgId sequencer is built from this transmitter's id and supplies the ids that process
	 * gives to outgoing requests.
	 */
	public PacketGatewayTransmitter(String id)
	{
		super("gateway.transmitter", id);
		sequencer = new MsgId(id);
	}

	public final void finalize()
	{
		super.finalize();
		gateway = null;
		sequencer = null;
		request = null;
		response = null;
	}

	protected final boolean loadConfig(PropertiesCache pc)
	{
		return loadStatistics("transmitter", pc);
	}

	protected final void saveConfig(PropertiesCache pc)
	{
		saveStatistics("transmitter", pc);
	}

	/**
	 * 数据包（请求）队列的读操作
	 *
	 * @return true 数据包可以读取
	 */
	public final boolean hasRequest()
	{
		return isRequestReadable();
	}

	/**
	 * 数据包（请求）队列的读操作
	 *
	 * @return 请求数据包
	 */
	public final SimplePacket pollRequest()
	{
		SimplePacket packet;
		// When gateway.attachAddress fails, the packet already taken from the queue is not put
		// back, and the caller gets null, the same value as for an empty queue.
		if ((packet = takeRequest()) != null)
		{
			// 处理数据包数据，填充相应的通信地址
			if (!gateway.attachAddress(packet)) // 添加数据包的通讯地址
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "readPacket").
						addText("fail to preprocess packet !").end();
				return null;
			}
		}
		return packet;
	}

	/**
	 * 数据包（应答）队列的写操作
	 *
	 * @param packet 应答数据包
	 * @return true 数据包可以接收
	 */
	public final boolean canAcceptResponse(SimplePacket packet)
	{
		return isResponseWritable(packet.priority);
	}

	/**
	 * 数据包（应答）队列的写操作
	 *
	 * @param packet 返回数据包
	 * @return true 数据包处理完成
	 */
	public final boolean deliverResponse(SimplePacket packet)
	{
		// 处理数据包数据，填充相应的通信地址
		gateway.attachAddressForRequest(packet); // 添加数据包的通讯地址
		enqueueResponse(packet, packet.priority);
		return true;
	}

	/**
	 * 处理应答数据包
	 *
	 * @param packet 应答数据包
	 * @return true 数据包处理成功
	 */
	private boolean receiveResponse(SimplePacket packet)
	{
		// A packet without session info is logged but reported as handled, returning true.
		SessionInfo si;
		if ((si = packet.getParameter()) == null)
		{
			// 找不到并不说明数据一定出错
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "receive").
					beginEntry().append("fail to get address of packet(").
					addNumber(packet.sequence).append(") !").end();
			return true;
		}
		long seq;
		// A negative id takes the isAcceptable path; an id of zero or more goes to
		// gateway.handleResponsePacket, and either failure returns false.
		if ((seq = si.getId()) < 0)
		{
			// 有效性检验在此失败，由调用者决定如何处理
			if (!gateway.isAcceptable(packet))
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "receive").
						beginEntry().append("fail to input packet(").
						addNumber(seq).append(") !").end();
				return false;
			}
		}
		else if (!gateway.handleResponsePacket(packet))
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "receive").
					beginEntry().append("fail to set response packet(").
					addNumber(seq).append(") !").end();
			return false;
		}
		return true;
	}

	/**
	 * 预处理
	 *
	 */
	protected final boolean preprocess()
	{
		// As in the receiver, at most one response is held, and a new one is taken only after
		// process has cleared the previous one.
		if (response == null)
		{
			if (isResponseReadable())
			{
				response = takeResponse();
				if (response != null)
					resetFlux();
			}
		}
		// 获取等待数据总数
		int count = gateway.countPendingSegments();
		// 控制流量
		if (gateway.isAutoSelfControl() && count != 0)
		{
			// 需要自动感知对方通路繁忙情况
			// 当前流量
			int flux = getCurrentFlux();
			// If the wait count grew by more than one since the last cycle, the window shrinks by
			// one but never below 1; otherwise it grows by one, capped at a positive count.
			// Example: flux 4, count 10 and a wait count going from 3 to 6 give 3; a wait count
			// going from 3 to 4 gives 5; with count 3, that same growth is capped to 3.
			if (getWaitCount() - previousCount > 1)
			{
				// 这说明对方最近没有回应
				if (--flux <= 0)
					flux = 1;
			}
			else
			{
				flux++;
				// 注意此时流量高于队列最大值，使用最大值
				if (count > 0 && flux > count)
					flux = count;
			}
			// While the gateway is not transmittable, the maximum is 0 whatever was computed.
			setMaxFlux2(gateway.isTransmittable() ? flux: 0);
		}
		else
			setMaxFlux2(gateway.isTransmittable() ? count: 0);
		// 记录本周期的等待检测数
		previousCount = getWaitCount();
		return super.preprocess();
	}

	protected final boolean process()
	{
		if (response != null)
		{
			// 读取全部相关消息完成。否则不处理响应包
			if (removeMessage(5)
				&& removeMessage(4)
				&& removeMessage(1))
			{
				if (!receiveResponse(response) && DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "process").
						addText("fail to receive response !").end();
				// 保证删除
				response = null;
			}
		}
		if (request == null)
		{
			// 发送消息，只允许一次发送一条消息
			if (!isFluxRunning() && offer(0))
			{
				// 读取消息
				SimpleMessage msg = getMessage(0);
				if (msg != null)
				{
					boolean flag = false;
					if ((request = gateway.dispatchRequest(1, msg)) == null)
					{
						// 调试信息
						if (DebugFlags.isEnabled(6473924464345087L))
							SimpleLog.newMessageBuffer(msg, getLogName()).
								beginEntry().append(msg.isDeliveryReport() ? "report" : "message").
								append(" cannot be transmitted !").end();
					}
					else
					{
						SessionInfo si;
						if ((si = request.getParameter()) == null)
						{
							si = new SessionInfo();
							request.setParameter(si);
						}
						// 设置正的序列号
						long idx = Math.abs(sequencer.packId());
						// The same value serves as the session id and, formatted by HexFormat, as
						// the key under which saveTransmitted stores the message.
						si.setId(idx);
						request.sessionId = idx;
						// 获取下一跳
						String route = gateway.getRoute(msg.getSourcePeerId(),
							msg.getFirstDestinationPeerName());
						// A null or empty route leaves the session info's route unset.
						if (route != null && route.length() > 0)
							si.setRoute(route);
						msg.setScheduleFlag(true);
						msg.setScheduleTime(System.currentTimeMillis());
						// 更改投递方式
						if (!msg.isDeliveryReport() && msg.isReportNeeded())
							msg.setDeliveryMode(msg.getDestinationPeerCount());
						// The stored record carries getExpiration, the millisecond value computed
						// in configure.
						gateway.saveTransmitted(HexFormat.format(idx), msg, getExpiration());
						flag = true;
					}
					// flag is true only when dispatchRequest returned a packet; only then is the
					// message counted.
					if (!flag)
					{
						if (DebugFlags.isEnabled(-9219149912204115968L))
							SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "process").
								addText("fail to transmit message !").end();
					}
					else
						incrementTotal();
				}
			}
		}
		return super.process();
	}

	/**
	 * 后处理
	 *
	 */
	protected final boolean postprocess()
	{
		if (request != null)
		{
			// 请求队列可写时，将请求放入队列
			if (isRequestWritable(request.priority))
			{
				enqueueRequest(request, request.priority);
				request = null;
			}
		}
		return super.postprocess();
	}

	/**
	 * When the parent is not a PacketGateway, this fails before the queues are started.
	 */
	protected final boolean initialize()
	{
		// 获取拥有的网关对象指针
		if (!(getParent() instanceof PacketGateway))
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "prepared").
					addText("invalid owner of gateway transactor !").end();
			return false;
		}
		gateway = (PacketGateway)getParent();
		return super.initialize();
	}

	/**
	 * 释放所有不用的资源
	 *
	 */
	protected final void releaseResources()
	{
		// 读取全部相关应答消息, before the parent stops the queues
		while (isResponseReadable())
		{
			SimplePacket packet;
			// The break on null ends the drain when the queue reports readable but yields nothing;
			// a failed receive is only logged, and the drain continues.
			if ((packet = takeResponse()) == null)
				break;
			if (!receiveResponse(packet) && DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("PacketGatewayTransmitter", getLogName(), "preclosed").
					beginEntry().append("fail to receive response(").
					addNumber(packet.sequence).append(") !").end();
		}
		super.releaseResources();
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
		for (int i = 0; i < 16; i++)
			p.put("request[" + i + "] writable", isRequestWritable(i) ? "true" : "false");
		p.put("response readable", isResponseReadable() ? "true" : "false");
	}

	/**
	 * 显示内部状态到指定的显示结点
	 *
	 * @param dump 显示结点
	 */
	public final void dumpStatus(PrintWriter dump)
	{
		super.dump("transmit", dump);
	}
}
