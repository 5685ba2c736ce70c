/*
 * Renders a form for a subscription withdrawal and, on submit, queues an SSMP provisioning request
 * built from the service code, product type, user and provider. The node comes from the hex nodeID
 * parameter and must be a SubMenuPage bound to a gateway. A ParlayGateway with service names
 * offers them as a list; otherwise the service code is typed. The body names the operation as
 * plain text, and the options header carries the PROVISION flag and the product type. The queued
 * message is dumped HTML-escaped below the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SubMenuPage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 退订
 */
public class WithdrawSubscription extends DominatorServlet {
    /**
     * Class name used as the form's action path under /servlet/.
     */
    public static final String className = (new WithdrawSubscription()).getClass().getName();
    /**
     * Choices for the product-type select. Their order matters because the entry at index 1 is the
     * one mapped to PIDType 1 when sending.
     */
    private static final String[] serviceTypes = { "Product", "Package" };

    @Override
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String serviceId = request.getParameter("serviceID");
        String serviceType = request.getParameter("serviceType");
        String userId = request.getParameter("userID");
        String providerId = request.getParameter("providerID");
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.CRLF);

        buf.append(HtmlUtil.pageHeader(false));

        // The hex id must match node.hashCode() as written into the hidden field, or the page
        // shows the not-found notice.
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeId);

        if (node instanceof SubMenuPage) {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(WithdrawSubscription.className).append("\"").append(">").append(LineSeparator.CRLF);
            buf.append("<input type=\"hidden\" name=\"nodeID\"").append(" value=\"").append(HexFormat.format(node.hashCode())).append("\"").append(">");
            buf.append("<table border='1' width='100%'>").append(LineSeparator.CRLF);

            QueuedGateway gateway = ((BindableNode) node).getGateway();
            // Only a ParlayGateway can supply service names. Any other gateway, or none, gets a
            // text field.
            if (gateway instanceof ParlayGateway) {
                String[] list = ((ParlayGateway) gateway).getServiceNames();
                if (list == null || list.length <= 0) {
                    buf.append(HtmlUtil.textField("serviceID", serviceId, "服务计费代码(PID)", 18));
                } else {
                    buf.append(HtmlUtil.selectField("serviceID", "服务计费代码(PID)", list));
                }
            } else {
                buf.append(HtmlUtil.textField("serviceID", serviceId, "服务计费代码(PID)", 18));
            }

            // The select always lists the two fixed serviceTypes entries, and the posted value is
            // compared against them when sending.
            buf.append(HtmlUtil.selectField("serviceType", "产品类型(PIDType)", serviceTypes));
            buf.append(HtmlUtil.textField("userID", userId, "用户标识(userId)", 32));
            buf.append(HtmlUtil.textField("providerID", providerId, "服务提供商标识(spId)", 32));

            buf.append("<tr><td width=\"30%\">").append(LineSeparator.CRLF);
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.CRLF);
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.CRLF);
            buf.append("</tr>").append(LineSeparator.CRLF);
            buf.append("</table>").append(LineSeparator.CRLF);
            buf.append("</form>").append(LineSeparator.CRLF);

            // Sending needs both a bound gateway and the submit button.
            if (gateway != null) {
                if (submit) {
                    SimpleMessage message = new SimpleMessage();
                    SsmpMessageBody body = new SsmpMessageBody();
                    message.setBody(body);

                    // Each submission gets a fresh 20-character random id.
                    message.setMessageId(RandomUtil.randomString(20));
                    ServiceInfo serviceinfo = message.getServiceInfo();
                    serviceinfo.setServiceId(serviceId);
                    serviceinfo.setProviderId(providerId);
                    // The user is the sender and the provider goes in the link info as a
                    // THIRD_PARTY peer, where the request reads its SP id. No destination is set.
                    message.setSourcePeerName(userId);
                    LinkInfo linkinfo = message.getLinkInfo();
                    linkinfo.setType("THIRD_PARTY");
                    linkinfo.setFeeTerminalId(providerId);

                    body.setEncoding("us-ascii");
                    StringBuffer sb = new StringBuffer();
                    sb.append("WithdrawSubscription");
                    // The content is the literal operation name as ASCII bytes, with no parameters
                    // or timestamp.
                    body.setContent(sb.toString().getBytes());
                    // The chosen type travels as the PIDType option: 1 for "Package", else 0.
                    SsmpOptionsHeader options = body.getOptionsHeader(true);
                    options.setFlag("PROVISION", true);
                    // equals is called on the constant, so a null or unknown serviceType yields 0
                    // without an exception. Only an exact, case-sensitive "Package" gives 1.
                    options.setPidType(serviceTypes[1].equals(serviceType) ? 1 : 0);

                    // The message is queued before it is dumped, so the page shows the message
                    // after queuing.
                    gateway.enqueueTransmit(message);
                    buf.append("<pre>").append(LineSeparator.CRLF);
                    StringBuffer dumped = new StringBuffer();
                    MessageDumper.dump(message, dumped);
                    buf.append(escapeHtml(dumped));
                    buf.append("</pre>").append(LineSeparator.CRLF);
                }
            }
        } else {
            buf.append(HtmlUtil.nodeNotFound(nodeId));
        }

        buf.append("</body></html>").append(LineSeparator.CRLF);
        PrintWriter writer = response.getWriter();
        writer.write(buf.toString());
    }

    /**
     * Every < > & " ' becomes an entity, so a user id such as <x> is shown as text rather than
     * parsed as a tag.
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
