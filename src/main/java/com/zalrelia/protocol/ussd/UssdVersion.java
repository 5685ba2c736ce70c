package com.zalrelia.protocol.ussd;

/**
 * Utility for checking the one-byte USSD version field of operation packets.
 */
public final class UssdVersion
{
    // Accepts the USSD phase I, phase II and phase II+ version codes.
    public static boolean isValidVersion(byte version)
    {
        // The mask reads the byte as 0..255, so 0x25 compares as 37.
        int i = version & 0xFF;
        switch (i)
        {
            case 16:
            case 32:
            case 37:
                return true;
        }
        return false;
    }
}
