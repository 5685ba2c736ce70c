package com.zalrelia.sgip;

import java.io.PrintWriter;

public final class Unbind extends Packet {

    /**
     * Unbind
     */
    public Unbind() {
        // Command id 2. UnbindResponse uses the same id with the high bit set.
        super(SgipCommandType.UNBIND, 0);
    }

    /**
     * decode an Unbind from the given Packet.
     *
     * @param p
     */
    public Unbind(Packet p) {
        super(p);
    }

    /**
     * Unbind carries no body fields.
     */
    public final void encodeBody() {
        // no parameters here !
    }

    public final void decodeBody() {
        // no parameters here !
    }

    public final void dump(PrintWriter out) {
        out.println("SGIPUnbind.dump : no parameters !");
    }
}
