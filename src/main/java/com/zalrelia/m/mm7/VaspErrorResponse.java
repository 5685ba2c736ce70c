/*
 * Passes VASPErrorRsp to the ResponseStatus constructor and adds nothing else.
 */
package com.zalrelia.m.mm7;

public final class VaspErrorResponse extends ResponseStatus {

    public VaspErrorResponse() {
        super("VASPErrorRsp");
    }

}
