/*
 * Renders a form for simulating a WPP push result notification. On submit, it queues a
 * delivery-report message that carries the given status for a message id. The node comes from the
 * hex nodeID parameter and must be a WppNode bound to a gateway. Fields are echoed back on every
 * render, and the queued message is dumped HTML-escaped beneath the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.WppNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Push结果通知
 */
public class WPPResultNotify extends DominatorServlet {
    /**
     * Class name used as the form's action path, so the posted form comes back to this same
     * handler.
     */
    public static final String className = (new WPPResultNotify()).getClass().getName();

    @Override
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String messageId = request.getParameter("messageID");
        String deliveryStatus = request.getParameter("deliveryStatus");
        String addresses = request.getParameter("addresses");
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        buf.append(HtmlUtil.pageHeader(false));

        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeId);

        // A null node from an unknown id fails instanceof and produces the not-found notice.
        if (node instanceof WppNode) {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(className).append("\">\r\n");
            // The hidden field carries node.hashCode() in hex, which the next request parses back
            // into nodeId.
            buf.append("<input type=\"hidden\" name=\"nodeID\"").append(" value=\"").append(HexFormat.format(node.hashCode())).append("\">");
            buf.append("<table border='1' width='100%'>\r\n");
            buf.append(HtmlUtil.textField("deliveryStatus", deliveryStatus, "最终状态", 18));
            buf.append(HtmlUtil.textField("addresses", addresses, "接收手机号码", 18));
            buf.append(HtmlUtil.textField("messageID", messageId, "关联编号(messageID)", 30));

            buf.append("<tr><td width=\"30%\">\r\n");
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>\r\n");
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
            buf.append("</tr>\r\n");
            buf.append("</table>\r\n");
            buf.append("</form>\r\n");

            QueuedGateway gateway = ((BindableNode) node).getGateway();
            // Nothing is sent without both a bound gateway and the submit button; the form alone
            // is returned.
            if (gateway != null) {
                if (submit) {
                    SimpleMessage smsgRequest = new SimpleMessage();
                    SsmpMessageBody smsgRequestBody = new SsmpMessageBody();
                    smsgRequest.setBody(smsgRequestBody);

                    // Marks the message as a delivery report; the DeliveryInfo obtained below then
                    // holds the typed status.
                    smsgRequest.setDeliveryReport(true);
                    // The addresses value is added as a single destination peer exactly as typed,
                    // with no splitting.
                    smsgRequest.addDestinationPeerName(addresses);
                    DeliveryInfo info = smsgRequest.ensureDelivery();
                    // A supplied correlation id is reused even when empty, since only null
                    // triggers a new 20-character random id.
                    smsgRequest.setMessageId((messageId != null) ? messageId : RandomUtil.randomString(20));
                    info.setStatus(deliveryStatus);

                    smsgRequestBody.setEncoding("us-ascii");
                    StringBuffer sb = new StringBuffer();
                    sb.append("All rights reserved by www.vendor.example. Copyright (c) 2004 ~ 2012");
                    // The body is fixed ASCII text. getBytes() uses the platform default charset,
                    // which yields the same bytes for ASCII text in any ASCII-compatible charset.
                    smsgRequestBody.setContent(sb.toString().getBytes());

                    // The message is queued first and only then dumped into the page.
                    gateway.enqueueTransmit(smsgRequest);
                    buf.append("<pre>\r\n");
                    StringBuffer dumped = new StringBuffer();
                    MessageDumper.dump(smsgRequest, dumped);
                    buf.append(escapeHtml(dumped));
                    buf.append("</pre>\r\n");
                }
            }
        } else {
            buf.append(HtmlUtil.nodeNotFound(nodeId));
        }

        buf.append("</body></html>\r\n");
        PrintWriter writer = response.getWriter();
        writer.write(buf.toString());
    }

    /**
     * Replaces < > & " ' with entities and copies other characters, so dumped field values display
     * literally inside the pre block.
     */
    private static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }
}
