/*
 * Turns an SSMP message body into a binary WAP Push payload when its options header asks for OTA
 * encoding. encodeOta reads SSMP.ota_type and returns true, with nothing changed, when
 * OtaHeaderCheck reports that no encoding is needed. Otherwise it needs non-empty body text and a
 * non-empty SSMP.reference, and it handles only type 7. encodeWapSi writes a ContentTypeMessage
 * header followed by a UrlReference carrying the reference and text. The body content, charset and
 * class flag are set only on that success path; every other path logs when debugging is on and
 * returns false.
 */
package com.zalrelia.ssmp.codec;

import com.zalrelia.RandomUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.ssmp.OtaHeaderCheck;
import com.zalrelia.wire.encoding.UrlReference;
import com.zalrelia.wire.message.ContentTypeMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Utility class for WAP Push OTA encoding
 */
public final class WapPushOtaEncoder {

    /**
     * WAP Push SI
     */
    private static byte[] encodeWapSi(int wspTypeId, String url, String text) {
        // Header and body go through one DataOutputStream over an in-memory buffer, so the bytes
        // come out in write order: the content type header first, then the URL reference.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream outs = new DataOutputStream(bytes);
            ContentTypeMessage header = new ContentTypeMessage(wspTypeId);
            header.setDefaultContentType(46);
            header.writeTo(outs);
            UrlReference body = new UrlReference();
            body.setUrl(url);
            body.setTitle(text);
            body.writeTo(outs);
            outs.close();
            bytes.close();

            // toByteArray still works after close, because closing a ByteArrayOutputStream has no
            // effect.
            return bytes.toByteArray();
        } catch (Exception ex) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPWAPPushCoder", "gWAPSIEncode").
                    exception(ex, false).
                    flush();
            }
        }

        // Any exception yields null, which encodeOta treats as an encoding failure.
        return null;
    }

    /**
     * Encode OTA
     */
    public static boolean encodeOta(SimpleMessage msg) {
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").error("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getServiceProvider();

        SsmpOptionsHeader header = msgBody.getOptionsHeader(true);
        if (header == null) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }

        int type = header.getInt("SSMP.ota_type", 0);
        if (!OtaHeaderCheck.needsEncoding(type)) {
            return true;
        }

        String msgText = msgBody.getTextMessage();
        if (msgText != null && msgText.length() > 0) {
            String reference = header.getString("SSMP.reference", (String) null);
            if (reference != null && reference.length() > 0) {
                // A random value is passed as the wspTypeId for ContentTypeMessage, so two
                // encodings of the same message may differ.
                int wsType = RandomUtil.nextInt();
                if (type == 7) {
                    byte[] otaArray = encodeWapSi(wsType, reference, msgText);
                    if (otaArray != null && otaArray.length > 0) {
                        // Class flag, content and charset are set together and only for a
                        // non-empty payload, so a failed encoding leaves the body as it was.
                        msgBody.setClassFlag((byte) 0);
                        msgBody.setContent(otaArray);
                        msgBody.setCharset("binary");
                        return true;
                    } else {
                        if (DebugFlags.isEnabled(-9217179587367141376L)) {
                            SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").error("fail to encode OTA object !").flush();
                        }
                    }
                } else {
                    if (DebugFlags.isEnabled(-9217179587367141376L)) {
                        SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").beginError().appendText("ota type(").
                            appendNumber(type).
                            appendText(") not supported !").
                            flush();
                    }
                }
            } else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").error("fail to get text of reference !").flush();
                }
            }
        } else {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPWAPPushCoder", "otaEncoding").error("fail to get text of description !").flush();
            }
        }

        return false;
    }
}
