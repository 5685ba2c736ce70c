/*
 * A packet with no body parameters: the default constructor passes 102 and 0 to UapPacket, and
 * encode and decode do nothing.
 */
package com.zalrelia.j.q.uap;

import java.io.PrintWriter;

public final class UAPUnbind extends UapPacket {


  
  public UAPUnbind() {
    super(102, 0);
  }

  
  public UAPUnbind(UapPacket packet) {
    super(packet);
  }

  

  public final void encode() {
  }

  public final void decode() {
  }

  public final void dump(PrintWriter out) {
    out.println("UAPUnbind.dump : no parameters !");
  }
}
