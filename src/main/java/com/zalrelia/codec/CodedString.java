/*
 * Holds one MIME encoded word as charset, transfer type and text. decode parses a
 * "=?charset?Q|B?text?=" word into plain content using QuotedPrintable or Base64. toEncodedWord
 * wraps the content back into that form. decode fills charset, encoding and content, and
 * toEncodedWord reads them, so a decoded word re-encodes with the same type and charset.
 */
package com.zalrelia.codec;

import com.zalrelia.FieldParser;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public final class CodedString {

    /**
     * Charset name used to turn decoded bytes into text and to encode the content; toEncodedWord
     * stores gb2312 here when it is empty.
     */
    private String charset;

    private String content;

    /**
     * Holds "quoted-printable" or "base64" as set by decode; toEncodedWord compares it without
     * regard to case and returns the content unchanged for any other value.
     */
    private String encoding;

    public final void finalize() {
        charset = null;
        content = null;
    }

    public final void setEncoding(String enc) {
        encoding = enc;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    // Decodes an encoded word of the form =?charset?Q|B?text?=; other text is kept as it is
    public final boolean decode(String codedStr) {
        String codedWord = FieldParser.extractBetween(codedStr, "=?", "?=");
        if (codedWord != null && codedWord.length() > 0) {
            // StringTokenizer skips empty tokens, so the parts come out as charset, type and text.
            // Fewer than three tokens make nextElement throw NoSuchElementException, which leaves
            // this method because those calls are outside the try.
            StringTokenizer tokenizer = new StringTokenizer(codedWord, "?");
            if (!tokenizer.hasMoreElements()) {
                if (DebugFlags.isEnabled(-9219431387180826624L)) {
                    SimpleLog.newBuffer("CodedString", "setCodedString").message("fail to get charset(?) !").flush();
                }
                return false;
            } else {
                // Fields are written as parsing proceeds, so a false return can leave charset and
                // content holding partly parsed, undecoded values.
                this.charset = ((String) tokenizer.nextElement());
                if (this.charset != null && this.charset.length() <= 0) {
                    if (DebugFlags.isEnabled(-9219431387180826624L)) {
                        SimpleLog.newBuffer("CodedString", "setCodedString").message("invalid charset !").flush();
                    }
                    return false;
                } else {
                    String type = (String) tokenizer.nextElement();
                    if (type != null && type.length() <= 0) {
                        if (DebugFlags.isEnabled(-9219431387180826624L)) {
                            SimpleLog.newBuffer("CodedString", "setCodedString").message("invalid encode type !").flush();
                        }
                        return false;
                    } else {
                        this.content = ((String) tokenizer.nextElement());
                        if (this.content != null && this.content.length() <= 0) {
                            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                                SimpleLog.newBuffer("CodedString", "setCodedString").message("invalid content !").flush();
                            }
                            return false;
                        }

                        // An unsupported charset name lands in the catch below and gives false.
                        try {
                            if (type.equalsIgnoreCase("Q")) {
                                this.encoding = "quoted-printable";
                                // Each char from QuotedPrintable.decode holds one byte value;
                                // ISO-8859-1 turns the chars back into those bytes for the named
                                // charset, e.g. "=C3=A9" with utf-8 gives "é".
                                this.content = QuotedPrintable.decode(this.content);
                                this.content = new String(this.content.getBytes("iso8859-1"), this.charset);
                                return true;
                            } else if (type.equalsIgnoreCase("B")) {
                                this.encoding = "base64";
                                this.content = new String(Base64.decode(this.content), this.charset);
                                return true;
                            } else {
                                if (DebugFlags.isEnabled(-9219431387180826624L)) {
                                    SimpleLog.newBuffer("CodedString", "setCodedString").message().append("unknow encode type(")
                                            .append(type).append(") !")
                                            .flush();
                                }
                                return false;
                            }
                        } catch (Exception e) {
                            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                                SimpleLog.newBuffer("CodedString", "setCodedString").exception(e, false).flush();
                            }
                            return false;
                        }
                    }
                }
            }
        } else {
            // Input with no delimited word is taken as plain text and counts as success.
            this.content = codedStr;
            if (DebugFlags.isEnabled(1156862154280796160L)) {
                SimpleLog.newBuffer("CodedString", "setCodedString").message("a normal string !").flush();
            }
            return true;
        }
    }

    public final String toEncodedWord() {
        // Returns null for null or empty content, and the content unchanged when encoding is unset
        // or not one of the two known types.
        if (this.content != null && this.content.length() > 0) {
            String result = this.content;
            if (this.encoding != null && this.encoding.length() > 0) {
                if (this.charset == null || this.charset.length() <= 0) {
                    // The default is written back into the field, so later calls keep it.
                    this.charset = "gb2312";
                }
                if (this.encoding.equalsIgnoreCase("quoted-printable")) {
                    StringBuffer buffer = new StringBuffer();
                    result = buffer.append("=?").append(this.charset).append("?").append("Q").append("?")
                            .append(QuotedPrintable.encode(this.content)).append("?=").toString();
                } else if (this.encoding.equalsIgnoreCase("base64")) {
                    byte[] bytes;
                    try {
                        // Falls back to the platform default charset when the name is unsupported,
                        // but the word is still labelled with that name.
                        bytes = this.content.getBytes(this.charset);
                    } catch (UnsupportedEncodingException e) {
                        bytes = this.content.getBytes();
                    }
                    StringBuffer buffer = new StringBuffer();
                    result = buffer.append("=?").append(this.charset).append("?").append("B").append("?")
                            .append(Base64.encode(bytes)).append("?=").toString();
                }
                return result;
            } else {
                return result;
            }
        } else {
            if (DebugFlags.isEnabled(2309783658887643136L)) {
                SimpleLog.newBuffer("CodedString", "getCodedString").message("content is null !").flush();
            }
        }
        return null;
    }

    /**
     * Sets the fields directly and encodes once, e.g. build("hi", "utf-8", "base64") gives
     * "=?utf-8?B?aGk=?=".
     */
    public static String build(String content, String charset, String encoding) {
        CodedString coded = new CodedString();
        coded.content = content;
        coded.charset = charset;
        coded.encoding = encoding;
        return coded.toEncodedWord();
    }

}
