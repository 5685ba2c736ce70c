/*
 * Tracks idle timeouts and enquire health for a packet session's transactor. Input and output
 * timers are reset by the session when packets are read or written. Two pending counters are
 * driven by handleInboundEnquire and handleOutboundEnquire. preprocess checks the passive counter
 * and the input timer, and postprocess checks the output timer and the initiative counter. While
 * the session is open, an expired timer or counter ends the cycle with false, except that an
 * expired initiative counter on an authenticated session is only reset. While it is closed, the
 * checked timers are reset, so closed time never counts. configure reads all four timeouts in
 * seconds.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.Timer;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.session.PendingCounter;

import java.io.File;
import java.util.Properties;

public abstract class PacketableTransactor extends SimpleTransactor
{
  public PacketableTransactor(final String unic, final String name)
  {
    super(unic,name);
  }

  public void finalize()
  {
    super.finalize();
    inputTimer = null;
    outputTimer = null;
    passiveEnquire = null;
    initiativeEnquire = null;
  }

  final void resetInputTimer() { inputTimer.reset(); }

  final void resetOutputTimer() { outputTimer.reset(); }

  /**
   * An inbound request starts the initiative counter, and the outbound response closes it in
   * handleOutboundEnquire. An inbound response closes the passive counter that an outbound request
   * opened. An inbound enquire calls stopEnquire and clears the initiative counter. A null parent
   * casts to null and nothing happens.
   */
  protected final void handleInboundEnquire(final SimplePacket p)
  {
    PacketSessionHandler sHandler = (PacketSessionHandler)this.getParent();
    if(sHandler != null)
    {
      if(sHandler.isEnquire(p))
      {
        sHandler.stopEnquire();
        this.initiativeEnquire.reset();
      }
      else if(sHandler.isTransactional(p))
      {
        if(sHandler.isRequest(p)) { this.initiativeEnquire.start(); this.initiativeEnquire.reset(); }
        else if(sHandler.isResponse(p)) { this.passiveEnquire.finish(); this.passiveEnquire.reset(); }
      }
    }
  }

  /**
   * The mirror of the inbound handler: an outbound request starts the passive counter, an outbound
   * response finishes the initiative counter, and an outbound enquire calls startEnquire and
   * clears the passive counter.
   */
  protected final void handleOutboundEnquire(final SimplePacket p)
  {
    PacketSessionHandler sHandler = (PacketSessionHandler)this.getParent();
    if(sHandler != null)
    {
      if(sHandler.isEnquire(p))
      {
        sHandler.startEnquire();
        this.passiveEnquire.reset();
      }
      else if(sHandler.isTransactional(p))
      {
        if(sHandler.isRequest(p)) { this.passiveEnquire.start(); this.passiveEnquire.reset(); }
        else if(sHandler.isResponse(p)) { this.initiativeEnquire.finish(); this.initiativeEnquire.reset(); }
      }
    }
  }

  protected boolean preprocess()
  {
    PacketSessionHandler sHandler = (PacketSessionHandler)this.getParent();
    // With a null parent the open branch is taken, so the timers are still checked.
    if(sHandler != null && !sHandler.isOpen())
    {
      inputTimer.reset();
      passiveEnquire.reset();
    }
    else
    {
      if(passiveEnquire.isExpired())
      {
        if(DebugFlags.isEnabled(2315131683445145600L))
        {
          SimpleLog.newBuffer("PacketableTransactor",getName(),"preprocess").print("no enquire for a long time !").flush();
        }
        return false;
      }

      if(inputTimer.isExpired())
      {
        if(DebugFlags.isEnabled(2315131683445145600L))
        {
          SimpleLog.newBuffer("PacketableTransactor",getName(),"preprocess").print("no input packet for a long time !").flush();
        }
        return false;
      }
    }
    return super.preprocess();
  }

  protected final boolean postprocess()
  {
    PacketSessionHandler sHandler = (PacketSessionHandler)this.getParent();
    if(sHandler != null && !sHandler.isOpen())
    {
      this.outputTimer.reset();
      this.initiativeEnquire.reset();
    }
    else
    {
      if(outputTimer.isExpired())
      {
        if(DebugFlags.isEnabled(2315131683445145600L))
        {
          SimpleLog.newBuffer("PacketableTransactor",getName(),"postprocess").print("no output packet for a long time !").flush();
        }
        return false;
      }

      // On an authenticated session, or when the parent is null, an expired counter is simply
      // reset and the cycle goes on; only an unauthenticated session fails here.
      if(this.initiativeEnquire.isExpired())
      {
        if(sHandler != null && !sHandler.isSessionAuthenticated())
        {
          if(DebugFlags.isEnabled(2315131683445145600L))
          {
            SimpleLog.newBuffer("PacketableTransactor",getName(),"postprocess").print("fail to enquire session !").flush();
          }
          return false;
        }
        initiativeEnquire.reset();
      }
    }
    return super.postprocess();
  }

  protected boolean configure(ConfigNode root, final File parent)
  {
    if(!(getParent() instanceof PacketSessionHandler))
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketableTransactor",this.getName(),"prepare").print("fail to get session !").flush();
      }
      return false;
    }
    // Input and output share the "\timeout.packet" key, so both always get the same timeout; for
    // example, 60 becomes 60000 ms, and the default -1 becomes -1000.
    inputTimer.setTimeout(root.getInt("\\timeout.packet",-1) * 1000L);
    outputTimer.setTimeout(root.getInt("\\timeout.packet",-1) * 1000L);
    passiveEnquire.setTimeout(root.getInt("\\enquire.passive",-1) * 1000L);
    initiativeEnquire.setTimeout(root.getInt("\\enquire.initiative",-1) * 1000L);
    return super.configure(root, parent);
  }

  public abstract int getPassiveErrors();
  public abstract int getInitiativeErrors();
  public abstract boolean hasInputPending();
  public abstract boolean hasOutputPending();
  public abstract SimplePacket getPendingPacket();
  public abstract boolean sendPacket(final SimplePacket p);

  public void fillProperties(final Properties table)
  {
    super.fillProperties(table);
    // Timeouts are shown in whole seconds; for example, 60000 ms gives "60s".
    if(inputTimer != null) table.put("input timeout",new StringBuffer().append(Long.toString(inputTimer.getTimeout() / 1000L)).append("s").toString());
    if(outputTimer != null) table.put("output timeout",new StringBuffer().append(Long.toString(outputTimer.getTimeout() / 1000L)).append("s").toString());
    if(passiveEnquire != null)
    {
      // The counter's pending count is what is reported as "passive error"; getPending likewise
      // feeds "initiative error" below.
      table.put("passive error",Integer.toString(passiveEnquire.getPending()));
      table.put("passive timeout",new StringBuffer().append(Long.toString(passiveEnquire.getTimeout() / 1000L)).append("s").toString());
    }
    if(initiativeEnquire != null)
    {
      table.put("initiative error",Integer.toString(initiativeEnquire.getPending()));
      table.put("initiative enquire",new StringBuffer().append(Long.toString(initiativeEnquire.getTimeout() / 1000L)).append("s").toString());
    }
  }

  /**
   * Input and output idle timers, reset from the session through resetInputTimer and
   * resetOutputTimer.
   */
  private Timer inputTimer = new Timer();
  private Timer outputTimer = new Timer();
  /**
   * Passive counts outbound requests that still await a response; initiative counts inbound
   * requests that this side has not yet answered.
   */
  private PendingCounter passiveEnquire = new PendingCounter();
  private PendingCounter initiativeEnquire = new PendingCounter();
}
