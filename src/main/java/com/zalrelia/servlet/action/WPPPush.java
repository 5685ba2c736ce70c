/*
 * Renders a form for a WPP push, a text message carrying a web link, and on submit builds an SSMP
 * message with the WPP option flag and href and queues it on the node's gateway. The node is found
 * from the hex nodeID parameter and must be a WppNode. Submitted values are echoed back into the
 * fields. When the gateway is a ParlayGateway with known service names, the service code is picked
 * from a list instead of typed. After queuing, the message dump is shown HTML-escaped below the
 * form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.Constants;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.WppNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WPPPush extends DominatorServlet {
    /**
     * Used as the form's action path under /servlet/, so the class name and the posting URL move
     * together.
     */
    public static final String className = (new WPPPush()).getClass().getName();

    @Override
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String href = request.getParameter("href");
        String serviceId = request.getParameter("serviceID");
        String source = request.getParameter("source");
        String addresses = request.getParameter("addresses");
        String message = request.getParameter("message");
        if (message != null && message.length() > 0) {
            // Only the message text is re-decoded: bytes recovered as ISO-8859-1 are read again
            // with Constants.CHARSET. Fields such as href keep whatever decoding the container
            // applied.
            message = new String(message.getBytes("iso8859-1"), Constants.CHARSET);
        }
        boolean submit = (request.getParameter("submit") != null);
        // Boolean.valueOf returns the shared Boolean.TRUE for "true" in any letter case, so the
        // identity test holds. A missing or different value gives false.
        boolean needReport = (Boolean.valueOf((request.getParameter("reportNeeded"))) == Boolean.TRUE);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");

        buf.append(HtmlUtil.pageHeader(false));

        // The hex id round-trips through the hidden field below, which carries node.hashCode() in
        // the same format.
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeId);

        if (node instanceof WppNode) {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(WPPPush.className).append("\"").append(">\r\n");
            buf.append("<input type=\"hidden\" name=\"nodeID\"").append(" value=\"").append(HexFormat.format(node.hashCode())).append("\"")
                    .append(">");
            buf.append("<table border='1' width='100%'>\r\n");

            QueuedGateway gateway = ((BindableNode) node).getGateway();
            // Non-Parlay gateways, and a null gateway, get a plain text field for the service
            // code.
            if (gateway instanceof ParlayGateway) {
                String[] list = ((ParlayGateway) gateway).getServiceNames();
                // A null or empty name list also falls back to the text field, so the user can
                // still type a code.
                if (list == null || list.length <= 0) {
                    buf.append(HtmlUtil.textField("serviceID", serviceId, "服务计费代码", 18));
                } else {
                    buf.append(HtmlUtil.selectField("serviceID", "服务计费代码", list));
                }
            } else {
                buf.append(HtmlUtil.textField("serviceID", serviceId, "服务计费代码", 18));
            }
            buf.append(HtmlUtil.textField("source", source, "特别服务号码", 18));
            buf.append(HtmlUtil.textField("addresses", addresses, "接收手机号码", 18));

            buf.append(HtmlUtil.booleanField("reportNeeded", needReport, "需要状态报告", "需要", "不需要"));
            buf.append(HtmlUtil.textField("message", message, "文字信息内容", 70));
            buf.append(HtmlUtil.textField("href", href, "网页链接(href)", 70));

            buf.append("<tr><td width=\"30%\">\r\n");
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>\r\n");
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
            buf.append("</tr>\r\n");
            buf.append("</table>\r\n");
            buf.append("</form>\r\n");

            // Sending needs both a bound gateway and the submit button. The form above is rendered
            // either way.
            if (gateway != null) {
                if (submit) {
                    SimpleMessage smsgRequest = new SimpleMessage();
                    SsmpMessageBody smsgRequestBody = new SsmpMessageBody();
                    smsgRequest.setBody(smsgRequestBody);

                    smsgRequest.setSourcePeerName(source);
                    // The addresses string is handed whole to parseDestinationPeers rather than
                    // added as one peer. Its accepted format is whatever that parser takes.
                    smsgRequest.parseDestinationPeers(addresses);
                    smsgRequest.setMessageId(RandomUtil.randomString(20));
                    smsgRequest.setReportNeeded(needReport);

                    ServiceInfo serviceinfo = smsgRequest.getServiceInfo();
                    serviceinfo.setServiceId(serviceId);

                    // The WPP flag and href travel in the body's options header. The href is
                    // passed as typed, including when empty.
                    SsmpOptionsHeader ssmpHeader = smsgRequestBody.getOptionsHeader(true);
                    ssmpHeader.setFlag("WPP", true);
                    ssmpHeader.setWppHref(href);

                    smsgRequestBody.setEncoding("unicode");
                    // The text is encoded by TextCodec under the "unicode" label set just above.
                    byte[] content = TextCodec.encode(message);
                    smsgRequestBody.setContent(content);

                    // Queuing happens before dumping, so a failure while dumping leaves the
                    // message already queued.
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
     * Each of < > & " ' becomes its entity and every other character is copied. For example, "a&b"
     * gives "a&amp;b".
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
