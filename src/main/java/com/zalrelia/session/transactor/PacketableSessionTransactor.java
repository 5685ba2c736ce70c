/*
 * Base of the reader and writer that limits packet flux. configure sets the meter's limit from
 * "\.flux", which defaults to -1. initialize checks that the parent is a PacketSessionHandler and
 * registers the meter with TaskManager. releaseResources and finalize unregister it. Subclasses
 * call resetFlux and isFluxExceeded each cycle to set their max flux.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.FileUtils;
import com.zalrelia.FluxMeter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.process.TaskManager;
import com.zalrelia.session.Session;

import java.io.File;

/**
 * Adds a flux meter registered with TaskManager while running, and removes the working
 * directory on stop.
 */
public abstract class PacketableSessionTransactor extends SimpleTransactor
{
  public PacketableSessionTransactor(final String unic, final String name)
  {
    super(unic,name);
  }

  public void finalize()
  {
    super.finalize();
    if(flux2 != null)
    {
      TaskManager.removeTimer(flux2);
      flux2 = null;
    }
  }

  /**
   * Returns true when the parent is not a Session; otherwise it returns the Session's connected
   * state.
   */
  protected final boolean isSessionAlive()
  {
    SimpleTransactor trans = this.getParent();
    return trans instanceof Session ? ((Session)trans).isConnected() : true;
  }

  protected boolean configure(ConfigNode root, final File parent)
  {
    // flux2 is declared at the bottom, but its initializer runs with the other field initializers
    // before the constructor body, so it is non-null here.
    flux2.setLimit(root.getInt("\\.flux",-1));
    return super.configure(root, parent);
  }

  protected boolean initialize()
  {
    if(!(this.getParent() instanceof PacketSessionHandler))
    {
      if(DebugFlags.isEnabled(-9223372036854775807L))
      {
        SimpleLog.newBuffer("PacketableSessionTransactor",this.getName(),"prepared").print("invalid owner of session transactor !").flush();
      }
      return false;
    }
    // Registration happens only after the parent check passes, so a refused parent never leaves
    // the meter registered.
    TaskManager.addTimer(this.flux2);
    return super.initialize();
  }

  protected void releaseResources()
  {
    super.releaseResources();
    TaskManager.removeTimer(flux2);
  }

  /**
   * The working directory is deleted after super.stop; a failed delete is only logged and stop
   * still completes.
   */
  public final void stop()
  {
    super.stop();
    File dir = this.getDirectory();
    if(dir != null && dir.exists() && !FileUtils.deleteDirectory(dir))
    {
      if(DebugFlags.isEnabled(2315131683445145600L))
      {
        SimpleLog.newBuffer("PacketableSessionTransactor",this.getName(),"shutdown").print("fail to delete directory !").flush();
      }
    }
  }

  public final int getFluxValue() { return this.flux2.getValue(); }
  public final int getFluxLimit() { return this.flux2.getLimit(); }
  protected final void resetFlux() { this.flux2.reset(); }
  protected final boolean isFluxExceeded() { return flux2.isExceeded(); }

  private FluxMeter flux2 = new FluxMeter();
}
