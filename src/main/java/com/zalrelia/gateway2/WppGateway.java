/*
 * Bridges internal messages and a WPP protocol over HTTP that has two commands: WPP_PS pushes and
 * Result_Notification reports. computeFlags derives which of the two may be exported from the
 * configured session types, and SmHttpGateway.initialize stores the result as the mask read by
 * hasSubmitMask and hasDeliverMask. createRequest uses that mask to build an outgoing WPP_PS or
 * Result_Notification. getMessage decodes incoming commands into messages through handler classes,
 * and getResponse answers them. setResponse copies the peer's status replies into the message's
 * schedule header. sequenceGenerator supplies the date-prefixed WPP_PS message ids, and its value
 * is persisted under SimpleSequence by loadFlux and saveFlux.
 */
package com.zalrelia.gateway2;

import com.zalrelia.HexFormat;
import com.zalrelia.SequenceCounter;
import com.zalrelia.SimpleTime;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.convert.wpp.DeliverHandler;
import com.zalrelia.message.convert.wpp.NotificationHandler;
import com.zalrelia.message.convert.wpp.ProvisionHandler;
import com.zalrelia.message.convert.wpp.SubmitHandler;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.wpp.envelope.ResultNotificationCommand;
import com.zalrelia.wpp.envelope.ResultNotificationResponseCommand;
import com.zalrelia.wpp.envelope.WppPsResponseCommand;
import com.zalrelia.wpp.envelope.WppPsCommand;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session2.WppSession;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.n.profile.DomainConfig;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.j.http.HttpResponse;
import com.zalrelia.http.packet.StatusCodes;
import com.zalrelia.properties.PropertiesCache;

import java.io.File;

/**
 * 实现WPP网关接口协议
 *
 */
public final class WppGateway extends SmHttpGateway
{
	/**
	 * Counter whose value, reduced to at most eight digits, forms the second half of each outgoing
	 * WPP_PS message id.
	 */
	private SequenceCounter sequenceGenerator;
	
	public WppGateway(String identity)
    {
		super("gateway.wpp", identity);
		sequenceGenerator = new SequenceCounter();
	}

	public final void finalize()
    {
		super.finalize();
        sequenceGenerator = null;
	}

    /**
     * 根据指定的套接口标识及抽象会话地址,创建回话对象
     * @param flags 用于指定会话特征的各种标志
     * @param typeName 抽象会话地址
     */
    public final Session createSession(int flags, String typeName)
    {
        // Uses the same naming scheme as the gateway's other sessions. Transmitter and receiver
        // types get a WppSession; any other type goes to the parent and skips setFlags and
        // setDirectory.
        String _name = new StringBuffer().append(getName())
                .append(".session[").append(HexFormat.toHex(flags)).append("]")
                .toString();
        Session session;

        if (SessionTypeChecks.isTransmitter(typeName) || SessionTypeChecks.isReceiver(typeName))
        {
            session = new WppSession(typeName, _name);
        }
        else
        {
            return(super.createSession(flags, typeName));
        }
        session.setFlags(flags);

        String address = HexFormat.toHex(flags);
        // Each flag set gets its own subdirectory under the gateway directory, named by the hex
        // form of the flags.
        session.setDirectory(new File(getDirectory(), address));
        return(session);
    }

    /**
     * 创建网关使用的传输对象
     * @param parent 配置节点
     * @return 传输对象
     */
    public final Transport toCredential(ConfigNode parent)
    {
        // Every call wraps the given configuration node in a new DomainConfig.
        return new DomainConfig(parent);
    }

    /**
     * 计算网关接口可以发送(submit)或者接收(delivery)的报文集合表
     * @return 计算得到的标志位集合,每一个标志位代表一种支持的报文
     */
	protected final int computeFlags()
    {
		int flags = 0;
		
		// Only session types with sessions configured count. A WPP_PS type sets bit 1 and a
		// Result_Notification type sets bit 2. For example, if only a WPP_PS type has 3 sessions, the
		// result is 1.
		for(int i = 0 ; i < SessionTypeNames.sessionTypes.length ; i ++)
        {
			String sessionType = SessionTypeNames.sessionTypes[i];
			if(get(sessionType) > 0)
			{
				flags |= (WppSession.checkSessionType(sessionType, "WPP_PS") ? 1 : 0);
				flags |= (WppSession.checkSessionType(sessionType, "Result_Notification") ? 2 : 0);
			}
		}
		// A result of 0 makes SmHttpGateway.initialize log that nothing is exportable, and both
		// hasSubmitMask and hasDeliverMask then return false.
		return(flags);
	}

    /**
     * 从属性文件中恢复序列号的历史数据
     * @param file 读取的文件
     */
    protected final boolean loadFlux(PropertiesCache file)
    {
        // The counter is restored before the parent loads its own data. When the file has no
        // SimpleSequence entry, the counter starts again at 1.
        sequenceGenerator.setValue(file.getLong("SimpleSequence", 1));
        return super.loadFlux(file);
    }

    /**
     * 保存对象运行时所使用的文件
     * @param file 写入的文件
     */
	protected final void saveFlux(PropertiesCache file)
    {
		super.saveFlux(file);
		// Stores the counter's current value, which loadFlux later sets back.
		file.set("SimpleSequence", new Long(sequenceGenerator.current()));
	}

	/**
	 * 根据WPP协议要求,创建网关接口的请求包
	 * @param message 底层数据中转对象
	 * @return 需要发送的数据报文包
	 */
	protected final SimplePacket createRequest(SimpleMessage message)
    {
        // The submit branch is tested first and takes only messages that are not delivery reports.
        // Reports go on to the deliver branch; a non-report message when only bit 2 is set is not
        // exported.
        if(hasSubmitMask() && !message.isDeliveryReport())
        {
            // A pushed message is made matchable against a later report, unlike outgoing reports
            // below, which are marked not matchable.
            message.setReportMatchable(true);
            // INFO: build WPP_PS request from message
            HttpRequest request = new HttpRequest();
            request.setPayload(new WppPsCommand());

            StringBuffer sequence = new StringBuffer();
            // The id is the first eight characters of the compact current time, followed by the
            // counter zero-padded to eight digits. For example, if nextLong returns 42, the
            // padding loop adds six zeros and the id ends in 00000042.
            sequence.append(SimpleTime.formatCompact(System.currentTimeMillis()).substring(0, 8));

            // The modulo keeps the counter below eight digits; for example, 123456789 becomes
            // 23456789.
            String counter = Long.toString(sequenceGenerator.nextLong() % 100000000L);
            // pad the counter to eight digits
            for (int count = 0; counter.length() + count < 8; count ++)
            {
                sequence.append('0');
            }
            sequence.append(counter);
            message.setMessageId(sequence.toString());

            // When SubmitHandler cannot fill the request, null is returned at once without trying
            // the deliver branch.
            if(SubmitHandler.handle(message, request))
            {
                return request;
            }
            return null;

        }
        if(hasDeliverMask())
        {
            message.setReportMatchable(false);
            // With the deliver bit set, messages that are not reports skip this block and reach
            // the log and null below.
            if(message.isDeliveryReport())
            {
                // INFO: build deliver request from message
                HttpRequest request = new HttpRequest();
                request.setPayload(new ResultNotificationCommand());
                if(DeliverHandler.handle(message, request))
                {
                    return request;
                }
                return null;
            }
        }
        if(DebugFlags.isEnabled(-9219149912204115968L))
        {
            // OUT: message is not exportable
            SimpleLog.newBuffer("WPPGateway", getName(), "getRequest")
                .appendLine("message is not exportable !").flush();
        }
		return(null);
	}

    /**
     * 根据WPP协议要求,将网关接口的请求包转换为消息对象
     * @param packet 远端传回的待解码的报文包
     * @return 本地使用的数据模型
     */
	protected final SimpleMessage getMessage(SimplePacket packet)
    {
        // The envelope text selects the handler. A missing, empty or unknown envelope is only
        // logged and yields null.
        String envelope = ((HttpRequest) packet).getEnvelopeText();
		if(envelope != null && envelope.length() > 0)
        {
            if(envelope.equals("WPP_PS"))
            {
                // INFO: fill the message from WPP_PS request
                HttpRequest http = (HttpRequest) packet;
                SimpleMessage pstn = new SimpleMessage();
                pstn.setServiceProvider(new SsmpMessageBody());
                pstn.setSourceGatewayName(this.getName());
                // ProvisionHandler fills the message from the WPP_PS request; if it fails, no
                // message is returned.
                if(ProvisionHandler.handle(pstn, http))
                {
                    return pstn;
                }
                return null;
            }
            else if(envelope.equals("Result_Notification"))
            {
                // INFO: fill the message from Result_Notification request
                HttpRequest http = (HttpRequest) packet;
                SimpleMessage pstn = new SimpleMessage();
                pstn.setServiceProvider(new SsmpMessageBody());
                pstn.setSourceGatewayName(this.getName());
                // NotificationHandler fills the message from the Result_Notification request; if
                // it fails, no message is returned.
                if(NotificationHandler.handle(pstn, http))
                {
                    return pstn;
                }
                return null;
            }
            else if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: command is not supported
                SimpleLog.newBuffer("WPPGateway", getName(), "getMessage")
                    .newLine().append("command(").append(envelope)
                    .append(") not supported !").flush();
            }
        }
        else if(DebugFlags.isEnabled(-9219149912204115968L))
        {
            // OUT: command is missing
            SimpleLog.newBuffer("WPPGateway", getName(), "getMessage")
                .appendLine("fail to get command of provision. !").flush();
        }
		return(null);
	}

    /**
     * 提取从远端服务器返回的响应包的参数,并填入管理对象的相应字段
     * @param data 转发模块的中转对象
     * @param packet 远端传输回本地的报文包
     * @return 如果报文包解码成功返回true,否则返回false
     */
	protected final boolean setResponse(SimpleMessage data, SimplePacket packet)
    {
		// Becomes true only for the two known response envelopes; any other envelope leaves the
		// message unchanged and returns false.
		boolean result = false;
        String envelope = ((HttpResponse) packet).getEnvelopeText();
        if(envelope != null && envelope.length() > 0)
        {
            if(envelope.equals("WPP_PS_RESPONSE"))
            {
				HttpResponse http = (HttpResponse) packet;
				int status = http.getStatus();
                HeaderBuilder mta = data.ensureScheduleInfo();
                // A push's Result_Notification names it by its message id, the timing label.
                mta.setMessageId(data.getTimingLabel());
                // On HTTP 202 the status and text come from the WPP_PS_RESPONSE body. Any other
                // HTTP status is stored as it is, with its reason phrase from StatusCodes; for
                // example, 404 is stored as status 404.
                if(status != 202)
                {
                    mta.setStatus(status);
                    mta.setStatusText(StatusCodes.reasonPhrase(status));
                }
                else
                {
                    WppPsResponseCommand content = (WppPsResponseCommand) http.getEnvelopeContent();
                    mta.setStatus(content.getCode());
                    mta.setStatusText(content.getDesc());
                }
                result = true;
            }
            else if(envelope.equals("Result_Notification_Response"))
            {
                HttpResponse http = (HttpResponse) packet;
                // The envelope content is cast to the response command that matches the envelope
                // name.
                ResultNotificationResponseCommand content = (ResultNotificationResponseCommand) http.getEnvelopeContent();
                HeaderBuilder mta = data.ensureScheduleInfo();
                mta.setStatus(content.getCode());
                mta.setMessageId(data.getTimingLabel());
                mta.setStatusText(content.getDesc());
                result = true;
            }
            else if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: command is not supported
                SimpleLog.newBuffer("WPPGateway", getName(), "setResponse")
                    .newLine().append("command(").append(envelope)
                    .append(") not supported !").flush();
            }
        }
        else if(DebugFlags.isEnabled(-9219149912204115968L))
        {
            // OUT: command is missing
            SimpleLog.newBuffer("WPPGateway", getName(), "setResponse")
                .appendLine("fail to get command from packet !").flush();
        }
		return(result);
	}

    /**
     * Creates an empty response that carries the request's sequence number, so the reply pairs
     * with its request.
     */
    private HttpResponse buildResponse(HttpRequest request)
    {
        int sequence = request.sequence;
        HttpResponse response = new HttpResponse(sequence);
        return response;
    }

    /**
     * 根据WPP协议要求,创建网关接口的应答包
     */
	protected final SimplePacket getResponse(SimplePacket packet)
	{
		HttpResponse result = null;
		HttpRequest request = (HttpRequest) packet;
        String envelope = request.getEnvelopeText();
        if(envelope != null && envelope.length() > 0)
        {
            // Runs for any non-empty envelope, including unsupported ones that then return null. A
            // failure is recorded as error 500, which both branches below check.
            if(handleRequestPacket(request) == false)
            {
                request.error = 500;
            }
            if(envelope.equals("WPP_PS"))
            {
                // IMPLEMENT: response to WPP client
                result = buildResponse(request);
                // WPP_PS is answered with 202 and Result_Notification with 200, unless the error
                // is 500. Any other nonzero error still gets the success status but carries that
                // code in the body.
                result.setStatus(
                    (request.error != 500) ? 202 : 500
                );
                if(result != null)
                {
                    int error = request.error;
                    WppPsResponseCommand content = new WppPsResponseCommand();
                    // An error of 0 gives code 0 and Success. An error of 500 gives code 500 with
                    // the reason phrase from StatusCodes.
                    if(error == 0)
                    {
                        content.setCode(0);
                        content.setDesc("Success");
                    }
                    else
                    {
                        content.setCode(error);
                        content.setDesc(StatusCodes.reasonPhrase(error));
                    }
                    result.setPayload(content);
                }
            }
            else if(envelope.equals("Result_Notification"))
            {
                // IMPLEMENT: response to WPP client
                result = buildResponse(request);
                result.setStatus(
                    (request.error != 500) ? 200 : 500
                );
                if(result != null)
                {
                    // Builds the same code and description pair as the WPP_PS branch, inside a
                    // Result_Notification_Response payload.
                    int error = request.error;
                    ResultNotificationResponseCommand content = new ResultNotificationResponseCommand();
                    if(error == 0)
                    {
                        content.setCode(0);
                        content.setDesc("Success");
                    }
                    else
                    {
                        content.setCode(error);
                        content.setDesc(StatusCodes.reasonPhrase(error));
                    }
                    result.setPayload(content);
                }
            }
            else
            {
                if(DebugFlags.isEnabled(-9219149912204115968L))
                {
                    // OUT: command is not supported
                    SimpleLog.newBuffer("WPPGateway", getName(), "getResponse")
                        .newLine().append("invalid command(").append(envelope).append(") !")
                        .flush();
                }
                return null;
            }
            if(result != null)
            {
                // Priority, session info and version are copied from the request so the response
                // travels back the same way.
                result.priority = request.priority;
                result.setSessionInfo(request.getSessionInfo());
                result.setVersion(request.getVersion());
            }
        }
        else
        {
            if(DebugFlags.isEnabled(-9219149912204115968L))
            {
                // OUT: not provision & notification request
                SimpleLog.newBuffer("WPPGateway", getName(), "getResponse")
                    .appendLine("invalid provision command !").flush();
            }
        }
		// Null when the envelope is missing or empty; otherwise the response built for WPP_PS or
		// Result_Notification.
		return(result);
	}

	
}
