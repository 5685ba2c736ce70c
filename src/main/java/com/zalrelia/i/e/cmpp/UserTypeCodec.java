package com.zalrelia.i.e.cmpp;

import com.zalrelia.message.DataCodingConverter;

/**
 * The <code>UserTypeCodec</code> class.
 */
public final class UserTypeCodec extends DataCodingConverter {

    /**
     * Returns the corresponding user type's name of the given type.
     * 
     * @param type user type to be converted.
     * 
     * @return user type's name. 
     */
	public static String typeToName(byte type) {
        // Zero and every byte outside 1 to 3, negatives included, map to DESTINATION_PEERS.
        switch (type) {
        case 1:
            return "SOURCE_PEER";
        case 2:
            return "SERVICE_PROVIDER";
        case 3:
            return "THIRD_PARTY";
        default:
            return "DESTINATION_PEERS";
        }
    }

    /**
     * Returns the corresponding user type of the given name.
     * 
     * @param name user type name to be converted.
     * 
     * @return user type.
     */
    public static byte nameToType(String name) {
        // Null, empty and unknown names give 0, which typeToName turns back into
        // DESTINATION_PEERS. Case is ignored.
        if (name == null || name.length() <= 0) {
            return 0;
        }
        if (name.equalsIgnoreCase("DESTINATION_PEERS")) {
            return 0;
        } else if (name.equalsIgnoreCase("SOURCE_PEER")) {
            return 1;
        } else if (name.equalsIgnoreCase("SERVICE_PROVIDER")) {
            return 2;
        } else if (name.equalsIgnoreCase("THIRD_PARTY")) {
            return 3;
        } else {
            return 0;
        }
    }

}
