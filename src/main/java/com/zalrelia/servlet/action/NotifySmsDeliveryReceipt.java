/*
 * Builds a form for a service code, a handset number, a final delivery status and a correlator. On
 * submit, it turns these into a delivery-report message and queues it on the gateway bound to the
 * current menu node. The form posts back to this servlet with the node's id, so repeated
 * submissions stay on one node. The queued message is dumped below the form, and the page is
 * written in one call at the end.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.message.DeliveryInfo;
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

public class NotifySmsDeliveryReceipt extends DominatorServlet {
	/**
	 * The class name comes from one instance created when the class loads, and it forms the
	 * /servlet/ path the form posts to.
	 */
	public static final String servletClassName = new NotifySmsDeliveryReceipt().getClass().getName();
	/**
	 * Choices for the deliveryStatus drop-down; the chosen text is copied unchanged into the
	 * DeliveryInfo status.
	 */
	private static final String[] deliveryStatuses = new String[] {
		"DeliveredToTerminal",
			"DeliveredToNetwork",
			"DeliveryUncertain",
			"DeliveryImpossible",
			"MessageWaiting",
			"DeliveryNotificationNotSupported",
			"AuthPriceFailed"
	};

	/* (non-Javadoc)
	 * @see com.zalrelia.servlet.DominatorServlet#handleRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public final void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String correlator = request.getParameter("correlator");
		String serviceId = request.getParameter("serviceID");
		String addresses = request.getParameter("addresses");

		// Only the submit button has a name, so its presence separates a form submission from the
		// first page load.
		boolean submit = request.getParameter("submit") != null;
		String deliveryStatus = request.getParameter("deliveryStatus");
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
		sb.append(HtmlUtil.banner(false));

		int nodeId = HexFormat.parseHex(request.getParameter("nodeID"));
		Node current = NodeLookup.find(nodeId);
		// A failed lookup (instanceof is false for null) or a node of any other type goes to
		// nodeNotFound.
		if (current instanceof SubMenuPage) {
			sb.append(current.renderHeader(contextPath()));

			sb.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(servletClassName).append("\">\r\n");
			// Posts the node's hashCode back as hex, which the next request turns into a node
			// again through parseHex and NodeLookup.find.
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.toHex(current.hashCode())).append("\">");

			sb.append("<table border='1' width='100%'>\r\n");
			//find gateway
			BindableNode menu = (BindableNode) current;
			QueuedGateway gateway = menu.getGateway();
			// A ParlayGateway with at least one service name gets a drop-down. A null or empty
			// list, or any other gateway, gets a text field prefilled with the submitted value.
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
			sb.append(HtmlUtil.textRow("addresses", addresses, "接收手机号码", 18));
			sb.append(HtmlUtil.selectRow("deliveryStatus", "最终状态报告", deliveryStatuses));
			sb.append(HtmlUtil.textRow("correlator", correlator, "关联编号(correlator)", 30))
			.append("<tr><td width=\"30%\">\r\n")
			.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>\r\n")
			.append("<td width=\"70%\"><input type=\"reset\"></td>\r\n")
			.append("</tr>\r\n")
			//finish
			.append("</table>\r\n")
			.append("</form>\r\n");

			// Nothing is sent on a first visit or when the node has no gateway. The form is
			// already in sb, so any dump appears below it.
			if (gateway != null && submit) {
				SimpleMessage msg = new SimpleMessage();
				SsmpMessageBody body = new SsmpMessageBody();
				msg.setBody(body);
				msg.addDestinationPeerName(addresses); //送被叫
				msg.setMessageId(RandomUtil.randomId(20));
				msg.setDeliveryReport(true);

				ServiceInfo si = msg.getServiceInfo();
				si.setServiceId(serviceId);
				DeliveryInfo deliveryInfo = msg.ensureDelivery();

				// Replaces the id set above. A non-empty correlator becomes the message id;
				// otherwise a new 20-character random id is drawn.
				msg.setMessageId(correlator != null && correlator.length() > 0 ? correlator : RandomUtil.randomId(20));

				// Null when the request had no deliveryStatus parameter.
				deliveryInfo.setStatus(deliveryStatus);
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
