/*
 * Renders an HTML form for composing an unsubscribe request and, when the form is submitted to a
 * provisioning gateway, builds an SSMP message from the fields and queues it for sending. Each
 * request carries a hex node id, which the page uses to look up and display that node. Every
 * submitted field is echoed back into the form, so the next post can repeat or edit it. A message
 * is sent only when the node is a SubscriptionMenuPage and its gateway is a ProvisionGateway;
 * otherwise only the form, or a not-found notice, comes back. After a send, the message dump is
 * shown HTML-escaped beneath the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.Constants;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.network.gateway.provision.ProvisionGateway;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SubscriptionMenuPage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 取消订购
 */
public class UnSubscribeService extends DominatorServlet {
    /**
     * Fully qualified class name, taken from a throwaway instance. The form posts back to
     * contextPath + "/servlet/" + this name, so renaming or moving the class changes the URL the
     * form targets.
     */
    public static final String className = (new UnSubscribeService()).getClass().getName();

    @Override
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String sendAddress = request.getParameter("sendAddress");
        String destAddress = request.getParameter("destAddress");
        String feeUser = request.getParameter("feeUser");
        String destUser = request.getParameter("destUser");
        String providerId = request.getParameter("providerID");
        String serviceId = request.getParameter("serviceID");
        String featureStr = request.getParameter("featureStr");
        if (featureStr != null && featureStr.length() > 0) {
            // Assumes the container decoded the parameter as ISO-8859-1. Taking those bytes back
            // and decoding them with Constants.CHARSET restores non-Latin text. Null and empty
            // values are left untouched.
            featureStr = new String(featureStr.getBytes("iso8859-1"), Constants.CHARSET);
        }
        // Only the presence of the submit button's name matters, not its value. A first visit
        // without it renders the form and sends nothing.
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.CRLF);

        buf.append(HtmlUtil.pageHeader(false));

        // The id arrives in hex. The form below writes node.hashCode() in the same format, so a
        // posted form hands that value back to NodeLookup.find.
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeId);

        // A null result from the lookup fails instanceof, so an unknown id falls through to the
        // not-found notice, as does any other node type.
        if (node instanceof SubscriptionMenuPage) {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(UnSubscribeService.className).append("\"").append(">").append(LineSeparator.CRLF);
            buf.append("<input type=\"hidden\" name=\"nodeID\"").append(" value=\"").append(HexFormat.format(node.hashCode())).append("\"").append(">");
            buf.append("<table border='1' width='100%'>").append(LineSeparator.CRLF);
            buf.append(HtmlUtil.textField("sendAddress", sendAddress, "发送方地址(SendAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("destAddress", destAddress, "接收方地址(DestAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("feeUser", feeUser, "付费用户(FeeUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("destUser", destUser, "接收用户(DestUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("providerID", providerId, "服务提供商(Service.SPID)", 16));
            buf.append(HtmlUtil.textField("serviceID", serviceId, "计费服务代码(Service.SPServiceID)", 16));
            buf.append(HtmlUtil.textField("featureStr", featureStr, "附加指令(featureStr)", 32));
            buf.append("<tr><td width=\"30%\">").append(LineSeparator.CRLF);
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.CRLF);
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.CRLF);
            buf.append("</tr>").append(LineSeparator.CRLF);
            buf.append("</table>").append(LineSeparator.CRLF);
            buf.append("</form>").append(LineSeparator.CRLF);

            // The cast assumes the SubscriptionMenuPage is a BindableNode. A null gateway skips
            // sending, but the form is still shown.
            QueuedGateway gateway = ((BindableNode) node).getGateway();
            if (gateway != null) {
                if (submit) {
                    // With any other gateway kind the form comes back with no dump and nothing
                    // queued.
                    if (gateway instanceof ProvisionGateway) {
                        SimpleMessage message = new SimpleMessage();
                        SsmpMessageBody body = new SsmpMessageBody();
                        message.setBody(body);

                        // Each submission gets a fresh 20-character random id, so resending the
                        // same form yields a distinct message.
                        message.setMessageId(RandomUtil.randomString(20));
                        message.setSourcePeerName(sendAddress);
                        message.addDestinationPeerName(destAddress);
                        ServiceInfo serviceinfo = message.getServiceInfo();
                        serviceinfo.setServiceId(serviceId);
                        serviceinfo.setProviderId(providerId);
                        // An empty destUser leaves the enjoyment type unset instead of storing "".
                        if (destUser != null && destUser.length() > 0) {
                            serviceinfo.setEnjoymentType(destUser);
                        }
                        LinkInfo linkinfo = message.getLinkInfo();
                        linkinfo.setFeeTerminalId(feeUser);
                        linkinfo.setType("THIRD_PARTY");

                        body.setEncoding("unicode");
                        StringBuffer sb = new StringBuffer();
                        // With featureStr "ABC" the content is "UnSubscribeService:ABC". A missing
                        // featureStr is appended by StringBuffer as the text "null". TextCodec
                        // then encodes the string, matching the "unicode" label set above.
                        sb.append("UnSubscribeService").append(':').append(featureStr);
                        body.setContent(TextCodec.encode(sb.toString()));

                        buf.append("<pre>").append(LineSeparator.CRLF);
                        StringBuffer dumped = new StringBuffer();
                        // The dump is rendered before enqueueTransmit. If queuing throws, the
                        // buffered page is never written.
                        MessageDumper.dump(message, dumped);
                        buf.append(escapeHtml(dumped));
                        gateway.enqueueTransmit(message);
                        buf.append("A simulated message was written !").append(LineSeparator.CRLF);
                        buf.append("</pre>").append(LineSeparator.CRLF);
                    }
                }
            }
        } else {
            buf.append(HtmlUtil.nodeNotFound(nodeId));
        }

        buf.append("</body></html>").append(LineSeparator.CRLF);
        // The whole page is assembled in the buffer and written in one call; this method sets no
        // content type or status itself.
        PrintWriter writer = response.getWriter();
        writer.write(buf.toString());
    }

    /**
     * Escapes the five HTML-special characters so dumped values, which include request parameters,
     * show as text inside <pre>. For example, <a href='x'> becomes &lt;a href=&#39;x&#39;&gt;.
     * Empty input returns "".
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
