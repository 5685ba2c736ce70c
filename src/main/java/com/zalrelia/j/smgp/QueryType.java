/*
 * Maps the query-type byte to a name: 0 is total, 1 is service, anything else reserved.
 */
package com.zalrelia.j.smgp;

final
public class QueryType {
	
	public static String queryTypeName(byte code) {
		switch(code) {
			case 0:
				return "total";
			case 1:
				return "service";
			default:
				return "reserved";
		}
	}
}
