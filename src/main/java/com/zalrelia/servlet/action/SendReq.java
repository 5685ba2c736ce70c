/*
 * Serves a page that shows a node's details and an MMS compose form, and on submission builds a
 * multipart message and queues it for sending. handleRequest resolves the node from the nodeID
 * parameter and echoes the request's fields back into the form. Only when the node has a gateway
 * and the submit button was pressed does it assemble a SimpleMessage whose SsmpMessageBody holds
 * optional SMIL, text, GIF and MIDI parts. The body is also serialized into memory, so the page
 * can show both MessageDumper's summary and the raw encoded body, escaped by escapeHtml. The whole
 * page is buffered and written in one call at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.ServletServer;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.MmsNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SendReq extends DominatorServlet
{
    /**
     * Holds the fully qualified class name, which the form uses as its action path so that it
     * posts back to this servlet.
     */
    public static final String servletName = new SendReq().getClass().getName();

    public SendReq()
    {
    }

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        String source = request.getParameter("source");
        String addresses = request.getParameter("addresses");
        String subject;
        // The container decodes parameters as ISO-8859-1, so turning the characters back into
        // their original bytes and decoding them with Constants.charsetName recovers multi-byte
        // text. Null or empty values are left as they are.
        if((subject = request.getParameter("subject")) != null && subject.length() > 0)
            subject = new String(subject.getBytes("iso8859-1"), Constants.charsetName);
        String message;
        if((message = request.getParameter("message")) != null && message.length() > 0)
            message = new String(message.getBytes("iso8859-1"), Constants.charsetName);
        // Only the submit button sends a "submit" parameter, so its presence tells a real send
        // apart from a first visit or a redisplay.
        boolean submitted = request.getParameter("submit") != null;
        // Boolean.valueOf returns the shared Boolean.TRUE or Boolean.FALSE, so the identity test
        // works. "true" in any letter case gives true, while a missing parameter or any other text
        // gives false.
        boolean relatedMode = Boolean.valueOf(request.getParameter("relatedMode")) == Boolean.TRUE;
        boolean reportNeeded = Boolean.valueOf(request.getParameter("reportNeeded")) == Boolean.TRUE;
        boolean logoSelected = Boolean.valueOf(request.getParameter("logoSelected")) == Boolean.TRUE;
        boolean midiSelected = Boolean.valueOf(request.getParameter("midiSelected")) == Boolean.TRUE;
        StringBuffer html;
        (html = new StringBuffer()).append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        html.append(HtmlUtil.pageHeader(false));
        // The hidden nodeID field written below carries the node's hashCode in hex, so each repost
        // hands that same value back to the lookup.
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node;
        // Any node that is not an MmsNode, including a failed lookup, falls through to the
        // not-found message.
        if((node = NodeLookup.find(nodeId)) instanceof MmsNode)
        {
            html.append(node.render(contextPath()));
            html.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(SendReq.servletName).append("\">\r\n").append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.format(node.hashCode())).append("\">").append("<table border='1' width='100%'>\r\n");
            // Every field is refilled with the values just received, and the checkboxes get
            // "checked" from their flags, so after a send the form keeps its contents for another
            // attempt.
            html.append(HtmlUtil.textField("source", source, "\u7279\u522B\u670D\u52A1\u53F7\u7801", 18)).append(HtmlUtil.textField("addresses", addresses, "\u63A5\u6536\u624B\u673A\u53F7\u7801", 18)).append(HtmlUtil.textField("subject", subject, "\u4FE1\u606F\u4E3B\u9898", 36)).append(HtmlUtil.textField("message", message, "\u6587\u5B57\u4FE1\u606F\u5185\u5BB9", 72)).append(HtmlUtil.choiceField("relatedMode", relatedMode, "\u662F\u5426\u9700\u8981\u7F16\u6392\u5185\u5BB9", "\u9700\u8981", "\u4E0D\u9700\u8981")).append(HtmlUtil.choiceField("reportNeeded", reportNeeded, "\u9700\u8981\u72B6\u6001\u62A5\u544A", "\u9700\u8981", "\u4E0D\u9700\u8981")).append("<tr><td width=\"30%\">\r\n").append("<p align=\"right\"><input").append(logoSelected ? " checked" : "").append(" type=\"checkbox\" name=\"logoSelected\"").append(" value=\"true\"><font size=\"2\">\u9644\u52A0\u56FE\u7247").append("</font></p></td>\r\n").append("<td width=\"70%\"><img src=\"").append(contextPath()).append("/images/logo.gif").append("\"></td>\r\n").append("</tr>\r\n").append("<tr><td width=\"30%\">\r\n").append("<p align=\"right\"><input").append(midiSelected ? " checked" : "").append(" type=\"checkbox\" name=\"midiSelected\"").append(" value=\"true\"><font size=\"2\">\u9644\u52A0\u94C3\u58F0").append("</font></p></td>\r\n").append("<td width=\"70%\"><embed").append(" src=\"").append(contextPath()).append("/images/sample.mid").append("\" width=\"256\"").append(" height=\"32\"").append(" type=\"audio/midi\"").append(" loop=\"false\"").append(" autostart=\"false\"").append("></td>\r\n").append("</tr>\r\n").append("<tr><td width=\"30%\">\r\n").append("<p align=\"right\"><input type=\"submit\" value=\"").append("\u53D1\u9001").append("\" name=\"submit\"></p></td>\r\n").append("<td width=\"70%\"><input type=\"reset\"></td>\r\n").append("</tr>\r\n").append("</table>\r\n").append("</form>\r\n");
            QueuedGateway gateway;
            // The cast requires the MmsNode to also be a BindableNode. With no gateway the form is
            // still shown, but nothing is built or queued.
            if((gateway = ((BindableNode)node).getGateway()) != null && submitted)
            {
                SimpleMessage simpleMessage = new SimpleMessage();
                SsmpMessageBody body = new SsmpMessageBody();
                simpleMessage.setBody(body);
                simpleMessage.setSourcePeerName(source);
                simpleMessage.addDestinationPeerName(addresses);
                simpleMessage.setMessageId(RandomUtil.randomId(0x14));
                simpleMessage.setReportNeeded(reportNeeded);
                body.setSubject(subject);
                if(relatedMode)
                {
                    // related mode: a SMIL part lays out the text, image and audio parts
                    body.setContentType("multipart/related");
                    // The start value is the SMIL part's content ID, "<Demo.smil>", so the related
                    // set opens at the SMIL layout.
                    body.setStart("<Demo.smil>");
                    StringBuffer smil;
                    (smil = new StringBuffer()).append("<smil xmlns=\"http://www.w3.org/2000/SMIL20/CR/Language\">").append("<head>").append("<layout>").append("<root-layout height=\"100%\" width=\"100%\"/>");
                    // Regions are declared only for content that will be attached; audio needs no
                    // region.
                    if(message != null && message.length() > 0)
                        smil.append("<region id=\"Text\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"scroll\"/>");
                    if(logoSelected)
                        smil.append("<region id=\"Image\" top=\"0\" left=\"0\" height=\"100%\" width=\"100%\" fit=\"meet\"/>");
                    smil.append("</layout>").append("</head>").append("<body>");
                    // The body plays each chosen item alone for 10s, then each text-plus-media
                    // pair, then all three together. For example, text and logo without MIDI yield
                    // three pars: text, then image, then image with text.
                    if(message != null && message.length() > 0)
                        smil.append("<par dur=\"10s\">").append("<text src=\"").append("Demo").append(".txt\" region=\"Text\"/>").append("</par>");
                    if(logoSelected)
                        smil.append("<par dur=\"10s\">").append("<img src=\"").append("Demo").append(".gif\" region=\"Image\"/>").append("</par>");
                    if(midiSelected)
                        smil.append("<par dur=\"10s\">").append("<audio src=\"").append("Demo").append(".mid\"/>").append("</par>");
                    if(message != null && message.length() > 0 && logoSelected)
                        smil.append("<par dur=\"10s\">").append("<img src=\"").append("Demo").append(".gif\" region=\"Image\"/>").append("<text src=\"").append("Demo").append(".txt\" region=\"Text\"/>").append("</par>");
                    if(message != null && message.length() > 0 && midiSelected)
                        smil.append("<par dur=\"10s\">").append("<audio src=\"").append("Demo").append(".mid\"/>").append("<text src=\"").append("Demo").append(".txt\" region=\"Text\"/>").append("</par>");
                    if(message != null && message.length() > 0 && logoSelected && midiSelected)
                        smil.append("<par dur=\"10s\">").append("<audio src=\"").append("Demo").append(".mid\"/>").append("<img src=\"").append("Demo").append(".gif\" region=\"Image\"/>").append("<text src=\"").append("Demo").append(".txt\" region=\"Text\"/>").append("</par>");
                    smil.append("</body>").append("</smil>");
                    FilePart smilPart;
                    (smilPart = new FilePart()).setContentId("<Demo.smil>");
                    smilPart.setContentType("application/smil");
                    smilPart.setContent(smil.toString().getBytes());
                    body.addPart(smilPart);
                } else
                {
                    // Without related mode the parts are simply attached, with no SMIL part and no
                    // start value.
                    body.setContentType("multipart/mixed");
                }
                // Parts are added in a fixed order: SMIL (related mode only), then text, image and
                // audio.
                if(message != null && message.length() > 0)
                {
                    FilePart textPart;
                    (textPart = new FilePart()).setCharset("utf8");
                    textPart.setContentType("text/plain");
                    textPart.setContentId("<Demo.txt>");
                    // The text is encoded as UTF-8 to match the charset declared on the part.
                    textPart.setContent(message.getBytes("utf8"));
                    body.addPart(textPart);
                }
                if(logoSelected)
                {
                    FilePart imagePart;
                    (imagePart = new FilePart()).setContentType("image/gif");
                    imagePart.setContentId("<Demo.gif>");
                    // The image and sound attached are the same files the form previews from
                    // /images, loaded here from the server's resources.
                    imagePart.setContent(ServletServer.loadResource("images/logo.gif"));
                    body.addPart(imagePart);
                }
                if(midiSelected)
                {
                    FilePart midiPart;
                    (midiPart = new FilePart()).setContentType("audio/midi");
                    midiPart.setContentId("<Demo.mid>");
                    midiPart.setContent(ServletServer.loadResource("images/sample.mid"));
                    body.addPart(midiPart);
                }
                // The body is serialized only so it can be displayed; the message is queued
                // through the gateway as built.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                body.writeTo(output);
                output.close();
                gateway.enqueueTransmit(simpleMessage);
                html.append("<pre>\r\n");
                MessageDumper.dump(simpleMessage, html);
                html.append("</pre>\r\n");
                html.append("<pre>\r\n");
                // The encoded body can contain markup such as the SMIL text, so it is escaped
                // before being placed in the pre block.
                html.append(escapeHtml(output.toString("utf8")));
                html.append("</pre>\r\n");
            }
        } else
        {
            html.append(HtmlUtil.nodeNotFound(nodeId));
        }
        html.append("</body></html>\r\n");
        // The page is assembled in full before any of it is written to the response.
        response.getWriter().write(html.toString());
    }

    /**
     * Replaces the five HTML-special characters with entities in one pass and copies all other
     * characters unchanged; for example "<a href='x'>" becomes "&lt;a href=&#39;x&#39;&gt;".
     * Because each input character is handled once, an existing "&amp;" becomes "&amp;amp;".
     */
    private static String escapeHtml(String text)
    {
        // The input length is only a starting capacity; the buffer grows when entities make the
        // result longer.
        StringBuffer escaped = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
                break;
            }
        }
        return escaped.toString();
    }

}
