/*
 * Drives a lock-step exchange over the parent PacketSession's BaseSession transport, one packet
 * written and one read per cycle. hasOutputPending and hasInputPending each claim their slot by
 * moving a state from 1 to 2. sendPacket and getPendingPacket move it to 3 once a packet has gone
 * or come. process then resets both to 1 under keep-alive or marks the parent connected. Two flux
 * meters count requests in each direction and are registered as timers between initialize and
 * releaseResources.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.FluxMeter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.process.TaskManager;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.config.ConfigNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * 同步包会话处理器，非常简单的转发器。
 */
public final class SynchronizePacketTransactor
	extends PacketTransactor
{
	private int readState = 1;	//读状态：1 可读，2 已请求，3 已确认
	private int writeState = 1;	//写状态：1 可写，2 已请求，3 已确认
	/**
	 * False by default; in that case one completed exchange marks the parent connected and the
	 * states are not reset.
	 */
	private boolean keepAlive;

	/**
	 * Set from each packet passed to send and copied onto each packet passed to receive, so a
	 * received packet carries the session info of the last packet sent.
	 */
	private SessionInfo peerInfo;
	private BaseSession connection;
	private FluxMeter inbound = new FluxMeter();	//入口流量计
	private FluxMeter outbound = new FluxMeter();	//出口流量计

	/**
	 * 构造同步包会话处理器。
	 */
	public SynchronizePacketTransactor(String name)
	{
		super("session.synchronize", name);
	}
	public final void finalize()
	{
		super.finalize();
		peerInfo = null;
		connection = null;
		if (inbound != null)
		{
			TaskManager.removeTimer(inbound);
			inbound = null;
		}
		if (outbound != null)
		{
			TaskManager.removeTimer(outbound);
			outbound = null;
		}
	}

	public final void setKeepAlive(boolean flag)
	{
		keepAlive = flag;
	}
	protected final boolean process()
	{
		// With keep-alive, both states return to 1 once both are confirmed, allowing the next
		// exchange. Without it they stay at 3, and the parent is marked connected (done) once both
		// are confirmed.
		if (keepAlive)
		{
			if ((readState == 3) && (writeState == 3))
			{//重置状态
				readState = 1;
				writeState = 1;
			}
		}
		else
		{
			boolean flag = ((readState == 3) && (writeState == 3));
			// Example: after one write and one read both states are 3, so without keep-alive
			// setConnected(true) is called again on every later process call.
			if (flag) ((PacketSession) getParent()).setConnected(true);
		}

		return super.process();
	}
	protected final boolean configure(ConfigNode config, File directory)
	{
		SimpleTransactor parent = getParent();
		// configure fails unless the parent is a PacketSession, which every later cast to
		// PacketSession relies on.
		if (!(parent instanceof PacketSession))
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "process").writeCString("transactor is reset !").flush();
			return false;
		}
		
		// The transport is cast to BaseSession, and both meters take the same \\.flux limit, -1
		// when the key is missing.
		connection = (BaseSession) ((PacketSession) getParent()).getTransport();
		inbound.setLimit(config.getInt("\\.flux", -1));	//取得流量限制值
		outbound.setLimit(config.getInt("\\.flux", -1));

		return super.configure(config, directory);
	}
	protected final boolean initialize()
	{
		TaskManager.addTimer(inbound);
		TaskManager.addTimer(outbound);
		return super.initialize();
	}
	protected final void releaseResources()
	{
		super.releaseResources();
		TaskManager.removeTimer(inbound);
		TaskManager.removeTimer(outbound);
	}

	public final int getPassiveErrors()
	{
		// Both counts are reported only while writeState is 1, and read 0 while a write is claimed
		// or confirmed.
		return (writeState == 1 ? outbound.getValue() : 0);
	}
	public final int getInitiativeErrors()
	{
		return (writeState == 1 ? outbound.getLimit() : 0);
	}
	public final void send(SimplePacket packet)
	{
		peerInfo = packet.getParameter();
	}
	public final void receive(SimplePacket packet)
	{
		packet.setParameter(peerInfo);
	}
	public final synchronized boolean hasOutputPending()
	{
		// Synchronized test-and-set: only the first caller sees 1 and claims the write slot, which
		// then stays at 2 until sendPacket completes a write.
		if (writeState == 1)
		{
			writeState = 2;
			return true;
		}
		else
			return false;
	}
	public final synchronized boolean hasInputPending()
	{
		try
		{
			// A read is claimed only when no read is in progress and the connection is both
			// readable and open; any exception from these checks counts as nothing pending.
			if ((readState != 1) || (!connection.isReadable()) || (!connection.isOpen()))
				return false;
			else
			{
				readState = 2;
				return true;
			}
		}
		catch (Exception exception)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "isReadable").writeException(exception, false).flush();
			return false;
		}
	}
	public final boolean sendPacket(SimplePacket packet)
	{
		try
		{
			// A disconnected transport is opened and logged in before the write; failure of either
			// step terminates the connection and returns false.
			if (connection.isDisconnected())
			{//未连接
				if (!(((PacketSession) getParent()).openSession()))
				{
					connection.terminate();
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeCString("fail to open session !").flush();
					return false;
				}

				if (!(((PacketSession) getParent()).login()))
				{
					connection.terminate();
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeCString("fail to login session !").flush();
					return false;
				}
			}

			// writeState becomes 3 only after the write returns. Only requests count
			// against the outbound meter.
			handleOutboundEnquire(packet);
			// handleOutboundEnquire runs before preprocessing. If preprocessing fails or any step
			// throws, the connection is terminated and writeState is left at 2.
			if (((PacketSession) getParent()).preprocessPacket(packet))
			{//包处理成功
				connection.writePacket(packet);
				writeState = 3;
				resetOutputTimer();
				if (((PacketSession) getParent()).isRequest(packet))
					outbound.increment();
			}
			else
			{//包处理失败
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeCString("fail to preprocess packet !").flush();
				connection.terminate();
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeCString("connection was terminated !").flush();
				return false;
			}
		}
		catch(Exception exception)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeException(exception, false).flush();
			connection.terminate();
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "writePacket").writeCString("connection was terminated !").flush();
			return false;
		}
		return true;
	}
	public final SimplePacket getPendingPacket()
	{
		try
		{
			SimplePacket packet = connection.readPacket();	//读取包
			if (packet != null)
			{
				resetInputTimer();
				if (((PacketSession) getParent()).isRequest(packet))
					inbound.increment();
				// readState becomes 3 as soon as a packet is read, even if postprocessing then
				// rejects it.
				readState = 3;

				handleInboundEnquire(packet);
				if (((PacketSession) getParent()).postprocessPacket(packet))
					return packet;
				else if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "readPacket").writeCString("fail to postprocess packet !").flush();
			}
			else if (DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "readPacket").writeCString("fail to read packet !").flush();
		}
		catch (Exception exception)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "readPacket").writeException(exception, false).flush();
		}
		// Every path that does not return a postprocessed packet ends here and terminates the
		// connection: the read gave null, postprocessing failed, or an exception was thrown.
		connection.terminate();
		if (DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("SynchronizePacketTransactor", getName(), "readPacket").writeCString("connection was terminated !").flush();

		return null;
	}

	public final void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		properties.put("keep alive", Boolean.toString(keepAlive));
		properties.put("readable", Integer.toString(readState));
		properties.put("writable", Integer.toString(writeState));
	}
	public final void dumpStatus(PrintWriter writer)
	{
		super.dumpStatus(writer);
		writer.println();
		writer.print("          ");
		inbound.print("I", writer);
		outbound.print("O", writer);
	}
}
