/*
 * Classifies 32-bit command ids and gives each a name; every method is static and keeps no state.
 * A response id is its request id with the top bit set, so submit 0x00000002 pairs with
 * submit_response 0x80000002, and id 5 in either form falls outside every set. Each of the four
 * role tests holds a fixed set of ids, and the two Transceiver tests accept the union of the
 * matching transmitter and receiver sets.
 */
package com.zalrelia.j.smgp;

final
public class CommandCodes {
	
	/**
	 * Accepts the six response ids; as Java ints these literals are negative, and the switch
	 * matches them as written.
	 */
	public static boolean isResponse(int command) {
		switch(command) {
			case 0x80000001:
			case 0x80000002:
			case 0x80000003:
			case 0x80000004:
			case 0x80000006:
			case 0x80000007:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Accepts the six request ids 1, 2, 3, 4, 6 and 7; zero and 5 return false.
	 */
	public static boolean isRequest(int command) {
		switch(command) {
			case 0x00000001:
			case 0x00000002:
			case 0x00000003:
			case 0x00000004:
			case 0x00000006:
			case 0x00000007:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Mixes request and response codes; the four tests below are combined by the two Transceiver
	 * methods.
	 */
	public static boolean isClientTransmitterCommand(int command) {
		// Beyond the active-test and exit ids shared by all four role sets, this set adds the
		// submit and query requests.
		switch(command) {
			case 0x80000004:
			case 0x80000006:
			case 0x00000002:
			case 0x00000004:
			case 0x00000006:
			case 0x00000007:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Beyond the shared active-test and exit ids in both forms, this set adds the submit and query
	 * responses.
	 */
	public static boolean isServerTransmitterCommand(int command) {
		switch(command) {
			case 0x80000002:
			case 0x80000004:
			case 0x80000006:
			case 0x80000007:
			case 0x00000004:
			case 0x00000006:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Beyond the shared active-test and exit ids, only deliver_response is added here.
	 */
	public static boolean isClientReceiverCommand(int command) {
		switch(command) {
			case 0x80000003:
			case 0x80000004:
			case 0x80000006:
			case 0x00000004:
			case 0x00000006:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Beyond the shared active-test and exit ids, only the deliver request is added here.
	 */
	public static boolean isServerReceiverCommand(int command) {
		switch(command) {
			case 0x80000004:
			case 0x80000006:
			case 0x00000003:
			case 0x00000004:
			case 0x00000006:
				return true;
			default:
				return false;
		}
	}

	/**
	 * True when either isServerTransmitterCommand or isServerReceiverCommand accepts the code.
	 */
	public static boolean isServerTransceiverCommand(int command) {
		if(isServerTransmitterCommand(command) || isServerReceiverCommand(command)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when either isClientTransmitterCommand or isClientReceiverCommand accepts the code.
	 */
	public static boolean isClientTransceiverCommand(int command) {
		if(isClientTransmitterCommand(command) || isClientReceiverCommand(command)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any id outside the twelve listed, such as 5 or 0x80000005, maps to "reserved".
	 */
	public static String typeName(int command) {
		switch(command) {
			case 0x00000001:
				return "login";
			case 0x80000001:
				return "login_response";
			case 0x00000002:
				return "submit";
			case 0x80000002:
				return "submit_response";
			case 0x00000003:
				return "deliver";
			case 0x80000003:
				return "deliver_response";
			case 0x00000004:
				return "activetest";
			case 0x80000004:
				return "activetest_response";
			case 0x00000006:
				return "exit";
			case 0x80000006:
				return "exit_response";
			case 0x00000007:
				return "query";
			case 0x80000007:
				return "query_response";
			default:
				return "reserved";
		}
	}
}
