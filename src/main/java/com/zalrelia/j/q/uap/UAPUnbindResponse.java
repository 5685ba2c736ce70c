/*
 * A parameterless packet built the same way as UAPUnbind but with 104; encode and decode are empty
 * and dump prints a fixed line.
 */
package com.zalrelia.j.q.uap;

import java.io.PrintWriter;

public final class UAPUnbindResponse extends UapPacket {  

  
  public UAPUnbindResponse() {
    super(104, 0);
  }

  public UAPUnbindResponse(UapPacket packet) {
    super(packet);
  }


  public final void encode() {
  }

  public final void decode() {
  }

  public final void dump(PrintWriter out) {
    out.println("UAPUnbindResponse.dump : no parameters !");
  }
}
