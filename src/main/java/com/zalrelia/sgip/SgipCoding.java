/*
 * Maps an SGIP data-coding byte to a display name. Only 0, 3, 4, 8 and 15 have names; every other
 * value, negative bytes included, gives "reserved".
 */
package com.zalrelia.sgip;

public final class SgipCoding
{
    
    // ---------------------------------------------------------------------------------------------
    // Basic Methods
    // ---------------------------------------------------------------------------------------------
    public static String encodingName(byte coding) 
    {
        String name;
        
        switch(coding) {
            
            case 0  : name = "us-ascii"; break;
            case 4 :  name = "binary";    break;
            case 3 :  name = "octet";     break;            
            case 8 :  name = "unicode";   break;
            case 15 : name = "gb2312";    break;
            
            // Example: encodingName((byte) 9) lands here and returns "reserved"; unknown codes
            // never throw.
            default :    name = "reserved";  break;
            
        } // end switch
        
        return name;
    }
    
}
