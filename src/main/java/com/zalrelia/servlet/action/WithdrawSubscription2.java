/*
 * Renders a form for withdrawing a subscription from a service provider and, on submit, queues an
 * SSMP provisioning request on the node's gateway. The node comes from the hex nodeID parameter
 * and must be a SubMenuPage. Service codes are listed when a ParlayGateway supplies names and
 * typed otherwise. Compared with a plain withdrawal, this request also addresses the provider as
 * the destination, names the service, and stamps the current time into the body. The options
 * header carries the PROVISION flag and a product type derived from the posted choice. The queued
 * message is dumped HTML-escaped below the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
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
 * 退订SP
 */
public class WithdrawSubscription2 extends DominatorServlet {
    /**
     * Class name used as the form's action path, so the form posts back to this handler.
     */
    public static final String className = (new WithdrawSubscription2()).getClass().getName();
    /**
     * Choices for the product-type select. Index 0 maps to PIDType 0 and index 1 to PIDType 1 when
     * sending.
     */
    private static final String[] serviceTypes = { "Product", "Package" };

    @Override
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String serviceId = request.getParameter("serviceID");
        String serviceType = request.getParameter("serviceType");
        String srcDeviceId = request.getParameter("srcDeviceID");
        String userId = request.getParameter("userID");
        String providerId = request.getParameter("providerID");
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.CRLF);

        buf.append(HtmlUtil.pageHeader(false));

        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeId);

        // A null lookup result or any other node type falls through to the not-found notice.
        if (node instanceof SubMenuPage) {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(WithdrawSubscription2.className).append("\"").append(">").append(LineSeparator.CRLF);
            buf.append("<input type=\"hidden\" name=\"nodeID\"").append(" value=\"").append(HexFormat.format(node.hashCode())).append("\"").append(">");
            buf.append("<table border='1' width='100%'>").append(LineSeparator.CRLF);

            QueuedGateway gateway = ((BindableNode) node).getGateway();
            // A name list from a ParlayGateway replaces the text field only when it is non-null
            // and non-empty.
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

            buf.append(HtmlUtil.selectField("serviceType", "产品类型(PIDType)", serviceTypes));
            buf.append(HtmlUtil.textField("srcDeviceID", srcDeviceId, "来源设备号码(srcDeviceId)", 32));
            buf.append(HtmlUtil.textField("userID", userId, "用户标识(userId)", 32));
            buf.append(HtmlUtil.textField("providerID", providerId, "服务提供商标识(spId)", 32));

            buf.append("<tr><td width=\"30%\">").append(LineSeparator.CRLF);
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.CRLF);
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.CRLF);
            buf.append("</tr>").append(LineSeparator.CRLF);
            buf.append("</table>").append(LineSeparator.CRLF);
            buf.append("</form>").append(LineSeparator.CRLF);

            // Nothing is sent without a bound gateway and the submit button.
            if (gateway != null) {
                if (submit) {
                    SimpleMessage message = new SimpleMessage();
                    SsmpMessageBody body = new SsmpMessageBody();
                    message.setBody(body);

                    // Each submission gets a 10-character random id, shorter than the 20
                    // characters used by the other actions.
                    message.setMessageId(RandomUtil.randomString(10));
                    // The user is the sender. providerId serves as the destination address, the
                    // service provider and the THIRD_PARTY peer where the request reads its SP id.
                    message.setSourcePeerName(userId);
                    message.addDestinationPeerName(providerId);

                    ServiceInfo serviceinfo = message.getServiceInfo();
                    serviceinfo.setServiceId(serviceId);
                    // The service name is set to the same value as the service id.
                    serviceinfo.setServiceName(serviceId);
                    serviceinfo.setProviderId(providerId);
                    LinkInfo linkinfo = message.getLinkInfo();
                    linkinfo.setType("THIRD_PARTY");
                    linkinfo.setFeeTerminalId(providerId);

                    body.setEncoding("us-ascii");
                    StringBuffer sb = new StringBuffer();
                    sb.append("WithdrawSubscription");

                    SimpleTime st = new SimpleTime();
                    // The content becomes "WithdrawSubscription:" followed by a date joined with
                    // "-", then "T", then a time joined with ":", then ".000Z". Both the date and
                    // the time come from a new SimpleTime taken at send time. The milliseconds are
                    // always written as .000, and the Z is fixed text.
                    sb.append(':').append(st.formatDate("-")).append('T').append(st.formatTime(":")).append(".000Z");
                    body.setContent(sb.toString().getBytes());

                    SsmpOptionsHeader ssmpHeader = body.getOptionsHeader(true);
                    ssmpHeader.setFlag("PROVISION", true);
                    // Null, empty and unmatched values all end in PIDType 0. Only an exact,
                    // case-sensitive "Package" gives 1.
                    if (serviceType != null && serviceType.length() > 0) {
                        if (serviceType.equals(WithdrawSubscription2.serviceTypes[0]))// Product
                            ssmpHeader.setPidType(0);// PIDType
                        else if (serviceType.equals(WithdrawSubscription2.serviceTypes[1]))// Package
                            ssmpHeader.setPidType(1);// PIDType
                        else
                            ssmpHeader.setPidType(0);
                    } else
                        ssmpHeader.setPidType(0);

                    // The message is queued first and only then dumped into the page.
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
     * Copies the text while turning < > & " ' into entities. For example, 'a"b' becomes
     * "a&quot;b", and empty input gives "".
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
