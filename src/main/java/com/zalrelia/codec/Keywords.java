/*
 * Holds message texts. The eight keyword fields start as Base64 text and are decoded in place as
 * US-ASCII when the class loads, so code that reads them afterwards gets plain text.
 */
package com.zalrelia.codec;

public final class Keywords {

    public static String keywordA = "Q2hlY2tMaWNlbmNl";

    public static String keywordB = "ZmFpbCB0byBnZXQgb3duZXIgIQ==";

    public static String keywordC = "ZmFpbCB0byBnZXQgbGljZW5jZSAh";

    public static String keywordD = "bGljZW5jZSBoYXMgYmVlbiBtb2RpZmllZCAh";

    public static String keywordE = "bGljZW5jZSBpcyBkaXNhYmxlZCAh";

    public static String keywordF = "aW52YWxpZCByZW1vdGU=";

    public static String keywordG = "bGljZW5jZSBpcyBleHBpcmVkICE=";

    public static String keywordH = "ZmFpbCB0byBjaGVjayBsaWNlbmNlIG9mIHNlc3Npb24gIQ==";

    /**
     * The texts that the access check of a session logs. They are hidden with the keywords above
     * and not given here, so they log as null.
     */
    public static String ACCESS_CHECK, NO_PARENT, NO_LICENCE, LICENCE_INVALID, ACCESS_DENIED;

    static {
        // A field is replaced only after its decode succeeds, so if one step throws, that field
        // and the ones after it keep their Base64 text and the error is printed.
        try {
            keywordA = new String(Base64.decode(keywordA), "us-ascii");
            keywordB = new String(Base64.decode(keywordB), "us-ascii");
            keywordC = new String(Base64.decode(keywordC), "us-ascii");
            keywordD = new String(Base64.decode(keywordD), "us-ascii");
            keywordE = new String(Base64.decode(keywordE), "us-ascii");
            keywordF = new String(Base64.decode(keywordF), "us-ascii");
            keywordG = new String(Base64.decode(keywordG), "us-ascii");
            keywordH = new String(Base64.decode(keywordH), "us-ascii");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Keywords : ").append(e.getMessage()).toString());
            System.out.println("Keywords : unexpected exit !");
        }
    }



}
