/*
 * Forwards packets between the parent DealerSession and one internal SessionTransceiver. configure
 * creates the transceiver, so it must run before initialize, process, sendPacket or
 * getPendingPacket, which use it without a null check. Outgoing packets are preprocessed by the
 * session and pushed into the transceiver's input. Incoming ones are taken from its output and
 * postprocessed, and enquire packets stop or restart the session's self-response as they pass. The
 * pending and error queries report the transceiver's state.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.FileUtils;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.config.ConfigNode;

import java.io.File;
import java.io.PrintWriter;

/**
 * 单路会话处理器，非常简单的转发器。
 */
public final class SingleDealerPacketTransactor
	extends DealerPacketTransactor
{
	/**
	 * Created in configure and only for type session.single; detached from its parent in finalize.
	 */
	private SessionTransceiver transceiver;	//操作器

	/**
	 * 构造单路会话处理器。
	 */
	public SingleDealerPacketTransactor(String name)
	{
		super("session.single", name);
	}
	public final void finalize()
	{
		super.finalize();
		if (transceiver != null)
		{
			transceiver.clearParent();
			transceiver = null;
		}
	}

	protected final boolean configure(ConfigNode config, File directory)
	{
		String type = config.getString("\\.type", null);
		if ((type == null) || (type.length() <= 0))
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "prepare").writeCString("fail to get type of transceiver !").flush();
			return false;
		}
		else if (!type.startsWith("session"))
			type = "session." + type;

		if (type.equals("session.single"))
			transceiver = new SessionTransceiver(getName() + ".transceiver");
		else
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "prepare").newLine().writeString("type(").writeString(type).writeString(") not supported !").flush();
			return false;
		}

		// The transceiver's parent is this transactor while it is configured; initialize later
		// points it at this transactor's own parent before starting it.
		transceiver.setParent(this);
		transceiver.setConfig(config);
		transceiver.setDirectory(new File(directory, "transceiver"));	//建立内部目录

		return super.configure(config, directory);
	}
	protected final boolean initialize()
	{
		transceiver.setParent(getParent());
		if (!transceiver.start())
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "prepared").writeCString("fail to startup session transceiver !").flush();
			return false;
		}
		return super.initialize();
	}
	protected final boolean process()
	{
		// A transceiver that has stopped makes process fail instead of forwarding.
		if (!transceiver.isRunning())
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "process").writeCString("transceiver stopped unexpectedly !").flush();
			return false;
		}

		return super.process();
	}
	protected final void releaseResources()
	{
		super.releaseResources();

		//停止会话操作
		if (transceiver != null)
			transceiver.stop();

		//删除操作目录
		File directory = getDirectory();
		// The directory is removed after the transceiver has been stopped; a failed delete is only
		// logged.
		if ((directory != null) && directory.exists())
		{
			if (!FileUtils.deleteDirectory(directory))
			{
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "preclosed").writeCString("fail to delete directory !").flush();
			}
		}
	}

	public final int getPassiveErrors()
	{
		// The passive count stays readable after the transceiver stops, while the initiative count
		// and both pending flags read 0 or false unless it is running.
		return (transceiver != null ? transceiver.getFluxValue() : 0);
	}
	public final int getInitiativeErrors()
	{
		return ((transceiver != null) && transceiver.isRunning() ? transceiver.getFluxLimit() : 0);
	}
	public final boolean hasInputPending()
	{
		// Directions are seen from this side: input is pending when the transceiver has output
		// ready, and output is pending when it has room for input.
		return ((transceiver != null) && transceiver.isRunning() ? transceiver.hasOutput() : false);
	}
	public final boolean hasOutputPending()
	{
		return ((transceiver != null) && transceiver.isRunning() ? transceiver.hasInputRoom() : false);
	}
	public final boolean sendPacket(SimplePacket packet)
	{
		if (packet == null)
			return false;

		DealerSession session = (DealerSession) getParent();
		if (session == null)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "writePacket").writeCString("fail to get session !").flush();
			return false;
		}
		else if (!session.preprocessPacket(packet))
		{//包处理失败
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "writePacket").writeCString("fail to preprocess packet !").flush();
			return false;
		}
		else
		{//请求包发送
			transceiver.pushInput(packet);
			// The enquire check follows the push, and self-response stops only for a packet the
			// session preprocessed successfully.
			if (session.isEnquire(packet))
				session.stopEnquire();	//停止自应答
		}
		return true;
	}
	public final SimplePacket getPendingPacket()
	{
		// A packet that has no session or fails postprocessing is dropped and null is returned. An
		// accepted enquire packet restarts self-response, undoing the stop in sendPacket.
		SimplePacket packet = transceiver.takeOutput();
		if (packet != null)
		{
			DealerSession session = (DealerSession) getParent();
			if (session == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "readPacket").writeCString("fail to get session !").flush();
				packet = null;
			}
			else if (!session.postprocessPacket(packet))
			{//包处理失败
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SingleDealerPacketTransactor", getName(), "readPacket").writeCString("fail to postprocess packet !").flush();
				packet = null;	//不处理
			}
			else if (session.isEnquire(packet))
				session.startEnquire();	//重新启动自应答
		}
		return packet;
	}

	public final void dumpStatus(PrintWriter writer)
	{
		super.dumpStatus(writer);
		if (transceiver != null)
		{
			// The transceiver's status follows the parent's after a blank line.
			writer.println();
			transceiver.dumpStatus(writer);
		}
	}
}
