/*
 * Binds a connectable session to a packet transactor that tracks its requests and responses. The
 * transactor is chosen in configure from the "\.async" or "\.sync" flag, and configure fails when
 * neither is set. initialize then starts the transactor, and preprocess checks on each cycle that
 * it still runs and that the message timeout has not expired. preprocessPacket stamps outgoing
 * packets with session info and gives requests a new sequence number before the transactor sees
 * them. postprocessPacket passes responses to the transactor, then stamps incoming packets. Most
 * public accessors delegate to the transactor and return 0, false or null when it is absent.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.SequenceCounter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.session.ConnectableSession;
import com.zalrelia.session.MessageCounter;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class PacketSession extends ConnectableSession implements PacketSessionHandler
{
  /**
   * Set from the "check_validation" flag in configure; when true, both packet hooks reject any
   * packet whose isValid() is false.
   */
  private boolean checkValidation;
  // issues the sequence numbers of outgoing requests
  private SequenceCounter timer = new SequenceCounter();
  /**
   * Message idle timer, in milliseconds. startEnquire and stopEnquire record a hit or a miss and
   * restart it, and preprocess ends the cycle once it expires while the session is open.
   */
  private MessageCounter timeout = new MessageCounter();

  /**
   * Created only in configure, so it is null before that and after finalize. The delegating
   * accessors check for null, but initialize and preprocess do not, so they need a successful
   * configure first.
   */
  private PacketTransactor transactor;

  public PacketSession(final String name, final String unic, final BaseSession owner)
  {
    super(name,unic,owner);
  }

  public void finalize()
  {
    super.finalize();
    timer = null;
    if(transactor != null) { transactor.clearParent(); transactor = null; }
    timeout = null;
  }

  /**
   * Gives a packet back to the parent gateway for a retry and returns the gateway's answer. It
   * returns false without acting when the parent is not a PacketGateway. The writer calls this for
   * requests it could not send.
   */
  final boolean canHandle(SimplePacket p)
  {
    SimpleTransactor trans = getParent();
    if(trans instanceof PacketGateway) return ((PacketGateway)trans).retryRequest(p);
    return false;
  }

  protected final int getTimer() { return timer.nextInt(); }

  /**
   * The mask clears the sign bit, so the counter always restarts from a non-negative value; for
   * example, -1 becomes 2147483647.
   */
  protected final void setTimer(final int v) { timer.setValue(v & 0x7FFFFFFFL); }

  /**
   * Called from the transactor when an enquire packet goes out, while stopEnquire is called when
   * one comes in.
   */
  public final void startEnquire()
  {
    timeout.hit();
    timeout.reset();
  }

  public final void stopEnquire()
  {
    timeout.miss();
    timeout.reset();
  }

  public final PacketTransactor getTransactor()
  {
    return transactor;
  }

  /**
   * Reuses the packet's SessionInfo or attaches a new one, so that after this call the packet
   * carries the session id, both addresses, its sequence and the time.
   */
  protected boolean preprocessPacket(SimplePacket p)
  {
    SessionInfo info = p.getParameter();
    if(info == null)
    {
      info = new SessionInfo();
      p.setParameter(info);
    }
    info.setSessionId(getFlags());
    info.setLocalAddress(getLocalAddress());
    info.setRemoteAddress(getRemoteAddress());
    // The packet's own sequence is recorded first, so non-request packets keep their number;
    // requests overwrite it just below.
    info.setSequence(p.sequence);
    // Packets carry no time of their own: the info takes the time the packet passes the session.
    info.setTimestamp(System.currentTimeMillis());

    // outgoing requests get a fresh sequence number and are tracked by the transactor
    if(isRequest(p))
    {
      // The new number goes into both the packet and its info before transactor.send, so the
      // transactor receives the packet with its final sequence.
      p.sequence = this.timer.nextInt();
      info.setSequence(p.sequence);
      if(transactor != null) transactor.send(p);
    }

    // A packet is dropped only when it is neither supported by the session nor exportable; either
    // test alone lets it through.
    if(!isSupported(p) && !this.isExportable(p))
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"preprocess").begin().append("packet(").append(p.command).append(",").append(p.sequence).append(") is not exportable !").flush();
      }
      return false;
    }

    if(checkValidation && !p.isValid())
    {
      if(DebugFlags.isEnabled(2315131683445145600L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"preprocess").begin().print("packet is not valid !").flush();
      }
      return false;
    }
    return true;
  }

  protected boolean postprocessPacket(SimplePacket p)
  {
    // Responses reach the transactor before the info below is refreshed.
    if(this.isResponse(p)) if(transactor != null) transactor.receive(p);

    SessionInfo info = p.getParameter();
    if(info == null)
    {
      info = new SessionInfo();
      p.setParameter(info);
    }
    info.setSessionId(getFlags());
    info.setLocalAddress(getLocalAddress());
    info.setRemoteAddress(getRemoteAddress());
    info.setSequence(p.sequence);
    info.setTimestamp(System.currentTimeMillis());

    // The incoming counterpart of the export check: a packet is refused only if it is neither
    // supported nor importable.
    if(!isSupported(p) && !isImportable(p))
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"postprocess").print("packet is not importable !").flush();
      }
      return false;
    }

    if(checkValidation && !p.isValid())
    {
      if(DebugFlags.isEnabled(2315131683445145600L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"postprocess").print("packet is not valid !").flush();
      }
      return false;
    }
    return true;
  }

  /**
   * "\.async" wins when both flags are set. When neither is set, no transactor is created and the
   * base configure is skipped. The parent is set to this session because
   * PacketTransactor.configure refuses any other parent.
   */
  protected boolean configure(ConfigNode root, final File parent)
  {
    checkValidation = root.getFlag("check_validation");
    // The config value is in seconds; for example, 30 becomes 30000 ms, and the default -1 becomes
    // -1000.
    timeout.setTimeout(root.getInt("\\timeout.message",-1) * 1000L);
    if(root.getBoolean("\\.async",false))
      this.transactor = new AsynchronousSessionTransactor(this.getName());
    else if(root.getBoolean("\\.sync",false))
    {
      this.transactor = new SynchronizePacketTransactor(this.getName());
      ((SynchronizePacketTransactor)this.transactor).setKeepAlive(root.getBoolean("\\.keep",false));
    }
    else
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"prepare").print("fail to create transactor !").flush();
      }
      return false;
    }
    this.transactor.setParent(this);
    this.transactor.setConfig(root);
    this.transactor.setDirectory(parent);

    return super.configure(root,parent);
  }

  /**
   * The transactor is named "<session name>.PT" and started before the base initialization; if it
   * fails to start, initialization stops with false.
   */
  protected final boolean initialize()
  {
    this.transactor.setName(this.getName() + ".PT");
    if(!this.transactor.start())
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"prepared").print("fail to startup transactor !").flush();
      }
      return false;
    }
    return super.initialize();
  }

  protected final void releaseResources()
  {
    // The base resources are released first, and the transactor is stopped after them.
    super.releaseResources();
    if(transactor != null) transactor.stop();
  }

  protected final boolean preprocess()
  {
    if(!this.transactor.isRunning())
    {
      if(DebugFlags.isEnabled(4620974692658839552L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"preprocess").print("transactor stopped unexpectedly !").flush();
      }
      return false;
    }
    // While the session is closed, the timer restarts on every pass, so time spent closed never
    // counts toward the timeout. While it is open, expiry returns false before the base
    // preprocess.
    if(!this.isOpen())
      timeout.reset();
    else if(!timeout.isExpired())
    {}
    else
    {
      if(DebugFlags.isEnabled(2315131683445145600L))
      {
        SimpleLog.newBuffer("PacketSession",this.getName(),"preprocess").print("no messages for a long time !").flush();
      }
      return false;
    }
    return super.preprocess();
  }

  final void resetInput()
  {
    if(transactor != null) transactor.resetInputTimer();
  }

  final void resetOutput()
  {
    if(transactor != null) transactor.resetOutputTimer();
  }

  public final int getPassiveErrors()
  {
    return transactor != null ? transactor.getPassiveErrors() : 0;
  }

  public final int getInitiativeErrors()
  {
    return transactor != null ? transactor.getInitiativeErrors() : 0;
  }

  public final boolean hasInputPending()
  {
    return transactor != null ? transactor.hasInputPending() : false;
  }

  public final boolean hasOutputPending()
  {
    return transactor != null ? transactor.hasOutputPending() : false;
  }

  public final SimplePacket getPendingPacket()
  {
    return transactor != null ? transactor.getPendingPacket() : null;
  }

  public final boolean sendPacket(SimplePacket p)
  {
    return transactor != null ? transactor.sendPacket(p) : false;
  }

  public final void fillProperties(final Properties table)
  {
    super.fillProperties(table);
    if(transactor != null) transactor.fillProperties(table);
    table.put("check validation",checkValidation ? "true" : "false");
    // The timeout is shown in whole seconds; for example, 30000 ms gives "30s".
    if(timeout != null) table.put("message timeout",new StringBuffer().append(Long.toString(timeout.getTimeout() / 1000L)).append("s").toString());
  }

  public final void dumpStatus(final PrintWriter out)
  {
    super.dumpStatus(out);
    if(transactor != null) transactor.dumpStatus(out);
  }
}
