/*
 * Writes queued packets to the session's connection, one per process cycle. Packets arrive through
 * enqueue. In process, writeResponse first opens and logs in the session when the connection is
 * closed, then writes the packet and resets the output timer, and also resets the flux meter for
 * requests. A request that cannot be written goes back to the gateway through canHandle. On
 * release, remaining requests go to the gateway, remaining responses are written if still
 * connected, and the queue is stopped.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.index.PacketQueue;

import java.io.File;
import java.io.PrintWriter;

public final class PacketSessionWriter extends PacketSessionTransactor
{
  private PacketQueue queue;
  public PacketSessionWriter(final String name) {
    super("session.writer",name);
    // Unlike the reader, the queue is built in the constructor from the name argument, after the
    // super constructor has run.
    queue = new PacketQueue(new StringBuffer().append(name).append(".PQ").toString());
    queue.setParent(this);
  }

  public final void finalize()
  {
    super.finalize();
    if(queue != null)
    {
      queue.clearParent();
      queue = null;
    }
  }

  public final PacketQueue getQueue() { return queue; }

  public final boolean hasOutgoing() { if(queue.isRunning()) { return queue.isEmpty(); } else { return false; } }

  public final void enqueue(SimplePacket p) { queue.offer(p); }

  private boolean hasPendingResponse() { return queue.isRunning() ? queue.isFull() : false; }

  /**
   * Supplies the same default queue as the reader when no "queue" child exists, and adds it to
   * root.
   */
  protected final boolean configure(ConfigNode root, final File parent)
  {
    ConfigNode child = root.getChild("queue");
    if(child == null)
    {
      child = new ConfigNode("queue");
      child.setString("\\.type","queue.list.priority");
      child.setString("\\.cache","8");
      child.setString("\\.removable","true");
      root.addChild(child);
    }
    queue.setConfig(child);
    queue.setDirectory(parent);
    return super.configure(root,parent);
  }

  protected final boolean initialize()
  {
    if(!queue.start())
    {
      if(DebugFlags.isEnabled(-9223372036854775804L))
      {
        SimpleLog.newBuffer("PacketSessionWriter",getName(),"prepared").print("fail to startup queue !").flush();
      }
      return false;
    }
    return super.initialize();
  }

  protected final boolean preprocess()
  {
    // As in the reader, returns false whenever isSessionAlive() reports true, before any queue or
    // flux check.
    if(isSessionAlive()) return false;

    if(!queue.isRunning())
    {
      if(DebugFlags.isEnabled(-9223372036854775804L))
      {
        SimpleLog.newBuffer("PacketSessionWriter",getName(),"preprocess").print("queue stopped unexpectedly !").flush();
      }
      return false;
    }

    boolean hasOutgoing = hasPendingResponse();
    // hasOutgoing true with an unexceeded meter gives -1; every other combination gives 0.
    setMaxFlux(isFluxExceeded() || !hasOutgoing ? 0 : -1);

    return super.preprocess();
  }

  /**
   * Returns false when opening fails, when login fails, or when any exception is thrown; both open
   * and login failures reach the single not-ready exit, which logs once more. On success it resets
   * the session's output timer.
   */
  private boolean writeResponse(SimplePacket p)
  {
    try
    {
      // open and log in the session before writing
      if(connection.isClosed())
      {
        boolean ready;
        if(!((PacketSession)this.getParent()).openSession())
        {
          if(DebugFlags.isEnabled(-9214083362623324160L))
          {
            SimpleLog.newBuffer("PacketSessionTransactor",getName(),"openLogin").print("fail to open session !").flush();
          }
          ready = false;
        }
        else if(!(((PacketSession)this.getParent()).login()))
        {
          if(DebugFlags.isEnabled(-9214083362623324160L))
          {
            SimpleLog.newBuffer("PacketSessionTransactor",getName(),"openLogin").print("fail to login session !").flush();
          }
          ready = false;
        }
        else
        {
          ready = true;
        }
        if(!ready)
        {
          if(DebugFlags.isEnabled(-9223372036854775804L))
          {
            SimpleLog.newBuffer("PacketSessionWriter",getName(),"process").print("fail to open and login session !").flush();
          }
          return false;
        }
      }
      // The output timer is reset only after writePacket returns, so a throwing write leaves it
      // running toward expiry.
      connection.writePacket(p);
      ((PacketSession)this.getParent()).resetOutput();
      if(((PacketSession)this.getParent()).isRequest(p)) this.resetFlux();
      return true;
    }
    catch(Exception e)
    {
      if(DebugFlags.isEnabled(-9223372036854775804L))
      {
        SimpleLog.newBuffer("PacketSessionWriter",getName(),"process").error(e,false).flush();
      }
      return false;
    }
  }

  /**
   * Synchronized and handles at most one packet per call. A null poll is only logged and the base
   * process still runs. After a failed write, a request is handed to the gateway and a response is
   * not queued again; either way the cycle ends with false.
   */
  protected final synchronized boolean process()
  {
    try
    {
      SimplePacket p = this.queue.poll();
      if(p != null)
      {
        if(!(this.writeResponse(p)))
        {
          if(((PacketSession)this.getParent()).isRequest(p)) ((PacketSession)this.getParent()).canHandle(p);
          return false;
        }
      }
      else
      {
        if(DebugFlags.isEnabled(-9223372036854775804L))
        {
          SimpleLog.newBuffer("PacketSessionWriter",getName(),"process").print("fail to read packet from queue !").flush();
        }
      }
      return super.process();
    }
    catch(Exception e)
    {
      if(DebugFlags.isEnabled(-9223372036854775804L))
      {
        SimpleLog.newBuffer("PacketSessionWriter",getName(),"process").error(e,false).flush();
      }
      return false;
    }
  }

  /**
   * Base resources are released first, then the queue is drained. A write exception is logged and
   * the loop moves on to the next packet. A response is skipped if the connection is no longer
   * connected, and packets that are neither request nor response are discarded.
   */
  protected final void releaseResources()
  {
    super.releaseResources();
    while(hasPendingResponse())
    {
      SimplePacket p = this.queue.poll();
      if(p == null) break;

      if(((PacketSession)this.getParent()).isRequest(p)) ((PacketSession)this.getParent()).canHandle(p);
      else if(((PacketSession)this.getParent()).isResponse(p))
      {
        try
        {
          if(connection.isConnected())
          {
            connection.writePacket(p);
          }
        }
        catch(Exception e)
        {
          if(DebugFlags.isEnabled(-9223372036854775804L))
          {
            SimpleLog.newBuffer("PacketSessionWriter",getName(),"preclosed").error(e,false).flush();
          }
          if(DebugFlags.isEnabled(-9223372036854775804L))
          {
            SimpleLog.newBuffer("PacketSessionWriter",getName(),"preclosed").print("fail to write response !").flush();
          }
        }
      }
    }
    if(this.queue != null) this.queue.stop();
  }

  public final void dumpStatus(final PrintWriter out)
  {
    // Writes only the queue state under the label "wQueue".
    if(queue != null) queue.dumpTo("wQueue",out);
  }
}
