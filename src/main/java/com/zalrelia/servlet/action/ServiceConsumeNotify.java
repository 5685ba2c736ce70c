/*
 * Serves a form for sending a service consumption notice through a node's gateway. On submit it
 * queues a SimpleMessage whose body text is "ServiceConsumeNotify:" followed by the entered
 * feature string. handleRequest accepts only SubMenuPage nodes, and it picks a list or a text
 * field for the service ID depending on whether a ParlayGateway reports service names; the other
 * fields are refilled from the request. The queued message carries a THIRD_PARTY routing type and
 * the link ID, and MessageDumper's view of it is added to the page before the whole page is
 * written.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SubMenuPage;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceConsumeNotify extends DominatorServlet
{
    /**
     * The full class name is used as the form's action path, so the form posts back to this
     * servlet.
     */
    public static final String servletName = new ServiceConsumeNotify().getClass().getName();

    public ServiceConsumeNotify()
    {
    }

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        String linkId = request.getParameter("linkID");
        String serviceId = request.getParameter("serviceID");
        String source = request.getParameter("source");
        String addresses = request.getParameter("addresses");
        // The parameter is present only when the submit button was used.
        boolean submitted = request.getParameter("submit") != null;
        String message;
        // The feature string is re-decoded from ISO-8859-1 characters to bytes and then with
        // Constants.charsetName, so non-Latin input survives.
        if((message = request.getParameter("message")) != null && message.length() > 0)
            message = new String(message.getBytes("iso8859-1"), Constants.charsetName);
        StringBuffer html;
        (html = new StringBuffer()).append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        html.append(HtmlUtil.pageHeader(false));
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node;
        // Only SubMenuPage nodes are served; any other result of the lookup shows the not-found
        // message.
        if((node = NodeLookup.find(nodeId)) instanceof SubMenuPage)
        {
            html.append(node.render(contextPath()));
            html.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(ServiceConsumeNotify.servletName).append("\">\r\n").append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.format(node.hashCode())).append("\">").append("<table border='1' width='100%'>\r\n");
            QueuedGateway gateway;
            // The cast requires the node to be a BindableNode; a null gateway fails the instanceof
            // test and gets the text field.
            if((gateway = ((BindableNode)node).getGateway()) instanceof ParlayGateway)
            {
                String serviceNames[];
                if((serviceNames = ((ParlayGateway)gateway).getServiceNames()) != null && serviceNames.length > 0)
                    html.append(HtmlUtil.selectField("serviceID", "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801", serviceNames));
                else
                    html.append(HtmlUtil.textField("serviceID", serviceId, "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801", 18));
            } else
            {
                html.append(HtmlUtil.textField("serviceID", serviceId, "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801", 18));
            }
            html.append(HtmlUtil.textField("source", source, "\u7279\u522B\u670D\u52A1\u53F7\u7801", 18)).append(HtmlUtil.textField("addresses", addresses, "\u63A5\u6536\u624B\u673A\u53F7\u7801", 18)).append(HtmlUtil.textField("message", message, "\u7528\u6237\u5B9A\u5236\u6307\u4EE4(featureStr)", 30)).append(HtmlUtil.textField("linkID", linkId, "\u4E34\u65F6\u5B9A\u8D2D\u5173\u7CFB(linkID)", 30)).append("<tr><td width=\"30%\">\r\n").append("<p align=\"right\"><input type=\"submit\"").append(" value=\"\u53D1\u9001\" name=\"submit\">").append("</td>\r\n").append("<td width=\"70%\"><input type=\"reset\">").append("</td>\r\n").append("</tr>\r\n").append("</table>\r\n").append("</form>\r\n");
            // Any gateway will do for sending; the ParlayGateway check above affects only the
            // service ID field.
            if(gateway != null && submitted)
            {
                SimpleMessage simpleMessage = new SimpleMessage();
                SsmpMessageBody body = new SsmpMessageBody();
                simpleMessage.setBody(body);
                simpleMessage.setMessageId(RandomUtil.randomId(0x14));
                LinkInfo linkInfo;
                (linkInfo = simpleMessage.ensureRouting()).setType("THIRD_PARTY");
                linkInfo.setLinkId(linkId);
                // The subscriber number from the addresses field becomes the message's source, and
                // no destination is added; the source field is only echoed back in the form.
                simpleMessage.setSourcePeerName(addresses);
                ServiceInfo serviceInfo;
                (serviceInfo = simpleMessage.ensureReportInfo()).setServiceId(serviceId);
                serviceInfo.setServiceName(serviceId);
                body.setCharset("unicode");
                // The prefix names the notice in the content; for example, a feature string "abc"
                // is sent as "ServiceConsumeNotify:abc", encoded by TextCodec under the "unicode"
                // charset label.
                body.setContent(TextCodec.encode((new StringBuffer()).append("ServiceConsumeNotify:").append(message).toString()));
                gateway.enqueueTransmit(simpleMessage);
                html.append("<pre>\r\n");
                MessageDumper.dump(simpleMessage, html);
                html.append("</pre>\r\n");
            }
        } else
        {
            html.append(HtmlUtil.nodeNotFound(nodeId));
        }
        html.append("</body></html>\r\n");
        response.getWriter().write(html.toString());
    }

}
