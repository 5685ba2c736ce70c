/*
 * Simulates order-relation updates for the gateway bound to the current menu node. A form collects
 * a service code, a service number, a handset number, an optional user command and an operation.
 * If the command text is present, a submission first queues it as a user-originated text message.
 * It then always queues a provisioning message whose options carry the operation code. Each queued
 * message is dumped as text below the form.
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
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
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

public class OrderRelationUpdateNotify extends DominatorServlet {
	public static final String servletClassName = new OrderRelationUpdateNotify().getClass().getName();
	/**
	 * The position of each entry is the operation code sent: Subscribe gives 0 and PauseAll gives
	 * 5.
	 */
	private static final String[] operationTypes = new String[] {
		"Subscribe",
			"Pause",
			"Resume",
			"Unsubscribe",
			"UnsubscribeAll",
			"PauseAll"
	};

	/* (non-Javadoc)
	 * @see com.zalrelia.servlet.DominatorServlet#handleRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public final void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String serviceId = request.getParameter("serviceID");
		String source = request.getParameter("source");
		String addresses = request.getParameter("addresses");

		boolean submit = request.getParameter("submit") != null;
		String message = request.getParameter("message");
		if (message != null && message.length() > 0) {
			// Turns the parameter back into raw bytes, assuming the container decoded them as
			// ISO-8859-1, then rebuilds the text in Constants.CHARSET so non-Latin commands
			// survive. Null or empty input is left as is.
			message = new String(message.getBytes("iso8859-1"), Constants.CHARSET);
		}
		String operationType = request.getParameter("operationType");
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(HtmlUtil.banner(false));

		int nodeId = HexFormat.parseHex(request.getParameter("nodeID"));
		Node current = NodeLookup.find(nodeId);
		// Only a SubMenuPage gets the form. A null lookup or any other node type is reported as
		// not found.
		if (current instanceof SubMenuPage) {
			sb.append(current.renderHeader(contextPath()));

			sb.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(servletClassName).append("\">\r\n");
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.toHex(current.hashCode())).append("\">");

			sb.append("<table border='1' width='100%'>\r\n");
			//find gateway
			BindableNode menu = (BindableNode) current;
			QueuedGateway gateway = menu.getGateway();


			// A ParlayGateway that lists service names offers them as a drop-down. Otherwise the
			// service code is free text.
			if (gateway instanceof ParlayGateway) {
				String[] serviceNames = ((ParlayGateway) gateway).getServiceNames();
				if (serviceNames != null && serviceNames.length > 0) {
					sb.append(HtmlUtil.selectRow("serviceID", "服务计费代码", serviceNames));
				} else {
					sb.append(HtmlUtil.textRow("serviceID", serviceId, "服务计费代码", 18));
				}
			} else {
				sb.append(HtmlUtil.textRow("serviceID", serviceId, "服务计费代码", 18));
			}

			sb.append(HtmlUtil.textRow("source", source, "特别服务号码", 18));
			sb.append(HtmlUtil.textRow("addresses", addresses, "接收手机号码", 18));

			sb.append(HtmlUtil.textRow("message", message, "用户定制指令", 70));

			sb.append(HtmlUtil.selectRow("operationType", "定购关系操作", operationTypes))
			.append("<tr><td width=\"30%\">\r\n")
			.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>\r\n")
			.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n")
			.append("</tr>\r\n")
			//finish
			.append("</table>\r\n")
			.append("</form>\r\n");

			// A non-empty command adds one extra message before the provisioning one, so a
			// submission queues one or two messages in that order.
			if (gateway != null && submit) {
				if (message != null && message.length() > 0) {
					SimpleMessage msg = new SimpleMessage();
					SsmpMessageBody body = new SsmpMessageBody();
					msg.setBody(body);
					// The direction is reversed: the handset is the sender and the service number
					// is the recipient, as for a command typed on the phone.
					msg.setSourcePeerName(addresses);
					msg.addDestinationPeerName(source);
					msg.setMessageId(RandomUtil.randomDigits(20));

					ServiceInfo si = msg.getServiceInfo();
					si.setServiceId(serviceId);
					// The charset label "unicode" goes with content produced by TextCodec.encode.
					body.setCharset("unicode");
					body.setContent(TextCodec.encode(message));
					gateway.enqueueTransmit(msg);
					sb.append("<pre>\r\n");
					MessageDumper.dump(msg, sb);
					sb.append("</pre>\r\n");
				}

				SimpleMessage msg = new SimpleMessage();
				SsmpMessageBody body = new SsmpMessageBody();
				msg.setBody(body);
				msg.setMessageId(RandomUtil.randomDigits(20));
				// Expires 10 * 1000 ms, that is ten seconds, after it is built.
				msg.setExpirationTime(System.currentTimeMillis()+10*1000); //10 seconds expire

				LinkInfo li = msg.getLinkInfo();
				li.setType("THIRD_PARTY");
				// The handset is the source; this message adds no destination peer.
				msg.setSourcePeerName(addresses); //送被叫

				ServiceInfo si = msg.getServiceInfo();
				si.setServiceId(serviceId);
				// The service name repeats the service id.
				si.setServiceName(serviceId);

				//options
				SsmpOptionsHeader options = body.getOptions(true);
				options.setFlag("PROVISION", true);


				// An absent or unknown operationType leaves setOperation uncalled. For example,
				// "Unsubscribe" matches index 3 and sets operation 3.
				if (operationType != null && operationType.length()>0) {
					if (operationType.equals(operationTypes[0])) {
						options.setOperation(0);
					} else if (operationType.equals(operationTypes[1])) {
						options.setOperation(1);
					} else if (operationType.equals(operationTypes[2])) {
						options.setOperation(2);
					} else if (operationType.equals(operationTypes[3])) {
						options.setOperation(3);
					} else if (operationType.equals(operationTypes[4])) {
						options.setOperation(4);
					} else if (operationType.equals(operationTypes[5])) {
						options.setOperation(5);
					}
				}


				body.setCharset("us-ascii");
				// The body is the fixed ASCII text naming the notification; the operation travels
				// in the options header.
				body.setContent("OrderRelationUpdateNotify".getBytes());
				gateway.enqueueTransmit(msg);
				sb.append("<pre>\r\n");
				MessageDumper.dump(msg, sb);
				sb.append("</pre>\r\n");
			}
		} else {
			sb.append(HtmlUtil.nodeNotFound(nodeId));
		}
		sb.append("</body></html>\r\n");
		response.getWriter().write(sb.toString());
	}

}
