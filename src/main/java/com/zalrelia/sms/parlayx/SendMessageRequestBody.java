/*
 * Send request body built on SoapSendSmsLogo that adds an optional receiptRequest child. toNode
 * appends that child after the base content under the Parlay X sms send default namespace, and
 * fromNode parses it after the base fields.
 */
package com.zalrelia.sms.parlayx;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.common.sms.SoapSendSmsLogo;

/**
 * 短信下行请求的消息体
 */
public final class SendMessageRequestBody extends SoapSendSmsLogo
{
	public SendMessageRequestBody(  )
	{
	    super(  );
	}

    public final ConfigNode toNode(  )
    {
	    ConfigNode ret = super.toNode(  );

        ret.setAttribute( "xmlns", "http://www.csapi.org/schema/parlayx/sms/send/v2_0/local" );

        if( receiptRequest != null )
            ret.addChild( receiptRequest.toNode() );

        return ret;
    }

	public final boolean fromNode( ConfigNode src )
	{
        // 缺省父类的处理
        if( !super.fromNode( src ) )
            return false;

        ConfigNode node = null;

        // receiptRequest is replaced only when the element is present; otherwise the field keeps
        // its earlier value. If the child fails to parse, false is returned with the partly read
        // object already assigned.
        if( ( node = src.getChild( "receiptRequest" ) ) != null )
        {
            receiptRequest = new ReceiptRequest(  );
            if( !receiptRequest.fromNode( node ) )
                return false;
        }

		return true;
	}
};
