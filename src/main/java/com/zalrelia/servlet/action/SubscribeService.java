/*
 * Serves a form for sending a subscription request for a subscription menu node, and queues the
 * request on the node's gateway when the form is submitted. Each request finds the node from the
 * hex nodeID, echoes the posted fields back into the form, and only acts when the submit parameter
 * is present and the node's gateway is a ProvisionGateway. The message carries the send and
 * receive addresses, the service and provider ids, and the fee user as a THIRD_PARTY fee terminal.
 * Its body is the text SubscribeService: followed by featureStr, and the page shows an escaped
 * dump of the message.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.Constants;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.network.gateway.provision.ProvisionGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SubscriptionMenuPage;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubscribeService extends DominatorServlet {
    /**
     * The fully qualified class name, used in the form action so each post returns to this
     * servlet.
     */
    public static final String className = new SubscribeService().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // An absent parameter is null. Nulls are shown as field values and passed as they are to
        // the message setters.
        String sendAddress = request.getParameter("sendAddress");
        String destAddress = request.getParameter("destAddress");
        String feeUser = request.getParameter("feeUser");
        String destUser = request.getParameter("destUser");
        String providerID = request.getParameter("providerID");
        String serviceID = request.getParameter("serviceID");

        String featureStr = request.getParameter("featureStr");

        if (featureStr != null && featureStr.length() > 0)
        {
            // Same ISO-8859-1 byte recovery as in the other action forms. Only featureStr is
            // converted; the address and id fields are used as the container decoded them.
            featureStr = new String(featureStr.getBytes("iso8859-1"), Constants.encoding);
        }

        // Present only when the form's submit button, named submit, sent the request.
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.crlf);
        buf.append(HtmlUtil.header(false));

        // The hex nodeID names the node's hashCode, as written into the hidden field below.
        int nodeHashCode = HexFormat.fromHex(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeHashCode);

        // Only a SubscriptionMenuPage is accepted. A null node also fails instanceof and falls to
        // nodeNotFound.
        if (node instanceof SubscriptionMenuPage)
        {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath());
            buf.append("/servlet/").append(className).append("\">").append(LineSeparator.crlf);
            buf.append("<input type=\"hidden\" name=\"nodeID\" value=\"");
            // Carries the node identity to the next post.
            buf.append(HexFormat.toHex(node.hashCode())).append("\">");
            buf.append("<table border='1' width='100%'>").append(LineSeparator.crlf);
            buf.append(HtmlUtil.textField("sendAddress", sendAddress, "发送方地址(SendAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("destAddress", destAddress, "接收方地址(DestAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("feeUser", feeUser, "付费用户(FeeUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("destUser", destUser, "接收用户(DestUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("providerID", providerID, "服务提供商(Service.SPID)", 16));
            buf.append(HtmlUtil.textField("serviceID", serviceID, "计费服务代码(Service.SPServiceID)", 16));
            buf.append(HtmlUtil.textField("featureStr", featureStr, "附加指令(featureStr)", 32));
            buf.append("<tr><td width=\"30%\">").append(LineSeparator.crlf);
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.crlf);
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.crlf);
            buf.append("</tr>").append(LineSeparator.crlf);
            buf.append("</table>").append(LineSeparator.crlf);
            buf.append("</form>").append(LineSeparator.crlf);

            // The cast requires every SubscriptionMenuPage to be a BindableNode; otherwise it
            // throws ClassCastException.
            QueuedGateway gateway = ((BindableNode) node).getGateway();

            if (gateway != null && submit)
            {
                // Any other gateway type gets no message and no notice: the page shows only the
                // form.
                if (gateway instanceof ProvisionGateway)
                {
                    SimpleMessage msg = new SimpleMessage();
                    SsmpMessageBody body = new SsmpMessageBody();
                    msg.setBody(body);
                    msg.setMessageId(RandomUtil.randomNumber(20));
                    msg.setSourcePeerName(sendAddress);
                    msg.addDestinationPeerName(destAddress);

                    ServiceInfo serviceInfo = msg.ensureReportInfo();
                    serviceInfo.setServiceId(serviceID);
                    serviceInfo.setProviderId(providerID);

                    // destUser is applied only when non-empty, so a blank field leaves the
                    // enjoyment type unset.
                    if (destUser != null && destUser.length() > 0)
                    {
                        serviceInfo.setEnjoymentType(destUser);
                    }

                    LinkInfo linkInfo = msg.ensureRouting();
                    // The type is always THIRD_PARTY here, with feeUser as the fee terminal even
                    // when feeUser is null.
                    linkInfo.setFeeTerminalId(feeUser);
                    linkInfo.setType("THIRD_PARTY");

                    body.setCharset("unicode");
                    // StringBuffer.append of a null String appends "null". For example, featureStr
                    // "abc" gives SubscribeService:abc, and an absent featureStr gives
                    // SubscribeService:null.
                    body.setContent(TextCodec.encode(new StringBuffer().append("SubscribeService:").append(featureStr).toString()));

                    buf.append("<pre>").append(LineSeparator.crlf);
                    StringBuffer dumped = new StringBuffer();
                    // The dump is taken before the message is queued, so it shows the message as
                    // built here.
                    MessageDumper.dump(msg, dumped);
                    buf.append(escapeHtml(dumped.toString()));
                    gateway.enqueueTransmit(msg);
                    // Printed after enqueueTransmit returns, inside the same pre block as the
                    // dump.
                    buf.append("A simulated message was written !").append(LineSeparator.crlf);
                    buf.append("</pre>").append(LineSeparator.crlf);
                }
            }
        }
        else
        {
            buf.append(HtmlUtil.nodeNotFound(nodeHashCode));
        }

        buf.append("</body></html>").append(LineSeparator.crlf);

        response.getWriter().write(buf.toString());
    }

    // 将文本中的 HTML 特殊字符转义后再嵌入页面
    private static String escapeHtml(String text)
    {
        // Grows past the input length as entities are added. Example: "x" becomes &quot;x&quot;. A
        // null text throws.
        StringBuffer escaped = new StringBuffer(text.length());

        // Only <, >, & and double quote are replaced; everything else is copied unchanged.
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
