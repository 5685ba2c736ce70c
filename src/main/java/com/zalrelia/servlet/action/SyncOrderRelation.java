/*
 * Serves a form for sending an order-relation sync request for a subscription menu node, and
 * queues it on the node's ProvisionGateway when the form is submitted. Three select fields take
 * their choices from fixed option arrays. The posted choices are turned into ints by
 * ActionEncoder, PasswordEncoder and UserEncoder. Those ints go into the body's options header
 * together with the PROVISION flag. Node lookup, form echo, the THIRD_PARTY fee routing and the
 * dump output follow the same path as the subscribe form, and the link id is also put on the
 * routing info.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.subscription.ActionEncoder;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.UserEncoder;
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

public class SyncOrderRelation extends DominatorServlet {
    /**
     * The fully qualified class name, used so the form posts back to this servlet.
     */
    public static final String className = new SyncOrderRelation().getClass().getName();

    /**
     * Choices for the actionID select. The chosen string is posted back and passed to
     * ActionEncoder.encode.
     */
    private static final String[] actionOptions =
    {
        "Open",
        "Close",
        "Pause",
        "Resume"
    };

    /**
     * Choices for the reasonID select. The posted string goes to PasswordEncoder.encode.
     */
    private static final String[] reasonOptions =
    {
        "UserAction",
        "Admin1860",
        "BOSSStop",
        "BOSSOpen",
        "BOSSMove",
        "BOSSDelete",
        "BOSSModify",
        "ChargeFailure",
        "OtherReason"
    };

    /**
     * Choices for the accessMode select. The posted string goes to UserEncoder.encode.
     */
    private static final String[] accessModeOptions =
    {
        "SMS",
        "WAP",
        "WEB"
    };

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // An absent parameter is null. Nulls are echoed into the form and handed unchanged to the
        // message setters.
        String sendAddress = request.getParameter("sendAddress");
        String destAddress = request.getParameter("destAddress");
        String feeUser = request.getParameter("feeUser");
        String destUser = request.getParameter("destUser");

        String providerID = request.getParameter("providerID");
        String serviceID = request.getParameter("serviceID");

        String featureStr = request.getParameter("featureStr");

        if (featureStr != null && featureStr.length() > 0)
        {
            // Only featureStr is converted from its ISO-8859-1 bytes to Constants.encoding. The
            // other text fields are used as received.
            featureStr = new String(featureStr.getBytes("iso8859-1"), Constants.encoding);
        }

        String linkID = request.getParameter("linkID");
        String actionID = request.getParameter("actionID");
        // The three encoders run on every request, before the node or the submit flag is checked.
        // On a first visit they get null, since the selects have not been posted yet.
        int action = ActionEncoder.encode(actionID);

        String reasonID = request.getParameter("reasonID");
        int reason = PasswordEncoder.encode(reasonID);

        String accessModeID = request.getParameter("accessMode");
        int accessMode = UserEncoder.encode(accessModeID);

        // True only when the submit button, named submit, sent the form.
        boolean submit = (request.getParameter("submit") != null);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.crlf);
        buf.append(HtmlUtil.header(false));

        // The hex nodeID names the node's hashCode, matching the hidden field written below.
        int nodeHashCode = HexFormat.fromHex(request.getParameter("nodeID"));
        Node node = NodeLookup.find(nodeHashCode);

        // A null or other node type fails instanceof and gets the nodeNotFound page.
        if (node instanceof SubscriptionMenuPage)
        {
            buf.append(node.render(contextPath()));
            buf.append("<form method=\"POST\" action=\"").append(contextPath());
            buf.append("/servlet/").append(className).append("\">").append(LineSeparator.crlf);
            buf.append("<input type=\"hidden\" name=\"nodeID\" value=\"");
            buf.append(HexFormat.toHex(node.hashCode())).append("\">");
            buf.append("<table border='1' width='100%'>").append(LineSeparator.crlf);

            buf.append(HtmlUtil.textField("sendAddress", sendAddress, "发送方地址(SendAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("destAddress", destAddress, "接收方地址(DestAddress.DeviceID)", 32));
            buf.append(HtmlUtil.textField("feeUser", feeUser, "付费用户(FeeUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("destUser", destUser, "接收用户(DestUser.MSISDN)", 32));
            buf.append(HtmlUtil.textField("providerID", providerID, "服务提供商(Service.SPID)", 16));
            buf.append(HtmlUtil.textField("serviceID", serviceID, "计费服务代码(Service.SPServiceID)", 16));
            buf.append(HtmlUtil.textField("featureStr", featureStr, "附加指令(featureStr)", 32));
            // Unlike the subscribe form, this one also takes a linkID, which goes on the routing
            // info.
            buf.append(HtmlUtil.textField("linkID", linkID, "临时订购关系(LinkID)", 32));
            // selectField gets only the name, label and options, not the posted value.
            buf.append(HtmlUtil.selectField("actionID", "服务状态管理动作代码(ActionID)", actionOptions));
            buf.append(HtmlUtil.selectField("reasonID", "产生服务状态管理动作原因的代码(ActionReasonID)", reasonOptions));
            buf.append(HtmlUtil.selectField("accessMode", "服务的访问方式(accessMode)", accessModeOptions));

            buf.append("<tr><td width=\"30%\">").append(LineSeparator.crlf);
            buf.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.crlf);
            buf.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.crlf);
            buf.append("</tr>").append(LineSeparator.crlf);

            buf.append("</table>").append(LineSeparator.crlf);
            buf.append("</form>").append(LineSeparator.crlf);

            // The cast requires a SubscriptionMenuPage to be a BindableNode; otherwise it throws
            // ClassCastException.
            QueuedGateway gateway = ((BindableNode) node).getGateway();

            if (gateway != null && submit)
            {
                // No message is built unless the node's gateway is a ProvisionGateway; other
                // gateways leave just the form.
                if (gateway instanceof ProvisionGateway)
                {
                    SimpleMessage msg = new SimpleMessage();
                    SsmpMessageBody body = new SsmpMessageBody();
                    msg.setBody(body);
                    msg.setMessageId(RandomUtil.randomId(20));

                    msg.setSourcePeerName(sendAddress);
                    msg.addDestinationPeerName(destAddress);

                    ServiceInfo serviceInfo = msg.ensureReportInfo();
                    serviceInfo.setServiceId(serviceID);
                    serviceInfo.setProviderId(providerID);

                    // Applied only when destUser is non-empty.
                    if (destUser != null && destUser.length() > 0)
                    {
                        serviceInfo.setEnjoymentType(destUser);
                    }

                    LinkInfo linkInfo = msg.ensureRouting();
                    linkInfo.setLinkId(linkID);
                    // Always THIRD_PARTY, with feeUser as the fee terminal. The linkID, feeUser
                    // and their nulls are set as received.
                    linkInfo.setFeeTerminalId(feeUser);
                    linkInfo.setType("THIRD_PARTY");

                    body.setCharset("unicode");
                    // A null featureStr appends as "null". For example, featureStr "x" gives
                    // SyncOrderRelation:x.
                    body.setContent(TextCodec.encode(new StringBuffer().append("SyncOrderRelation:").append(featureStr).toString()));

                    // The PROVISION flag and the three codes go into this options header, next to
                    // the body content.
                    SsmpOptionsHeader options = body.getOptions(true);
                    options.setFlag("PROVISION", true);

                    // These are the ints produced at the top of the method from the posted select
                    // values.
                    options.setProvisionActionId(action);
                    options.setProvisionReasonId(reason);
                    options.setProvisionAccessMode(accessMode);

                    buf.append("<pre>").append(LineSeparator.crlf);
                    StringBuffer dumped = new StringBuffer();
                    // The dump is taken before enqueueTransmit, so it shows the message as built
                    // here, options included.
                    MessageDumper.dump(msg, dumped);
                    buf.append(escapeHtml(dumped.toString()));
                    gateway.enqueueTransmit(msg);
                    // Printed after the enqueue returns, inside the same pre block as the dump.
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
        // Each entity adds three to five characters, so the buffer grows past the input length.
        // Example: a<b becomes a&lt;b. A null text throws.
        StringBuffer escaped = new StringBuffer(text.length());

        // Only <, >, & and double quote are replaced; all other chars pass through unchanged.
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
