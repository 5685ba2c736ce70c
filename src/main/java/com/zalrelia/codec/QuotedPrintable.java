package com.zalrelia.codec;

public final class QuotedPrintable {

    private static int hexValue(char c) {
        int i = 0;
        int result;

        while (i < "0123456789ABCDEF".length()) {
            char value = "0123456789ABCDEF".charAt(i);
            if (value == c) {
                return i;
            } else {
                i++;
            }
        }

        result = -1;
        return result;
    }

    private static boolean isSafeChar(int c) {
        boolean flag;
        if (c >= 0x21 && c <= 0x7e) {
            if (c != '=') {
                flag = true;
                return flag;
            }
        }

        flag = false;
        return flag;
    }

    public static boolean isAllSafe(String s) {
        int i = 0;
        boolean result;
        while (i < s.length()) {
            if (!isSafeChar(s.charAt(i))) {
                result = false;
                return result;
            } else {
                i++;
            }
        }
        result = true;

        return result;
    }

    // Encodes with soft line breaks at 76 columns
    public static String encode(String in) {
        int length = in.length();
        int colcount = 0;
        int i = 0;
        String result = "";

        while (i < length) {
            char input = in.charAt(i);

            if (QuotedPrintable.isSafeChar(input)) {
                if (colcount + 1 >= 76) {
                    result = new StringBuffer().append(result).append("=\r\n").toString();
                    colcount = 0;
                }
                result = new StringBuffer().append(result).append(input).toString();
                colcount++;
            } else {
                switch (input) {
                    case ' ':
                    case '\t': {
                        if (colcount + 4 >= 76) {
                            result = new StringBuffer().append(result).append("=\r\n").toString();
                            colcount = 0;
                        }
                        result = new StringBuffer().append(result).append(input).toString();
                        colcount++;
                        break;
                    }
                    case '\n':
                    case '\r': {
                        colcount = 0;
                        result = new StringBuffer().append(result).append(input).toString();
                        break;
                    }
                    default: {
                        if (colcount + 3 >= 76) {
                            result = new StringBuffer().append(result).append("=\r\n").toString();
                            colcount = 0;
                        }
                        result = new StringBuffer().append(result).append("=")
                                .append("0123456789ABCDEF".charAt(input >> 4 & 15)).append("0123456789ABCDEF".charAt(input & '\u000f'))
                                .toString();
                        colcount += 3;
                        break;
                    }
                }
            }
            i++;
        }

        return result;
    }

    public static String decode(String s) {
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            char value = s.charAt(i);
            if (value == '=') {
                char ch1 = i + 1 < s.length() ? s.charAt(i + 1) : '\u0000';
                char ch2 = i + 2 < s.length() ? s.charAt(i + 2) : '\u0000';
                if (ch1 != '\r' && ch2 != '\n') {
                    int high = QuotedPrintable.hexValue(ch1);
                    int low = QuotedPrintable.hexValue(ch2);
                    if (high >= 0 && low >= 0) {
                        result = new StringBuffer().append(result).append((char) (high << 4 | low)).toString();
                        i += 2;
                    } else {
                        result = new StringBuffer().append(result).append(value).toString();
                    }
                } else {
                    i += 2;
                }
            } else {
                result = new StringBuffer().append(result).append(value).toString();
            }
        }
        return result;
    }

}
