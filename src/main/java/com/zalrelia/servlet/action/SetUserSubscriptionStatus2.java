/*
 * Serves a form for changing a user's subscription to a service and, on submit, passes the chosen
 * operation straight to a ParlayCsapiGateway. handleRequest accepts only SecondaryNode nodes. It
 * shows the service ID as a list when the gateway reports service names and as text otherwise, and
 * it offers the five operation names set up in the static initializer. On submit it maps the
 * chosen name to a code and calls setSubscriptionStatus. Nothing about the call's outcome is added
 * to the page, which is written out in one call at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.parlay.ParlayCsapiGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;
import com.zalrelia.servlet.node.SecondaryNode;
import com.zalrelia.http.util.LineSeparator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetUserSubscriptionStatus2 extends DominatorServlet
{
    /**
     * Both static finals are assigned in the static initializer at the end of the class.
     */
    public static final String servletName;
    /**
     * Index order defines the operation codes: the name at index i maps to code i + 1.
     */
    private static final String operationNames[];

    public SetUserSubscriptionStatus2()
    {
    }

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException
    {
        String serviceId = request.getParameter("serviceID");
        String userId = request.getParameter("userID");
        boolean submitted = request.getParameter("submit") != null;
        String operationType = request.getParameter("operationType");
        StringBuffer html;
        (html = new StringBuffer()).append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.crlf);
        html.append(HtmlUtil.pageHeader(false));
        int nodeId = HexFormat.parse(request.getParameter("nodeID"));
        Node node;
        // Only SecondaryNode nodes get the form; anything else, including a failed lookup, shows
        // the not-found message.
        if((node = NodeLookup.find(nodeId)) instanceof SecondaryNode)
        {
            html.append(node.render(contextPath()));
            html.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(SetUserSubscriptionStatus2.servletName).append("\">").append(LineSeparator.crlf).append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.format(node.hashCode())).append("\">").append("<table border='1' width='100%'>").append(LineSeparator.crlf);
            QueuedGateway gateway;
            // The cast requires the node to be a BindableNode. Any gateway that is not a
            // ParlayCsapiGateway, or a null gateway, gets the plain text field.
            if((gateway = ((BindableNode)node).getGateway()) instanceof ParlayCsapiGateway)
            {
                String serviceNames[];
                if((serviceNames = ((ParlayCsapiGateway)gateway).getServiceNames()) != null && serviceNames.length > 0)
                    html.append(HtmlUtil.selectField("serviceID", "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801(PID)", serviceNames));
                else
                    html.append(HtmlUtil.textField("serviceID", serviceId, "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801(PID)", 18));
            } else
            {
                html.append(HtmlUtil.textField("serviceID", serviceId, "\u670D\u52A1\u8BA1\u8D39\u4EE3\u7801(PID)", 18));
            }
            // The operation list is built from operationNames, so its option values are the same
            // strings compared below.
            html.append(HtmlUtil.textField("userID", userId, "\u7528\u6237\u6807\u8BC6(userId)", 32)).append(HtmlUtil.selectField("operationType", "\u5B9A\u8D2D\u5173\u7CFB\u64CD\u4F5C(opFlag)", SetUserSubscriptionStatus2.operationNames)).append("<tr><td width=\"30%\">").append(LineSeparator.crlf).append("<p align=\"right\"><input type=\"").append("submit").append("\"").append(" value=\"\u53D1\u9001").append("\" name=\"submit\">").append("</td>").append(LineSeparator.crlf).append("<td width=\"70%\"><input type=\"reset\">").append("</td>").append(LineSeparator.crlf).append("</tr>").append(LineSeparator.crlf).append("</table>").append(LineSeparator.crlf).append("</form>").append(LineSeparator.crlf);
            // The call is made only for a ParlayCsapiGateway; with any other gateway the form is
            // still shown, but submitting does nothing.
            if((gateway instanceof ParlayCsapiGateway) && submitted)
            {
                // operation codes 1-5 follow the order of operationNames; anything else stays -1
                int operation = -1;
                // With a null or empty type the matching is skipped, yet setSubscriptionStatus
                // below is still called, with -1.
                if(operationType != null && operationType.length() > 0)
                {
                    // Matching is exact and case-sensitive; for example "Pause" gives 3, while
                    // "pause" leaves -1.
                    if(operationType.equals(SetUserSubscriptionStatus2.operationNames[0]))
                        operation = 1;
                    else
                    if(operationType.equals(SetUserSubscriptionStatus2.operationNames[1]))
                        operation = 2;
                    else
                    if(operationType.equals(SetUserSubscriptionStatus2.operationNames[2]))
                        operation = 3;
                    else
                    if(operationType.equals(SetUserSubscriptionStatus2.operationNames[3]))
                        operation = 4;
                    else
                    if(operationType.equals(SetUserSubscriptionStatus2.operationNames[4]))
                        operation = 5;
                }
                ((ParlayCsapiGateway)gateway).setSubscriptionStatus(userId, serviceId, operation);
            }
        } else
        {
            html.append(HtmlUtil.nodeNotFound(nodeId));
        }
        html.append("</body></html>").append(LineSeparator.crlf);
        response.getWriter().write(html.toString());
    }

    /**
     * Runs once when the class loads. It creates an instance only to read the class name, then
     * fills the five operation names in code order.
     */
    static 
    {
        servletName = new SetUserSubscriptionStatus2().getClass().getName();
        String names[] = new String[5];
        names[0] = "Subscribe";
        names[1] = "Unsubscribe";
        names[2] = "Pause";
        names[3] = "Resume";
        names[4] = "Clean All";
        operationNames = names;
    }
}
