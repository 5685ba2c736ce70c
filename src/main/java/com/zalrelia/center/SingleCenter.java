/*
 * Wraps one queued gateway in the DominatorCenter lifecycle. configure builds the gateway from the
 * "gateway" child and makes this center its parent. initialize starts the gateway before the
 * superclass does. preprocess fails once the gateway stops running. releaseResources stops the
 * gateway after the superclass releases its resources. Unlike the simulator, this center does not
 * override process, so it adds no message handling of its own.
 */
package com.zalrelia.center;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;

import java.io.File;
import java.io.PrintWriter;

public final class SingleCenter extends DominatorCenter
{
    /**
     * Null until configure succeeds. preprocess and initialize use it without a check, while
     * releaseResources and dumpStatus test it first.
     */
    private QueuedGateway gateway = null;

    public SingleCenter()
    {
        super("center.dominator.single", "this");
    }

    /**
     * Clears the reference only. Stopping the gateway is left to releaseResources.
     */
    public final void finalize()
    {
        super.finalize();
        gateway = null;
    }

    public final QueuedGateway getGateway()
    {
        return gateway;
    }

    protected final boolean preprocess()
    {
        if(!gateway.isRunning())
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SingleCenter", getName(), "preprocess")
                    .withMessage("gateway is not running !").flush();
            }
            return false;
        }
        return super.preprocess();
    }

    protected final boolean configure(ConfigNode config, File base)
    {
        ConfigNode gatewayNode = config.getChild("gateway");
        if(gatewayNode == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SingleCenter", getName(), "prepare")
                    .withMessage("fail to find config of gateway !").flush();
            }
            return false;
        }
        gateway = QueuedGateway.createGateway(gatewayNode, base);
        if(gateway == null)
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SingleCenter", getName(), "prepare")
                    .withMessage("fail to load gateway !").flush();
            }
            return false;
        }
        gateway.setParent(this);
        return super.configure(config, base);
    }

    protected final boolean initialize()
    {
        if(! gateway.start())
        {
            if(DebugFlags.isEnabled(-9221401712017801216L))
            {
                SimpleLog.newBuffer("SingleCenter", getName(), "prepared")
                    .withMessage("fail to startup gateway !").flush();
            }
            return false;
        }
        return super.initialize();
    }

    protected final void releaseResources()
    {
        super.releaseResources();
        if(gateway != null)
        {
            gateway.stop();
            if(DebugFlags.isEnabled(1154891829443821568L))
            {
                SimpleLog.newBuffer("SingleCenter", getName(), "preclosed")
                    .withMessage("gateway has already been shutdown !").flush();
            }
        }
    }

    /**
     * Replaces the inherited output completely with the gateway's own status, so no center header
     * row is printed. If configure never succeeded, nothing is printed at all.
     */
    public final void dumpStatus(PrintWriter writer)
    {
        if(gateway != null) gateway.dumpStatus(writer);
    }
}
