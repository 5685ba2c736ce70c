/*
 * Base of the session reader and writer. initialize accepts only a PacketSession parent and takes
 * that session's transport as the connection before the base initialization runs. The connection
 * field stays null until then and is cleared again in finalize.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.BaseSession;

public abstract class PacketSessionTransactor extends PacketableSessionTransactor
{
  protected BaseSession connection;

  public PacketSessionTransactor(final String unic, final String name) {
    super(unic,name);
  }

  public void finalize()
  {
    super.finalize();
    this.connection = null;
  }

  protected boolean initialize()
  {
    if(!(this.getParent() instanceof PacketSession))
    {
      if(DebugFlags.isEnabled(-9223372036854775807L))
      {
        SimpleLog.newBuffer("PacketSessionTransactor",this.getName(),"prepared").print("invalid owner of session transactor !").flush();
      }
      return false;
    }
    connection = (BaseSession)(((PacketSession)this.getParent()).getTransport());
    // A null transport ends initialization with false, so the base initialize is never reached.
    if(connection == null)
    {
      if(DebugFlags.isEnabled(-9223372036854775807L))
      {
        SimpleLog.newBuffer("PacketSessionTransactor",this.getName(),"prepared").print("fail to get connection !").flush();
      }
      return false;
    }
    return super.initialize();
  }
}
