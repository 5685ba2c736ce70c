package com.zalrelia.http.util;

public final class TextOctetChars {

    
    /**
     * Any value from 0 to 255 that is not a control passes, so 32 to 126 and 128 to 255.
     */
    public final static boolean isTextOctet( int ch ) {
        if ((ch >= 0) && (ch <= 255)) {
            // text octet의 정의는 control char 이어선 안된다.
            if (!ControlChars.isControl(ch)) {
                return true;
            }
        }
        
        return false;
    }

}
