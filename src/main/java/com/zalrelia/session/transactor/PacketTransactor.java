/*
 * Abstract transactor owned by a PacketSession. configure accepts only a PacketSession parent.
 * Subclasses implement send, which preprocessPacket calls for requests after they get their
 * sequence number, and receive, which postprocessPacket calls for responses.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;

import java.io.File;

public abstract class PacketTransactor extends PacketableTransactor
{
  public PacketTransactor(final String unic, final String name)
  {
    super(unic,name);
  }

  protected boolean configure(ConfigNode root, final File parent)
  {
    if(!(this.getParent() instanceof PacketSession))
    {
      if(DebugFlags.isEnabled(-9214083362623324160L))
      {
        SimpleLog.newBuffer("PacketTransactor",this.getName(),"prepare").print("fail to get session !").flush();
      }
      return false;
    }
    return super.configure(root, parent);
  }

  public abstract void send(final SimplePacket p);
  public abstract void receive(final SimplePacket p);
}
