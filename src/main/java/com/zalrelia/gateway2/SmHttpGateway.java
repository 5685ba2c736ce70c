package com.zalrelia.gateway2;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * 短信模块使用HTTP协议时,网关的抽象实现类
 *
 */
public abstract class SmHttpGateway extends AbstractHcmppGateway
{
    /**
     * Bit 1 means submit can be exported and bit 2 means deliver can. The mask is 0 until
     * initialize() runs.
     */
    private int exportMask;

    public SmHttpGateway(String typeName, String identity)
    {
        super(typeName, identity);
    }

	/**
	 * 计算网关接口可以发送(submit)或者接收(delivery)的报文集合表
	 * 必须由子类来实现具体的业务逻辑
	 * @return 计算得到的标志位集合,每一个标志位代表一种支持的报文
	 */
	protected int computeFlags()
	{
		// must be override
		System.out.println("SMHTTPGateway(" + getName() + ").getExportableMask : function not supported !");
		// Zero means nothing is exportable, so every hasSubmitMask and hasDeliverMask check is
		// false.
		return(0);
	}

	/**
	 * 判断网关接口是否可以向外网关发送submit报文。
	 *
	 * @return 如果网关支持则返回true,否则返回false
	 */
	protected final boolean hasSubmitMask()
	{
		if((exportMask & 1) != 0)
			return(true);
		return(false);
	}

	/**
	 * 判断网关接口是否可以向外网关发送deliver报文。
	 *
	 * @return 如果网关支持则返回true,否则返回false
	 */
	protected final boolean hasDeliverMask()
	{
		if((exportMask & 2) != 0)
			return(true);
		return(false);
	}

    /**
     * 计算报文掩码并完成网关的准备工作
     */
	protected boolean initialize()
    {
        // The mask is recomputed on every initialize() call, before the parent's preparation.
        exportMask = computeFlags();
        if(exportMask != 0)
        {
            if(DebugFlags.isEnabled(1157143629257506816L))
            {
                // TRACE: configure the simple gateway
                SimpleLog.newBuffer("SMHTTPGateway", getName(), "prepared").newLine()
                    .append("submit mask has ").append(((exportMask & 1) != 0) ? "been" : "not been")
                    .append(" set !").flush();
            }
            if(DebugFlags.isEnabled(1157143629257506816L))
            {
                // TRACE: configure the simple gateway
                SimpleLog.newBuffer("SMHTTPGateway", getName(), "prepared").newLine()
                    .append("deliver mask has ").append(((exportMask & 2) != 0) ? "been" : "not been")
                    .append(" set !").flush();
            }
        }
        else
        {
            if(DebugFlags.isEnabled(2310065133864353792L))
            {
                // TRACE: configure the simple gateway
                SimpleLog.newBuffer("SMHTTPGateway", getName(), "prepared")
                    .appendLine("packet is not exportable !").flush();
            }
        }
        // A zero mask is only logged. Whether preparation succeeds depends on the parent alone.
        return super.initialize();
    }


}
