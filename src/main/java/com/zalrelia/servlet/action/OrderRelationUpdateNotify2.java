/*
 * Simulates order-relation update notifications in a second format, for a SecondaryNode whose
 * gateway may be a ParlayCsapiGateway. The form collects a product id, a source device, a user id,
 * a provider id and an operation flag. A submission queues one provisioning message from the user
 * to the provider, and the provider is also the fee terminal. The body is the notification name
 * plus a timestamp. Operation codes start at 1, and the options also carry an access mode and a
 * reason id. The message is then dumped below the form.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.HexFormat;
import com.zalrelia.MessageDumper;
import com.zalrelia.RandomUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.UserEncoder;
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

public class OrderRelationUpdateNotify2 extends DominatorServlet {
	public static final String servletClassName = new OrderRelationUpdateNotify2().getClass().getName();
	/**
	 * Operation code is index plus one: Subscribe is 1, Unsubscribe 2, Pause 3 and Resume 4.
	 */
	private static final String[] operationTypes = new String[] {
		"Subscribe",
		"Unsubscribe",
		"Pause",
		"Resume"
	};

	/* (non-Javadoc)
	 * @see com.zalrelia.servlet.DominatorServlet#handleRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public final void handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		String serviceId = request.getParameter("serviceID");
		String sourceDevice = request.getParameter("srcDeviceID");
		String userId = request.getParameter("userID");
		String providerId = request.getParameter("providerID");

		boolean submit = request.getParameter("submit") != null;
		String operationType = request.getParameter("operationType");
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">").append(LineSeparator.crlf);
		sb.append(HtmlUtil.banner(false));

		int nodeId = HexFormat.parseHex(request.getParameter("nodeID"));
		Node current = NodeLookup.find(nodeId);
		// Only a SecondaryNode gets the form. A null lookup or any other node type goes to
		// nodeNotFound.
		if (current instanceof SecondaryNode) {
			sb.append(current.renderHeader(contextPath()));

			sb.append("<form method=\"POST\" action=\"").append(contextPath()).append("/servlet/").append(servletClassName).append("\">").append(LineSeparator.crlf);
			sb.append("<input type=\"hidden\" name=\"nodeID\" value=\"").append(HexFormat.toHex(current.hashCode())).append("\">");

			sb.append("<table border='1' width='100%'>").append(LineSeparator.crlf);

			//find gateway
			BindableNode menu = (BindableNode) current;
			QueuedGateway gateway = menu.getGateway();
			// The drop-down is offered only when the gateway is a ParlayCsapiGateway that returns
			// at least one service name.
			if (gateway instanceof ParlayCsapiGateway) {
				String[] serviceNames = ((ParlayCsapiGateway) gateway).getServiceNames();
				if (serviceNames != null && serviceNames.length > 0) {
					sb.append(HtmlUtil.selectRow("serviceID", "服务计费代码(productId)", serviceNames));
				} else {
					sb.append(HtmlUtil.textRow("serviceID", serviceId, "服务计费代码(productId)", 18));
				}
			} else {
				sb.append(HtmlUtil.textRow("serviceID", serviceId, "服务计费代码(productId)", 18));
			}

			sb.append(HtmlUtil.textRow("srcDeviceID", sourceDevice, "来源设备号码(srcDeviceId)", 32));
			sb.append(HtmlUtil.textRow("userID", userId, "用户标识(userId)", 32));
			sb.append(HtmlUtil.textRow("providerID", providerId, "服务提供商标识(spId)", 32));

			sb.append(HtmlUtil.selectRow("operationType", "定购关系操作(opFlag)", operationTypes))
			.append("<tr><td width=\"30%\">").append(LineSeparator.crlf)
			.append("<p align=\"right\"><input type=\"submit\" value=\"发送\" name=\"submit\"></td>").append(LineSeparator.crlf)
			.append("<td width=\"70%\"><input type=\"reset\"></td>").append(LineSeparator.crlf)
			.append("</tr>").append(LineSeparator.crlf)
			//finish
			.append("</table>").append(LineSeparator.crlf)
			.append("</form>").append(LineSeparator.crlf);

			// Nothing is queued unless the node has a gateway and the submit button was pressed.
			if (gateway != null && submit) {
				SimpleMessage msg = new SimpleMessage();
				SsmpMessageBody body = new SsmpMessageBody();
				msg.setBody(body);
				msg.setMessageId(RandomUtil.randomId(20));
				// The user id is the sender and the provider id is the single destination.
				msg.setSourcePeerName(userId);
				msg.addDestinationPeerName(providerId); //被叫

				ServiceInfo si = msg.getServiceInfo();
				si.setServiceId(serviceId);
				si.setServiceName(serviceId);
				// The provider id is reused as the ServiceInfo provider and, below, as the fee
				// terminal.
				si.setProviderId(providerId);

				LinkInfo li = msg.getLinkInfo();
				li.setType("THIRD_PARTY");
				li.setFeeTerminalId(providerId); //sp id

				body.setCharset("us-ascii");
				StringBuffer sb2 = new StringBuffer();
				sb2.append("OrderRelationUpdateNotify");

				SimpleTime st = new SimpleTime();
				// Appends ':' then the date with '-' separators, a 'T', the time with ':'
				// separators, and a fixed ".000Z", so the milliseconds always read zero.
				sb2.append(':').append(st.formatDate("-")).append('T').append(st.formatTime(":")).append(".000Z");

				// getBytes() uses the platform default charset; the text is made of ASCII letters,
				// digits and punctuation.
				body.setContent(sb2.toString().getBytes());

				SsmpOptionsHeader options = body.getOptions(true);
				options.setFlag("PROVISION", true);


				// An absent or unmatched operationType leaves the operation unset. For example,
				// "Pause" matches index 2 and sets operation 3.
				if (operationType != null && operationType.length()>0) {
					if (operationType.equals(operationTypes[0])) {
						options.setOperation(1);
					} else if (operationType.equals(operationTypes[1])) {
						options.setOperation(2);
					} else if (operationType.equals(operationTypes[2])) {
						options.setOperation(3);
					} else if (operationType.equals(operationTypes[3])) {
						options.setOperation(4);
					}
				}

				// The access mode is the UserEncoder encoding of "SMS".
				options.setProvisionAccessMode(UserEncoder.encode("SMS"));
				options.setProvisionReasonId(PasswordEncoder.encode("PASSWORD_PLACEHOLDER"));

				// The message is queued only after the options are complete, and the dump then
				// shows its queued state.
				gateway.enqueueTransmit(msg);
				sb.append("<pre>").append(LineSeparator.crlf);
				MessageDumper.dump(msg, sb);
				sb.append("</pre>").append(LineSeparator.crlf);
			}
		} else {
			sb.append(HtmlUtil.nodeNotFound(nodeId));
		}
		sb.append("</body></html>").append(LineSeparator.crlf);
		response.getWriter().write(sb.toString());
	}

}
