/*
 * Serves a web form for composing a multimedia message for a menu node, and queues that message on
 * the node's gateway when the form is submitted. Each request finds the node from the hex nodeID
 * parameter and echoes every posted field back into the form, so the page carries its own state
 * from one post to the next. Only when the submit button's parameter is present does it build a
 * SimpleMessage with an SsmpMessageBody. In related mode the body first gets a SMIL part whose src
 * names point at the text, GIF and MIDI parts added after it; otherwise the same parts are added
 * under multipart/mixed. The message dump and the serialized body are HTML-escaped and shown below
 * the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.ServletServer;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.SubmitMenu;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SmsMenuPage;
import com.zalrelia.servlet.node.SubMenuPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubmitReq extends DominatorServlet {
    /**
     * Built once, by creating an instance in the static initializer. getClass().getName() gives
     * the fully qualified name, so the form action becomes
     * <contextPath>/servlet/com.zalrelia.servlet.action.SubmitReq and each post comes back to this
     * servlet.
     */
    public static final String className = new SubmitReq().getClass().getName();

    /**
     * The whole page is built in one StringBuffer and written only at the end. If a step throws an
     * IOException first, such as the charset conversions, the resource loads or body.writeTo, the
     * exception propagates and this method writes nothing to the response.
     */
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // An absent parameter gives null. Nulls go unchanged both into the form fields and into
        // the message setters below.
        String linkID = request.getParameter("linkID");
        String serviceID = request.getParameter("serviceID");
        String systemID = request.getParameter("source");
        String destID = request.getParameter("addresses");
        String chargeAddress = request.getParameter("chargeAddress");
        String subject = request.getParameter("subject");

        if (subject != null && subject.length() > 0)
        {
            // Only non-empty text is converted. getBytes("iso8859-1") yields one byte per char for
            // chars up to 0xFF, so text that the container decoded as ISO-8859-1 is turned back
            // into its raw bytes, which are then decoded with Constants.encoding.
            subject = new String(subject.getBytes("iso8859-1"), Constants.encoding);
        }

        String message = request.getParameter("message");

        if (message != null && message.length() > 0)
        {
            // Same byte recovery as for subject. An absent or empty message stays as it is, and
            // later adds no Text region, no text par and no text part.
            message = new String(message.getBytes("iso8859-1"), Constants.encoding);
        }

        // submit
        boolean submit = (request.getParameter("submit") != null);
        // relatedMode
        boolean relatedMode = Boolean.valueOf(request.getParameter("relatedMode")).booleanValue();
        // reportNeeded
        boolean reportNeeded = Boolean.valueOf(request.getParameter("reportNeeded")).booleanValue();
        // logoSelected
        boolean logoSelected = Boolean.valueOf(request.getParameter("logoSelected")).booleanValue();
        // midiSelected
        boolean midiSelected = Boolean.valueOf(request.getParameter("midiSelected")).booleanValue();

        // The page markup and, after a submission, the two dumps all go into this buffer.
        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        buf.append(HtmlUtil.header(false));

        // nodeID holds the hex form of the target node's hashCode. The form below writes it back
        // as a hidden field, so the next post resolves the same node.
        int nodeHashCode = HexFormat.fromHex(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeHashCode);

        // null instanceof anything is false, so a lookup that yields no node takes the
        // nodeNotFound branch, as does a node of any other type.
        if (node instanceof SmsMenuPage ||
            node instanceof SubMenuPage ||
            node instanceof SubmitMenu)
        {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath());
            buf.append("/servlet/").append(className).append("\">\r\n");
            buf.append("<input type=\"hidden\" name=\"nodeID\" value=\"");
            // Hex of node.hashCode(), the same value that fromHex decoded above, keeps the node
            // identity across posts.
            buf.append(HexFormat.toHex(node.hashCode())).append("\">");
            buf.append("<table border='1' width='100%'>\r\n");
            // Each text field is pre-filled with the value just posted, or with null on the first
            // visit, so a failed or repeated send keeps what was typed.
            buf.append(HtmlUtil.textField("serviceID", serviceID, "服务计费代码", 18));
            buf.append(HtmlUtil.textField("source", systemID, "特别服务号码", 18));
            buf.append(HtmlUtil.textField("addresses", destID, "接收手机号码", 18));
            buf.append(HtmlUtil.textField("chargeAddress", chargeAddress, "计费手机号码", 18));
            buf.append(HtmlUtil.textField("subject", subject, "信息主题", 36));
            buf.append(HtmlUtil.textField("message", message, "文字信息内容", 72));
            buf.append(HtmlUtil.booleanField("relatedMode", relatedMode, "是否需要编排内容", "需要", "不需要"));
            buf.append(HtmlUtil.booleanField("reportNeeded", reportNeeded, "需要状态报告", "需要", "不需要"));
            buf.append(HtmlUtil.textField("linkID", linkID, "临时编号(linkID)", 30));
            buf.append("<tr><td width=\"30%\">\r\n");
            // An unchecked box sends no parameter, and Boolean.valueOf(null) is false.
            // Boolean.valueOf is true only for "true" in any letter case, so the box is checked
            // again only when it was checked in the posted form.
            buf.append("<p align=\"right\"><input").append(logoSelected ? " checked" : "").append(" type=\"checkbox\" name=\"logoSelected\" value=\"true\"><font size=\"2\">附加图片</font></p></td>\r\n");
            buf.append("<td width=\"70%\"><img src=\"").append(contextPath()).append("/images/logo.gif\"></td>\r\n");
            buf.append("</tr>\r\n");
            buf.append("<tr><td width=\"30%\">\r\n");
            buf.append("<p align=\"right\"><input").append(midiSelected ? " checked" : "").append(" type=\"checkbox\" name=\"midiSelected\" value=\"true\"><font size=\"2\">附加铃声</font></p></td>\r\n");
            buf.append("<td width=\"70%\"><embed src=\"").append(contextPath()).append("/images/sample.mid\" width=\"256\" height=\"32\" type=\"audio/midi\" loop=\"false\" autostart=\"false\"></td>\r\n");
            buf.append("</tr>\r\n");
            buf.append("<tr><td width=\"30%\">\r\n");
            // The button's name is submit, so its parameter is present only when this button sent
            // the form. A page reached by any other request renders the form without sending
            // anything.
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></p></td>\r\n");
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
            buf.append("</tr>\r\n");
            buf.append("</table>\r\n");
            buf.append("</form>\r\n");

            // The cast requires each of the three accepted page types to be a BindableNode. Any
            // other value throws ClassCastException here, after the form markup has been buffered
            // but before anything is written.
            QueuedGateway gateway = ((BindableNode) node).getGateway();

            // With no gateway bound, or on a plain visit, the page shows only the form.
            if (gateway != null && submit)
            {
                SimpleMessage msg = new SimpleMessage();
                SsmpMessageBody body = new SsmpMessageBody();
                msg.setBody(body);
                msg.setSourcePeerName(systemID);
                msg.addDestinationPeerName(destID);
                msg.setMessageId(RandomUtil.randomId(20));
                msg.setReportNeeded(reportNeeded);

                // The service id is put in the report info and the link id in the routing info.
                // Either may be null when the field was left out.
                ServiceInfo serviceInfo = msg.ensureReportInfo();
                serviceInfo.setServiceId(serviceID);

                LinkInfo linkInfo = msg.ensureRouting();
                linkInfo.setLinkId(linkID);

                // A non-empty chargeAddress selects THIRD_PARTY and names that number as the fee
                // terminal. For example, chargeAddress "" or null gives DESTINATION_PEERS and sets
                // no fee terminal.
                if (chargeAddress != null && chargeAddress.length() > 0)
                {
                    linkInfo.setType("THIRD_PARTY");
                    linkInfo.setFeeTerminalId(chargeAddress);
                }
                else
                {
                    linkInfo.setType("DESTINATION_PEERS");
                }

                body.setSubject(subject);

                // Related mode sends a SMIL layout plus its media; otherwise the parts are sent
                // unordered as multipart/mixed.
                if (relatedMode)
                {
                    body.setContentType("multipart/related");
                    // The start value equals the SMIL part's content id set below. That match is
                    // what makes the SMIL part the root of the related body.
                    body.setStart("<ZalreLia.smil>");

                    // 生成 SMIL 编排内容，引用下面附加的各个部分
                    StringBuffer contexts = new StringBuffer();

                    contexts.append("<smil xmlns=\"http://www.w3.org/2000/SMIL20/CR/Language\">");
                    contexts.append("<head>");
                    contexts.append("<layout>");
                    contexts.append("<root-layout height=\"100%\" width=\"100%\"/>");

                    // <!-- Define the location of various regions --!>
                    if (message != null && message.length() > 0)
                    {
                        // The Text region exists only when there is text, matching the text pars
                        // below that refer to it. Both regions cover the full screen, and the
                        // audio pars use no region.
                        contexts.append("<region id=\"Text\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"scroll\"/>");
                    }

                    if (logoSelected)
                    {
                        contexts.append("<region id=\"Image\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"meet\"/>");
                    }

                    contexts.append("</layout>");
                    contexts.append("</head>");
                    contexts.append("<body>");

                    if (message != null && message.length() > 0)
                    {
                        // Each chosen item first gets a 10s par of its own; the combined pars
                        // follow.
                        contexts.append("<par dur=\"10s\">");
                        // The src names must match the parts' content ids without the angle
                        // brackets: ZalreLia.txt, .gif and .mid.
                        contexts.append("<text src=\"").append("ZalreLia").append(".txt\" region=\"Text\"/>");
                        contexts.append("</par>");
                    }

                    if (logoSelected)
                    {
                        contexts.append("<par dur=\"10s\">");
                        contexts.append("<img src=\"").append("ZalreLia").append(".gif\" region=\"Image\"/>");
                        contexts.append("</par>");
                    }

                    if (midiSelected)
                    {
                        contexts.append("<par dur=\"10s\">");
                        contexts.append("<audio src=\"").append("ZalreLia").append(".mid\"/>");
                        contexts.append("</par>");
                    }

                    // The combined pars repeat items already shown alone. For example, text plus
                    // logo adds a fourth par holding both the image and the text.
                    if (message != null && message.length() > 0 && logoSelected)
                    {
                        contexts.append("<par dur=\"10s\">");
                        contexts.append("<img src=\"").append("ZalreLia").append(".gif\" region=\"Image\"/>");
                        contexts.append("<text src=\"").append("ZalreLia").append(".txt\" region=\"Text\"/>");
                        contexts.append("</par>");
                    }

                    if (message != null && message.length() > 0 && midiSelected)
                    {
                        contexts.append("<par dur=\"10s\">");
                        contexts.append("<audio src=\"").append("ZalreLia").append(".mid\"/>");
                        contexts.append("<text src=\"").append("ZalreLia").append(".txt\" region=\"Text\"/>");
                        contexts.append("</par>");
                    }

                    // With text, logo and MIDI all chosen, the SMIL body holds six 10s pars: text,
                    // image, audio, image+text, audio+text and audio+image+text.
                    if (message != null && message.length() > 0 && logoSelected && midiSelected)
                    {
                        contexts.append("<par dur=\"10s\">");
                        contexts.append("<audio src=\"").append("ZalreLia").append(".mid\"/>");
                        contexts.append("<img src=\"").append("ZalreLia").append(".gif\" region=\"Image\"/>");
                        contexts.append("<text src=\"").append("ZalreLia").append(".txt\" region=\"Text\"/>");
                        contexts.append("</par>");
                    }

                    contexts.append("</body>");
                    contexts.append("</smil>");

                    // Added before the media parts, so the SMIL part comes first in the body's
                    // part list.
                    FilePart smilPart = new FilePart();
                    smilPart.setContentId("<ZalreLia.smil>");
                    smilPart.setContentType("application/smil");
                    smilPart.setContent(contexts.toString().getBytes());
                    body.addPart(smilPart);
                }
                else
                {
                    // Mixed mode needs no start value and no SMIL part; only the media parts below
                    // are added.
                    body.setContentType("multipart/mixed");
                }

                // The text part is added in both modes, but only when the message is non-empty.
                if (message != null && message.length() > 0)
                {
                    // 消息内容要编码为 utf8
                    FilePart msgPart = new FilePart();
                    msgPart.setCharset("utf8");
                    msgPart.setContentType("text/plain");
                    msgPart.setContentId("<ZalreLia.txt>");
                    // The declared charset and the encoding used for the bytes are both utf8, so
                    // the bytes and their label agree.
                    msgPart.setContent(message.getBytes("utf8"));
                    body.addPart(msgPart);
                }

                if (logoSelected)
                {
                    FilePart picPart = new FilePart();
                    picPart.setContentType("image/gif");
                    picPart.setContentId("<ZalreLia.gif>");
                    // The same logo.gif and sample.mid files that the form shows for preview are
                    // loaded here as the part contents.
                    picPart.setContent(ServletServer.loadResource("images/logo.gif"));
                    body.addPart(picPart);
                }

                if (midiSelected)
                {
                    FilePart bellPart = new FilePart();
                    bellPart.setContentType("audio/midi");
                    bellPart.setContentId("<ZalreLia.mid>");
                    bellPart.setContent(ServletServer.loadResource("images/sample.mid"));
                    body.addPart(bellPart);
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Serializes the finished body into memory, only so the page can display it. The
                // message itself is what gets queued.
                body.writeTo(output);
                // Closing a ByteArrayOutputStream has no effect, and its bytes stay readable for
                // the toString call below.
                output.close();
                // Queued only after serialization succeeded. If writeTo throws, nothing is queued.
                gateway.enqueueTransmit(msg);

                buf.append("<pre>\r\n");
                StringBuffer dumped = new StringBuffer();
                MessageDumper.dump(msg, dumped);
                // Both dumps are escaped, so markup typed into the subject or message shows as
                // text rather than as page HTML.
                buf.append(escapeHtml(dumped.toString()));
                buf.append("</pre>\r\n");
                buf.append("<pre>\r\n");
                // Decodes with the utf8 declared for the text part.
                buf.append(escapeHtml(output.toString("utf8")));
                buf.append("</pre>\r\n");
            }
        }
        else
        {
            // Reached for any node that is missing or of another type. The hash is passed on so
            // the page can say which one failed.
            buf.append(HtmlUtil.nodeNotFound(nodeHashCode));
        }

        buf.append("</body></html>\r\n");

        // The single write of the whole buffered page.
        response.getWriter().write(buf.toString());
    }

    // 将文本中的 HTML 特殊字符转义后再嵌入页面
    private static String escapeHtml(String text)
    {
        // Starts at the input length and grows, since each entity adds three to five characters.
        // Example: a<b&c becomes a&lt;b&amp;c. A null text throws.
        StringBuffer escaped = new StringBuffer(text.length());

        // Only these four characters become entities; apostrophes and every other char are copied
        // unchanged.
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            switch (ch)
            {
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '&':
                    escaped.append("&amp;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(ch);
            }
        }

        return escaped.toString();
    }

}
