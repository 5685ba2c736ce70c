/*
 * A TLVParameter built with the fixed argument 11; everything else is inherited.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.packet.TLVParameter;

final
public class ReserveMessage extends TLVParameter {
	public ReserveMessage() {
		super(11);
	}
}
