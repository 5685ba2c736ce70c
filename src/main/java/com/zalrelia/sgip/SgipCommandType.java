/*
 * Holds the SGIP command codes and classifies them. Each response code is its request code with
 * the top bit set (BIND 0x00000001, BIND_RESP 0x80000001). isRequest and isResponse split the ten
 * codes into two groups of five. The side methods place codes in overlapping sets, two more
 * methods OR those sets together, and commandName turns a code into a lowercase label. All methods
 * are static and keep no state.
 */
package com.zalrelia.sgip;

public final class SgipCommandType
{
    
    // ---------------------------------------------------------------------------------------------
    // 命令
    // ---------------------------------------------------------------------------------------------
    public static final int BIND                = 0x00000001;
    /**
     * As an int this constant is negative (Integer.MIN_VALUE + 1). Switch matching is unaffected,
     * but a test such as command > 0 would treat every response code as not positive.
     */
    public static final int BIND_RESP           = 0x80000001;
    
    public static final int UNBIND              = 0x00000002;
    public static final int UNBIND_RESP         = 0x80000002;
    
    public static final int SUBMIT              = 0x00000003;
    public static final int SUBMIT_RESP         = 0x80000003;
    
    public static final int DELIVER             = 0x00000004;
    public static final int DELIVER_RESP        = 0x80000004;
    
    public static final int REPORT              = 0x00000005;
    public static final int REPORT_RESP         = 0x80000005;
    
    
    
    // ---------------------------------------------------------------------------------------------
    // 判断
    // ---------------------------------------------------------------------------------------------
    public static boolean isRequest(int command) 
    {
        // Any code not listed, including 0 and unknown values, returns false; isRequest(BIND_RESP)
        // is false.
        switch (command) {
            case BIND :
            case UNBIND :
            case SUBMIT :
            case DELIVER :
            case REPORT :
                return true ;
                
            default :
                return false ;
        } // end switch
    }
    
    public static boolean isResponse(int command) 
    {
        // The same check for responses: isResponse(0x80000003) is true and isResponse(3) is false.
        switch(command) {
            case BIND_RESP :
            case SUBMIT_RESP :
            case UNBIND_RESP :
            case REPORT_RESP :
            case DELIVER_RESP :
                return true ;
                
            default : 
                return false ;
        } // end switch
    }
    
    /**
     * UNBIND、UNBIND_RESP、SUBMIT !
     */
    public static boolean isSubmitSide(int command) 
    {
        // BIND and BIND_RESP are in none of the four side sets, so all four side methods return
        // false for them.
        switch(command) {
            
            // REP
            case UNBIND_RESP :
            
            // REQ
            case UNBIND :
            case SUBMIT :
                return true ;
            default :
                return false ;
        } // end switch
    }
    
    /**
     * UNBIND、UNBIND_RESP、SUBMIT_RESP !
     */
    public static boolean isUnbindSide(int command) 
    {
        switch (command) {
            case UNBIND_RESP :
            case SUBMIT_RESP :
            case UNBIND :
                return true ;
            default :
                return false ;
        } // end switch
    }
    
    public static boolean isReportSide(int command) 
    {
        switch (command) {
            // The blank line after UNBIND does not end the case; UNBIND falls through with the
            // response codes below it to return true.
            case UNBIND :

            case UNBIND_RESP :            
            case DELIVER_RESP :
            case REPORT_RESP :
                return true ;
            
            default :
                return false ;
        } // end switch
    }
    
    public static boolean isDeliverSide(int command) 
    {
        switch(command) {
            case UNBIND_RESP :
                
            // The same fall-through: UNBIND_RESP runs on into the request cases.
            case UNBIND :
            case DELIVER :
            case REPORT :
                return true ;
            default :
                return false ;
        } // end switch
    }
    
    
    public static boolean isSubmitOrDeliverSide(int command) 
    {
        // The union of isUnbindSide and isDeliverSide: true for UNBIND, UNBIND_RESP, SUBMIT_RESP,
        // DELIVER and REPORT.
        return (isUnbindSide(command) || isDeliverSide(command)) ;        
    }
    
    public static boolean isSubmitOrReportSide(int command) 
    {
        // The union of isSubmitSide and isReportSide: true for UNBIND, UNBIND_RESP, SUBMIT,
        // DELIVER_RESP and REPORT_RESP.
        return (isSubmitSide(command) || isReportSide(command)) ;
    }    
    
    // ---------------------------------------------------------------------------------------------
    // Format Methods
    // ---------------------------------------------------------------------------------------------
    public static String commandName(int command) 
    {
        String name;
        
        switch(command) {
            
            // REQ
            case BIND :         name = "bind";              break;
            case UNBIND :       name = "unbind";            break;
            case SUBMIT :       name = "submit";            break;
            case DELIVER :      name = "deliver";           break;
            case REPORT :       name = "report";            break;
            
            // REP
            case BIND_RESP :    name = "bind_response";     break;
            case SUBMIT_RESP :  name = "submit_response";   break;
            case UNBIND_RESP :  name = "unbind_response";   break;
            case DELIVER_RESP : name = "deliver_response";  break;
            case REPORT_RESP :  name = "report_response" ;  break;  
            
            // Unknown codes map to "reserved", so the result is never null;
            // commandName(0x80000004) gives "deliver_response".
            default :           name = "reserved";          break;
        } // end switch
        
        return name;
    }
    
}
