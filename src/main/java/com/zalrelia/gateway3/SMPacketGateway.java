/*
 * Adds an export mask to a packet gateway. Subclasses override getExportableMask, initialize
 * stores its result before the parent's initialization, and isSubmitExportable and
 * isDeliverExportable test bits 1 and 2 of the stored value.
 */
package com.zalrelia.gateway3;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * <p>具备可倒出消息内容的网关</p>
 *
 */
public abstract class SMPacketGateway extends PacketGateway
{
	/**
 	 * 可以取出发送的内容（位 1 为 submit，位 2 为 deliver）
 	 */
	private int					exportMask;

	/**
	 * 构造一个数据包网关
	 *
	 * @param type 数据包网关类型
	 * @param id 数据包网关标志
	 */
	public SMPacketGateway(String type, String id)
	{
		super(type, id);
	}

	/**
	 * 返回消息内容可掩码。子类可覆盖该方法
	 *
 	 * @return 可导出掩码
	 */
	protected int getExportableMask()
	{
		// The base version returns 0 after logging, so initialize treats the gateway as exporting
		// nothing.
		if (DebugFlags.isEnabled(2310065133864353792L))
			SimpleLog.newBuffer("SMPacketGateway", getLogName(), "getExportableMask").
				beginEntry().addText("function not supported !").end();
		return 0;
	}

	/**
	 * 可提交标志
	 *
	 * @return true 可以
	 */
	protected final boolean isSubmitExportable()
	{
		return (exportMask & 1) != 0;
	}

	/**
	 * 可投递标志
	 *
	 * @return true 可以
	 */
	protected final boolean isDeliverExportable()
	{
		return (exportMask & 2) != 0;
	}

	/**
	 * 初始化
	 *
	 * @return true 初始化成功
	 */
	protected boolean initialize()
	{
		// The mask is read on each initialize and cached: 3 enables both submit and deliver, 2
		// only deliver. The two per-bit lines are logged only when some bit is set.
		exportMask = getExportableMask();
		if (exportMask != 0)
		{
			if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("SMPacketGateway", getLogName(), "prepared").
					beginEntry().append("submit mask has ").append((exportMask & 1) != 0 ? "been" : "not been").
					append(" set !").end();
			if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("SMPacketGateway", getLogName(), "prepared").
					beginEntry().append("deliver mask has ").append((exportMask & 2) != 0 ? "been" : "not been").
					append(" set !").end();
		}
		else if (DebugFlags.isEnabled(2310065133864353792L))
			SimpleLog.newBuffer("SMPacketGateway", getLogName(), "prepared").
				addText("packet is not exportable !").end();
		return super.initialize();
	}
}
