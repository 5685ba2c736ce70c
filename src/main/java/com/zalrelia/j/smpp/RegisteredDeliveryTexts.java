package com.zalrelia.j.smpp;

/**
 * Converts a registered_delivery variable to a display String. Here we handle
 * three conversions :
 * <OL>
 * <LI> The SMSC delivery receipt bits
 * <LI> The SME acknowledgement bits
 * <LI> The intermediate notification bit
 *</OL>
 * The conversions are independent and are provided each with a
 * static method.
 */
public final class RegisteredDeliveryTexts {

    /**
     * Gives a text explaining the SMSC delivery receipt bits (mask 0x03).
     *
     * @param register The interpreted registered_delivery field
     * @return User-friendly String built for the provided byte
     */
    public static String smscReceiptText(byte register) {
        // Only bits 0-1 count. Value 3 falls through to "reserved". Example: 0x11 & 3 = 1 gives
        // "on success or failure".
        if((register & 3) == 1)
            return("on success or failure");
        else if((register & 3) == 2)
            return("on failure");
        else if((register & 3) == 0)
            return("none");
        else
            return("reserved");
    }

    /**
     * Gives a text explaining the SME acknowledgement bits (mask 0x0c).
     *
     * @param register The interpreted registered_delivery field
     * @return User-friendly String built for the provided byte
     */
    public static String acknowledgementText(byte register) {
        // Only bits 2-3 count, and all four combinations are named, so the else catches just 0.
        // Sign extension of a negative byte cannot reach this mask: (byte)0x9c & 0xc = 0x0c gives
        // "both".
        if((register & 0xc) == 12)
            return("both");
        else if((register & 0xc) == 4)
            return("delivery only");
        else if((register & 0xc) == 8)
            return("user only");
        else
            return("none");
    }

    /**
     * Gives a text explaining the intermediate notification bit (0x10).
     *
     * @param register The interpreted registered_delivery field
     * @return User-friendly String built for the provided byte
     */
    public static String intermediateNotificationText(byte register) {
        // Only bit 4 is tested, and every other bit is ignored. Example: 0x13 gives "requested",
        // 0x03 gives "none".
        if((register & 0x10) != 0)
            return("requested");
        else
            return("none");
    }

}
