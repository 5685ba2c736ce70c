package com.zalrelia.wire.encoding;

import com.zalrelia.codec.NumberEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public final class UrlReference {

    // Constants

    private static int MARKER_05 = 0x05;
    private static int MARKER_06 = 0x06;
    private static int MARKER_07 = 0x07;
    private static int MARKER_08 = 0x08;
    private static int MARKER_09 = 0x09;

    private static int HTTP_TAG = 0x0C;
    private static int HTTP_WWW_TAG = 0x0D;
    private static int HTTPS_TAG = 0x0E;
    private static int HTTPS_WWW_TAG = 0x0F;

    // Members

    private String url;
    private String title;
    private long lastModified = 0L;
    private long lastVisited = 0L;
    private String comment;

    // Construction and finalization

    public UrlReference() {
        super();
    }

    public void finalize() {
        comment = null;
        url = null;
    }

    // implementation

    private boolean hasUrl() {
        // True when either timestamp is positive even without a URL, so the 128 indicator bit and
        // its closing 1 byte stand for the URL-or-date section as a whole.
        if((lastModified > 0L) || (lastVisited > 0L)) {
            return true;
        } else if((url != null) && (url.length() > 0)) {
            return true;
        }
        return false;
    }

    // Operations

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(0x02);

        outputStream.write(MARKER_05);

        //      106       j
        outputStream.write(106);

        outputStream.write(0);

        //          69       E
        outputStream.write(69);

        // Worked values: URL and title give 6|128|64 = 198, URL only gives 134, neither gives 6.
        int indicator = 6;
        if(hasUrl()) {
            indicator |= 128;
        }

        if((title != null) && (title.length() > 0)) {
            indicator |= 64;
        }
        outputStream.write(indicator);

        if((url != null) && (url.length() > 0)) {
            int startIndex = 0;
            if(url.startsWith("https://www.")) {
                startIndex += 12;
                // https://www.
                outputStream.write(HTTPS_WWW_TAG);
            } else if(url.startsWith("http://www.")) {
                startIndex += 11;
                // http://www.
                outputStream.write(HTTP_WWW_TAG);
            } else if(url.startsWith("https://")) {
                startIndex += 8;
                // https://
                outputStream.write(HTTPS_TAG);
            } else if(url.startsWith("http://")) {
                startIndex += 7;
                // http://
                outputStream.write(HTTP_TAG);
            } else {
                throw new IOException("invalid reference(" + url + ")");
            }

            int endIndex = url.indexOf(".com/", startIndex);
            // The search starts at startIndex, which is at least 7, so a match is always above 0
            // and > 0 works as a found test.
            if(endIndex > 0){
                if(endIndex > startIndex) {
                    StringWriter2.writeString(outputStream, url.substring(startIndex, endIndex));
                }

                startIndex = (endIndex + 5);
                //      133      .com/
                outputStream.write(133);
            } else if((endIndex = url.indexOf(".edu/", startIndex)) > 0 ) {
                if(endIndex > startIndex) {
                    StringWriter2.writeString(outputStream, url.substring(startIndex, endIndex));
                }

                startIndex = (endIndex + 5);
                //      134      .edu/
                outputStream.write(134);
            } else if((endIndex = url.indexOf(".net/", startIndex)) > 0 ) {
                if(endIndex > startIndex) {
                    StringWriter2.writeString(outputStream, url.substring(startIndex, endIndex));
                }

                startIndex = (endIndex + 5);
                //      135      .net/
                outputStream.write(135);
            } else if((endIndex = url.indexOf(".org/", startIndex)) > 0) {
                if(endIndex > startIndex) {
                    StringWriter2.writeString(outputStream, url.substring(startIndex, endIndex));
                }

                startIndex = (endIndex + 5);
                //      136      .org/
                outputStream.write(136);
            }

            String remaining = url.substring(startIndex);
            StringWriter2.writeString(outputStream, remaining);
        }

        if(lastModified > 0L) {
            outputStream.write(10);

            outputStream.write(195);

            // length
            outputStream.write(7);

            // Calendar.getInstance uses the default time zone, so the fields depend on where the
            // JVM runs; MONTH is 0-based, hence the + 1 below.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastModified);

            // Year
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.YEAR)));

            // Month
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.MONTH) + 1));

            // Date
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.DAY_OF_MONTH)));

            // hour
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.HOUR_OF_DAY)));

            // minute
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.MINUTE)));

            // second
            outputStream.write(NumberEncoder.toPaddedDigits(calendar.get(Calendar.SECOND)));
        }

        if(lastVisited > 0L) {
            // Same layout as the last-modified block, but with length 4 and only year, month and
            // day.
            outputStream.write(16);

            outputStream.write(195);

            // length
            outputStream.write(4);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastVisited);

            // Year
            int year = calendar.get(Calendar.YEAR);
            outputStream.write(NumberEncoder.toPaddedDigits(year));

            // Month
            int month = (calendar.get(Calendar.MONTH) + 1);
            outputStream.write(NumberEncoder.toPaddedDigits(month));

            // Date
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            outputStream.write(NumberEncoder.toPaddedDigits(day));
        }

        // Matches the 128 bit set in the indicator.
        if(hasUrl()) {
            outputStream.write(1);
        }

        // Matches the 64 bit, and is followed by its own closing 1.
        if((title != null) && (title.length() > 0)) {
            StringWriter2.writeString(outputStream, title);
            outputStream.write(1);
        }

        // Always written, so a record with no URL, dates or title still ends in a 1.
        outputStream.write(1);
    }
}
