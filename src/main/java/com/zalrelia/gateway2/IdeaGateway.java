/*
 * Converts callout delivery reports between internal messages and form-style HTTP requests
 * carrying sequenceid, calloutresult, calloutstarttime and calloutendtime. createRequest turns an
 * outgoing delivery report into such a request. For incoming requests, getMessage validates the
 * four parameters and builds a delivery-report message through fillDeliverMessage; when a check
 * fails it records an error code on the request instead. getResponse reads that code, runs
 * handleRequestPacket only when it is still zero, and answers with an XML returncode. Client and
 * server session types get an IdeaSession stored in a directory named by the hex form of its
 * flags.
 */
package com.zalrelia.gateway2;

import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.IntParser;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session2.IdeaSession;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;

import java.io.File;

/**
 * 实现IDEA网关接口协议
 */
public final class IdeaGateway extends AbstractHcmppGateway
{
	/**
	 * Holds the most recent id packed by sequencer in getMessage; its hex form becomes the inbound
	 * message's timing id.
	 */
	private long lastTime;
	/**
	 * Built from the same identity passed to the parent; the source of the timing ids for inbound
	 * messages.
	 */
	private MsgId sequencer;
	
	public IdeaGateway(String identity)
	{
		super("gateway.http.idea", identity);
		sequencer = new MsgId(identity);
	}

	/**
	 * Runs the parent's finalization first, then drops the sequencer reference.
	 */
	public final void finalize()
	{
		super.finalize();
		sequencer = null;
	}

    /**
     * 根据指定的套接口标识及抽象会话地址,创建回话对象
     * @param flags 用于指定会话特征的各种标志
     * @param typeName 抽象会话地址
     */
	public final Session createSession(int flags, String typeName)
	{
        // The name joins the gateway name and the hex form of flags, so sessions with different
        // flag sets get distinct names.
        String _name = new StringBuffer().append(getName())
                .append(".session[").append(HexFormat.toHex(flags)).append("]")
                .toString();
        Session session;

        // Only client and server session types get an IdeaSession. Every other type is handed to
        // the parent unchanged and skips setFlags and setDirectory below.
        if (SessionTypeChecks.isClientType(typeName) || SessionTypeChecks.isServerType(typeName))
        {
            session = new IdeaSession(typeName, _name);
        }
		else
		{
			return(super.createSession(flags, typeName));
		}
		session.setFlags(flags);

        String address = HexFormat.toHex(flags);
		// Each flag set gets its own subdirectory under the gateway directory, named by the same
		// hex string used in the session name.
		session.setDirectory(new File(getDirectory(), address));
		return(session);
	}

    /**
     * 根据IDEA协议要求,创建网关接口的请求包
     */
	protected final SimplePacket createRequest(SimpleMessage message)
	{
        // Only delivery reports are exported; any other message falls through to the log below and
        // yields null.
        if(message.isDeliveryReport())
        {
            message.setReportMatchable(false);
            Request request =  new FormRequest(3);
            HeaderBuilder header = message.ensureScheduleInfo();
            // The request inherits the priority of the message's schedule header.
            request.priority = header.getPriority();

            DeliveryInfo rpt = message.ensureDelivery();
            // These four parameters are the ones getMessage checks on the way in: the report
            // status becomes calloutresult, the report time becomes the end time and the header
            // time becomes the start time.
            request.setParameter("calloutresult", rpt.getStatus());
            request.setParameter("calloutendtime", SimpleTime.formatDateTime(rpt.getTime()));

            request.setParameter("calloutstarttime",
                    SimpleTime.formatDateTime(header.getTime()));
            // A report-only message sends its header message id; any other report sends its timing
            // label instead.
            request.setParameter("sequenceid",
                    (message.isReportOnly()) ? header.getMessageId() : message.getTimingLabel());
            return request;
        }
        // Reached only for messages that are not delivery reports.
        if(DebugFlags.isEnabled(-9219149912204115968L))
        {
            // OUT: message is not exportable
            SimpleLog.newBuffer("IDEAGateway", getName(), "getRequest")
                .appendLine("message is not exportable !").flush();
        }
		return null;
	}

    /**
     * 根据IDEA协议要求,将网关接口的请求包转换为消息对象
     */
	protected final SimpleMessage getMessage(SimplePacket packet)
	{
		// INFO: validate the parameters of the callout report
        Request request = (Request) packet;
        // The fields are checked in a fixed order and the first failure wins. A missing or empty
        // field sets error 1, and an end or start time that is not 14 characters or not all
        // digits sets error 2. The error stays on the packet so getResponse can return it as
        // the return code.
        String sequenceId = request.getParameter("sequenceid");
        if(sequenceId == null || sequenceId.length() <= 0)
        {
            request.error = 1;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request without sequenceid
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("sequenceid is null !").flush();
            }
            return null;
        }
        String result = request.getParameter("calloutresult");
        if(result == null || result.length() <= 0)
        {
            request.error = 1;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request without callout result
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("callout result is null !").flush();
            }
            return null;
        }
        String endtime = request.getParameter("calloutendtime");
        if(endtime == null || endtime.length() <= 0)
        {
            request.error = 1;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request without callout endtime
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("callout endtime is null !").flush();
            }
            return null;
        }
        // A non-empty value can still fail with error 2. For example, a 13-digit value fails the
        // length test, and 14 characters containing a letter fail isDigits.
        if(endtime.length() != 14 || IntParser.isDigits(endtime) == false)
        {
            request.error = 2;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request with invalid callout endtime
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("callout endtime is invalid !").flush();
            }
            return null;
        }
        String starttime = request.getParameter("calloutstarttime");
        if(starttime == null || starttime.length() <= 0)
        {
            request.error = 1;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request without callout starttime
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("callout starttime is null !").flush();
            }
            return null;
        }
        if(starttime.length() != 14 || IntParser.isDigits(starttime) == false)
        {
            request.error = 2;
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: delivery request with invalid callout starttime
                SimpleLog.newBuffer("IDEAGateway", getName(), "getMessage")
                    .appendLine("callout starttime is invalid !").flush();
            }
            return null;
        }
        // Reached only after all four parameters pass. The message gets an SsmpMessageBody
        // provider and names this gateway as its source.
        SimpleMessage message = new SimpleMessage();
        message.setServiceProvider(new SsmpMessageBody());
        message.setTimingInterval(request.error);
        message.setSourceGatewayName(this.getName());

        PacketDescriptor timing = message.ensureTiming();
        // A fresh id from the sequencer becomes the timing message id. It is separate from the
        // peer's sequenceid, which fillDeliverMessage puts into the header and the report.
        lastTime = sequencer.packId();
        timing.setMessageId(HexFormat.toHex(lastTime));
        fillDeliverMessage(message, request);
		return message;
	}

    /**
     * Re-reads the four parameters and fills the timing descriptor, the schedule header and the
     * delivery report, marking the message as a delivery report. Both times are parsed only when
     * they are 14 characters long. Through getMessage, that length has already been checked.
     */
    private void fillDeliverMessage(SimpleMessage pstn, Request data)
    {
        String sequenceid = data.getParameter("sequenceid");
        String result = data.getParameter("calloutresult");
        String endtime = data.getParameter("calloutendtime");
        String starttime = data.getParameter("calloutstarttime");

        pstn.setDeliveryReport(true);
        PacketDescriptor timing = pstn.ensureTiming();
        // The timing descriptor carries the request's sequence, the current time and the request's
        // priority.
        timing.setSequence(data.sequence);
        timing.setTimestamp(System.currentTimeMillis());
        timing.setPriority(data.priority);

        HeaderBuilder mta = pstn.ensureScheduleInfo();
        mta.setMessageId(sequenceid);
        if(starttime != null && starttime.length() == 14)
            mta.setTime(SimpleTime.parseCompact(starttime));

        DeliveryInfo report = pstn.ensureDelivery();
        report.setSequence(data.sequence);
        // The current time is only a default; the parsed end time below replaces it whenever that
        // value is 14 characters long.
        report.setTime(System.currentTimeMillis());
        report.setMessageId(sequenceid);
        report.setStatus(result);
        if(endtime != null && endtime.length() == 14)
            report.setTime(SimpleTime.parseCompact(endtime));
    }

    /**
     * 根据IDEA协议要求,创建网关接口的应答包
     */
	protected final SimplePacket getResponse(SimplePacket packet)
	{
        Request request = (Request) packet;
        // The response takes the request's sequence number so the two can be paired.
        Response response = new Response(request.sequence);
        // IMPLEMENT: response to IDEA gateway client
        int errorCode = request.error;
        // handleRequestPacket runs only when no validation error is already set. If it fails
        // without recording its own error, the return code becomes 4.
        if(request.error == 0)
        {
            if (handleRequestPacket(request) == false)
            {
                if (request.error != 0)
                    errorCode = request.error;
                else
                    errorCode = 4;
            }
        }

        try
        {
            // The body is a single element. For example, a request missing sequenceid yields
            // <returncode>1</returncode>, and one that passes validation and handling yields
            // <returncode>0</returncode>.
            StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                  .append("<returncode>")
                  .append(errorCode)
                  .append("</returncode>");
            response.writeString(buffer.toString());
            response.setHeader("Content-Type", "text/xml");
            // Content-Length is read from the response size, so it must be set after writeString
            // has added the body.
            response.setHeader("Content-Length", Integer.toString(response.getSize()));
        }
        catch (Exception e)
        {
            // When the body cannot be built, the failure is only logged and the response is still
            // returned with the fields set below.
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: fail to build the response body
                SimpleLog.newBuffer("IDEAGateway", getName(), "getResponse")
                        .appendThrowable(e, false).flush();
            }
        }
        // Priority, parameters and version are copied from the request onto the response.
        response.priority = request.priority;
        response.setParameter(request.getParameter());
        response.setVersion(request.getVersion());
        response.setHeader("Server", "All rights reserved by www.gateway-vendor.example. Copyright (c) 2004 ~ 2012");
        return response;

	}
}
