/*
 * Reads an SsmpMessageBody from a SimpleMessage into a multipart MessagePacket, then hands off to
 * BasePacketParser.parseCommon for the peer, charge and routing fields. decodeRequest copies the
 * content type, text, content and a multipart view, takes the SSMP record id, and turns the MM1
 * size and content location into "key=value;" options after any existing pkg.options. It returns
 * false when the body is of another type or has no options header, leaving the fields set before
 * that point in place.
 */
package com.zalrelia.ssmp.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.smil.MessagePacket;

/**
 * Helper for multi-part request decoding
 */
public final class MultipartRequestDecoder {

    public static boolean decodeRequest(SimpleMessage msg, MessagePacket pkg) {
        StringBuffer textb = new StringBuffer();

        if (pkg.options != null && pkg.options.length() > 0) {
            textb.append(pkg.options);
        }

        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPMultipartPacketRequest", "getRequest").error("fail to get message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getServiceProvider();

        String tmp = msgBody.getContentType();
        if (tmp != null && tmp.length() > 0) {
            pkg.contentType = tmp;
        }

        tmp = msgBody.getTextMessage();
        if (tmp != null && tmp.length() > 0) {
            pkg.subject = tmp;
        }
        if (msgBody.getSize() > 0) {
            pkg.content = msgBody.getContent();
        }
        // Assigned with no check, so any earlier pkg.multipart is replaced.
        pkg.multipart = msgBody.toMultipart();

        SsmpOptionsHeader header = msgBody.getOptionsHeader(true);
        if (header != null) {
            if (header.getBoolean("SSMP", false)) {
                pkg.recordId = header.getInt("SSMP.sid", 0);
            }
            if (header.getBoolean("MM1", false)) {
                int i = header.getInt("MM1.message_size", 0);
                if (i > 0) {
                    // For example, a message size of 2048 appends "size=2048;"; a size of 0 or
                    // below adds nothing.
                    textb.append("size").append('=').append(i).append(';');
                }
                tmp = header.getString("MM1.content_location", (String) null);
                if (tmp != null && tmp.length() > 0) {
                    textb.append("location").append('=').append(tmp).append(';');
                }
            }
        } else {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPMultipartPacketRequest", "getRequest").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }

        tmp = textb.toString();
        if (tmp != null && tmp.length() > 0) {
            pkg.options = tmp;
        }
        // parseCommon starts from the options set just above and appends the SSMP options header
        // string after them, so that string follows the size and location entries.
        return BasePacketParser.parseCommon(msg, pkg);
    }
}
