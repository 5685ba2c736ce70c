package com.zalrelia.servlet.action;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the gateway pages that make one message from a form (SmsSubmit, DeliverReq ...): the
 * node's menu, the form posting back to the page and, once sent, the message queued on the
 * gateway and shown.
 */
abstract class MessagePage extends DominatorServlet
{
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        page.append(HtmlUtil.header(false));

        int nodeID = parseNodeID(request);
        Node node = NodeLookup.find(nodeID);
        if (node instanceof BindableNode)
        {
            QueuedGateway gateway = ((BindableNode)node).getGateway();
            page.append(node.render(contextPath()));
            page.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(getClass().getName()).append("\">\r\n");
            page.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.format(node.hashCode())).append("\">");
            page.append("<table border='1' width='100%'>\r\n");
            page.append(renderFields(request, gateway));
            page.append("<tr><td width=\"30%\">\r\n");
            page.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>\r\n");
            page.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n");
            page.append("</tr>\r\n");
            page.append("</table>\r\n");
            page.append("</form>\r\n");

            if ((gateway != null) && (request.getParameter("submit") != null))
            {
                SimpleMessage message = createMessage(request);
                enqueue(gateway, message);
                page.append("<pre>\r\n");
                MessageDumper.dump(message, page);
                page.append("</pre>\r\n");
            }
        }
        else
        {
            page.append(HtmlUtil.nodeNotFound(nodeID));
        }

        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }

    /**
     * The rows of the form, filled with what the request sent.
     */
    protected abstract String renderFields(HttpServletRequest request, QueuedGateway gateway) throws IOException;

    protected abstract SimpleMessage createMessage(HttpServletRequest request) throws IOException;

    /**
     * Hands the message to the gateway to send to its peer.
     */
    protected void enqueue(QueuedGateway gateway, SimpleMessage message)
    {
        gateway.enqueueTransmit(message);
    }

    /**
     * A parameter; form text arrives as ISO-8859-1 and is decoded again in the page's charset.
     */
    protected static String parameter(HttpServletRequest request, String name) throws IOException
    {
        String value = request.getParameter(name);
        if ((value != null) && (value.length() > 0))
            value = new String(value.getBytes("iso8859-1"), Constants.CHARSET);
        return value;
    }

    /**
     * The row of the service code: a choice of the gateway's services when it names some.
     */
    protected static String serviceField(HttpServletRequest request, QueuedGateway gateway, String label)
    {
        if (gateway instanceof ParlayGateway)
        {
            String[] names = ((ParlayGateway)gateway).getServiceNames();
            if ((names != null) && (names.length > 0))
                return HtmlUtil.selectField("serviceID", label, names);
        }
        return HtmlUtil.textField("serviceID", request.getParameter("serviceID"), label, 18);
    }

    /**
     * A message from source to the destinations (separated as parseDestinationPeers reads them),
     * with the text as its unicode body.
     */
    protected static SimpleMessage newMessage(String source, String destinations, String subject, String text)
    {
        SsmpMessageBody body = new SsmpMessageBody();
        body.setCharset("unicode");
        body.setContent(TextCodec.encode(text != null ? text : ""));
        return newMessage(source, destinations, subject, body);
    }

    /**
     * A multimedia message (multipart/mixed) whose one part is the text in utf8.
     */
    protected static SimpleMessage newMultimediaMessage(String source, String destinations, String subject, String text) throws IOException
    {
        SsmpMessageBody body = new SsmpMessageBody();
        body.setContentType("multipart/mixed");
        FilePart part = new FilePart();
        part.setContentType("text/plain");
        part.setCharset("utf8");
        part.setContent((text != null ? text : "").getBytes("utf8"));
        body.addPart(part);
        return newMessage(source, destinations, subject, body);
    }

    private static SimpleMessage newMessage(String source, String destinations, String subject, SsmpMessageBody body)
    {
        SimpleMessage message = new SimpleMessage();
        message.setServiceProvider(body);
        message.setSourcePeerName(source);
        if (destinations != null)
            message.parseDestinationPeers(destinations);
        if (subject != null)
            body.setSubject(subject);
        return message;
    }
}
