/*
 * Builds a 10-byte id from a number fixed at construction, the current clock time and the next
 * value of the inherited SequenceCounter.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.SequenceCounter;
import com.zalrelia.codec.Base36;

final
public class RequestHeader extends SequenceCounter {
	private int rh;
	
	/**
	 * Tries decimal first and falls back to Base36.parseBase36 on any exception, truncating that
	 * result to int.
	 */
	public RequestHeader(String rh) {
		try {
			this.rh = Integer.parseInt(rh);
		} catch(Exception x) {
			this.rh = (int)Base36.parseBase36(rh);
		}
	}
	
	/**
	 * Bytes 0-2 hold the low 24 bits of rh, bytes 3-6 the low 32 bits of the millisecond time and
	 * bytes 7-9 the low 24 bits of nextInt, all big-endian; rh 12345 (0x003039) gives 00 30 39.
	 */
	public byte[] toBytes() {
		byte[] result = new byte[10];
		result[0] = (byte)(this.rh>>16);
		result[1] = (byte)(this.rh>>8);
		result[2] = (byte)(this.rh);
		this.setNow();
		int tl = (int)this.getTimeMillis();
		result[3] = (byte)(tl>>24);
		result[4] = (byte)(tl>>16);
		result[5] = (byte)(tl>>8);
		result[6] = (byte)(tl);
		int tr = this.nextInt();
		result[7] = (byte)(tr>>16);
		result[8] = (byte)(tr>>8);
		result[9] = (byte)(tr);
		return result;
	}
}
