/*
 * Inbound SMS notification body that sets the Parlay X sms notification namespace as the default
 * xmlns on the node built by its base class. Parsing is inherited unchanged.
 */
package com.zalrelia.sms.parlayx;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapNotifySmsReception;

/**
 * 上行短信的通知消息体
 */
public final class NotifyMessageReceptionBody extends SoapNotifySmsReception
{
    public NotifyMessageReceptionBody(  )
    {
        super(  );
    }

    public final ConfigNode toNode(  )
    {
        ConfigNode ret = super.toNode(  );

        ret.setAttribute( "xmlns", "http://www.csapi.org/schema/parlayx/sms/notification/v2_0/local" );

        return ret;
    }
};
