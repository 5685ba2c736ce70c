/*
 * Send response body that serialises as its SoapSendSmsResponse base does, plus a default xmlns
 * for the Parlay X sms send namespace. fromNode is inherited.
 */
package com.zalrelia.sms.parlayx;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;

/**
 * 短信下行响应的消息体
 */
public final class SendMessageBody extends SoapSendSmsResponse
{
    public SendMessageBody(  )
    {
        super(  );
    }

    public final ConfigNode toNode(  )
    {
        ConfigNode ret = super.toNode(  );

        ret.setAttribute( "xmlns", "http://www.csapi.org/schema/parlayx/sms/send/v2_0/local" );

        return ret;
    }
};
