/*
 * Base class for the gateway's transmitter and receiver. It owns a request queue and a response
 * queue, each parented to this object, and wraps their checks, reads and writes for the
 * subclasses. configure must run first: it gives each queue a directory and settings, falling back
 * to a default priority-queue node. initialize then starts both queues, preprocess ends a cycle if
 * either queue has stopped, and releaseResources stops them. It also keeps the message expiration
 * read from the configuration and reports the queues in properties and dumps.
 */
package com.zalrelia.gateway3;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.PacketQueue;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * <p>数据包网关执行者的基類</p>
 *
 */
public abstract class PacketGatewayTransactor extends GatewayTransactor
{
	/**
	 * 消息超时
	 */
	private long			expiration;
	/**
	 * 请求队列引用
	 */
	private PacketQueue		requestQueue;
	/**
	 * 回应队列引用
	 */
	private PacketQueue		responseQueue;

	/**
	 * Queue names are the id plus a fixed suffix, so id "gw1" gives "gw1.requestQueue" and
	 * "gw1.responseQueue"; both queues record this transactor as their parent.
	 */
	public PacketGatewayTransactor(String name, String id)
	{
		super(name, id);
		requestQueue = new PacketQueue(id + ".requestQueue");
		requestQueue.setParent(this);
		responseQueue = new PacketQueue(id + ".responseQueue");
		responseQueue.setParent(this);
	}

	/**
	 * The null checks let a repeated call pass, since the first call leaves both fields null.
	 */
	public void finalize()
	{
		super.finalize();
		if (requestQueue != null)
		{
			requestQueue.clearParent();
			requestQueue = null;
		}
		if (responseQueue != null)
		{
			responseQueue.clearParent();
			responseQueue = null;
		}
	}

	/**
	 * 获得消息的过期时间
	 *
	 * @return 过期毫秒数
	 */
	public final long getExpiration()
	{
		return expiration;
	}

	public final PacketQueue getRequestQueue()
	{
		return requestQueue;
	}

	public final PacketQueue getResponseQueue()
	{
		return responseQueue;
	}

	/**
	 * 请求队列读数据检验
	 *
	 * @return true 可读
	 */
	final boolean isRequestReadable()
	{
		// While running, this reports whatever the queue's isFull returns, and otherwise false;
		// both subclasses use it to decide whether to poll.
		return requestQueue.isRunning() ? requestQueue.isFull() : false;
	}

	/**
	 * 请求队列读数据
	 *
	 * @return 请求数据包
	 */
	final SimplePacket takeRequest()
	{
		return requestQueue.poll();
	}

	/**
	 * 请求队列写数据检验
	 *
	 * @param priority 优先级
	 * @return true 可写
	 */
	final boolean isRequestWritable(int priority)
	{
		// A stopped queue refuses every priority; while it runs, the queue decides each priority
		// through isEnabled.
		return requestQueue.isRunning() ? requestQueue.isEnabled(priority) : false;
	}

	/**
	 * 请求队列写数据
	 *
	 * @param packet 请求数据包缓冲
	 * @param priority 优先级
	 */
	final void enqueueRequest(SimplePacket packet, int priority)
	{
		requestQueue.offerAt(packet, priority);
	}

	/**
	 * 回应队列读数据检验
	 *
	 * @return true 可读
	 */
	final boolean isResponseReadable()
	{
		return responseQueue.isRunning() ? responseQueue.isFull() : false;
	}

	/**
	 * 回应队列读数据
	 *
	 * @return 回应数据包
	 */
	final SimplePacket takeResponse()
	{
		return responseQueue.poll();
	}

	/**
	 * 回应队列写数据检验
	 *
	 * @param priority 优先级
	 * @return true 可写
	 */
	final boolean isResponseWritable(int priority)
	{
		return responseQueue.isRunning() ? responseQueue.isEnabled(priority) : false;
	}

	/**
	 * 回应队列写数据
	 *
	 * @param packet 回应数据包
	 * @param priority 优先级
	 */
	final void enqueueResponse(SimplePacket packet, int priority)
	{
		responseQueue.offerAt(packet, priority);
	}

	/**
	 * 处理配置文件
	 *
	 * @param config 配置文件节点
	 * @param home 本地配置文件目录
	 * @return true 配置正确
	 */
	protected final boolean configure(ConfigNode config, File home)
	{
		// Each queue gets a subdirectory of home. An existing one is reused; otherwise mkdir must
		// succeed, or configure returns false before the response queue or the parent's configure
		// is reached.
		File path = new File(home, "request");
		if (path.exists() || path.mkdir())
			requestQueue.setDirectory(path);
		else
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "prepare").
					addText("fail to create request directory !").end();
			return false;
		}
		ConfigNode requestNode = config.getChild("\\request");
		// Missing request settings are replaced by a default node, and that node is also added to
		// config, so the defaults become part of the configuration tree.
		if (requestNode == null)
		{
			// 设置默认容器配置
			requestNode = new ConfigNode("request");
			requestNode.setAttribute("type", "queue.direct.priority");
			requestNode.setAttribute("cache", "32");
			requestNode.setAttribute("size", "8192");
			requestNode.setAttribute("removable", "true");
			config.addChild(requestNode);
		}
		requestQueue.setConfig(requestNode);
		path = new File(home, "response");
		if (path.exists() || path.mkdir())
			responseQueue.setDirectory(path);
		else
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "prepare").
					addText("fail to create response directory !").end();
			return false;
		}
		ConfigNode responseNode = config.getChild("\\response");
		if (responseNode == null)
		{
			// 设置默认容器配置
			responseNode = new ConfigNode("response");
			responseNode.setAttribute("type", "queue.direct.priority");
			responseNode.setAttribute("cache", "32");
			responseNode.setAttribute("size", "8192");
			responseNode.setAttribute("removable", "true");
			config.addChild(responseNode);
		}
		responseQueue.setConfig(responseNode);
		// The timeout is read in seconds and kept in milliseconds: a value of 30 gives an
		// expiration of 30000, and an absent index.timeout entry gives 0.
		long to = config.getLong("\\index.timeout", 0);
		expiration = to * 1000;
		return super.configure(config, home);
	}

	/**
	 * 初始化
	 *
	 * @return true 初始化成功
	 */
	protected boolean initialize()
	{
		// The request queue starts first. If the response queue then fails to start, false is
		// returned with the request queue already running, and super.initialize is not reached.
		if (!requestQueue.start())
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "prepared").
					addText("fail to startup request queue !").end();
			return false;
		}
		if (!responseQueue.start())
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "prepared").
					addText("fail to startup response queue !").end();
			return false;
		}
		return super.initialize();
	}

	/**
	 * 预处理
	 *
	 * @return true 处理成功
	 */
	protected boolean preprocess()
	{
		// 此时队列应该处于正常工作状态
		if (!requestQueue.isRunning())
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "preprocess").
					addText("request queue stopped unexpectedly !").end();
			return false;
		}
		if (!responseQueue.isRunning())
		{
			if (DebugFlags.isEnabled(-9211831562809638912L))
				SimpleLog.newBuffer("PacketGatewayTransactor", getLogName(), "preprocess").
					addText("response queue stopped unexpectedly !").end();
			return false;
		}
		return super.preprocess();
	}

	/**
	 * 释放所有不用的资源
	 *
	 */
	protected void releaseResources()
	{
		// The parent releases first, then each queue is stopped; the null checks cover a call made
		// after finalize.
		super.releaseResources();
		if (requestQueue != null)
			requestQueue.stop();
		if (responseQueue != null)
			responseQueue.stop();
	}

	/**
	 * 填充当前属性
	 *
	 * @param p 属性管理器
	 */
	public void fillProperties(Properties p)
	{
		super.fillProperties(p);
		// 填入自身属性
		if (expiration < 0)
			p.put("expiration", "no limitation");
		else
			p.put("expiration", Long.toString(expiration / 1000) + 's');
	}

	/**
	 * 显示当前状态
	 *
	 * @param indent 行头格式字串
	 * @param dump 数据缓冲
	 */
	public final void dump(String indent, PrintWriter dump)
	{
		// Each queue's dump follows a blank line, under the labels reqQueue and repQueue.
		super.dump(indent, dump);
		if (requestQueue != null)
		{
			dump.println();
			requestQueue.dumpTo("reqQueue", dump);
		}
		if (responseQueue != null)
		{
			dump.println();
			responseQueue.dumpTo("repQueue", dump);
		}
	}
}
