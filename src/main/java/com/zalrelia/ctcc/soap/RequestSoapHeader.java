/*
 * Header record for request messages, laid out like the notify header but with the password under
 * spPassword, no spRevId, and multicastMessaging both written and read. toNode skips null or empty
 * strings, and fromNode fills every field from its child element, defaulting to null or false.
 * dump prints the values with the password masked. CtccEnvelope.fromBytes installs this class when
 * a Header carries a RequestSOAPHeader child.
 */
package com.zalrelia.ctcc.soap;

import com.zalrelia.Constants;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.RecordFields;

import java.io.PrintWriter;

/**
 * 请求消息使用的 SOAPHeader
 *
 */
public final class RequestSoapHeader extends RecordFields
{
    public RequestSoapHeader(  )
    {
        // RequestSOAPHeader is the element name CtccEnvelope.fromBytes matches under Header.
        super( "comm3", "RequestSOAPHeader" );
    }

    public final ConfigNode toNode(  )
    {
        ConfigNode ret = super.toNode(  );

        // 写入一些数据
        if( san != null && san.length(  ) > 0 )
            ret.addText( "SAN", san );
        if( spId != null && spId.length(  ) > 0 )
            ret.addText( "spId", spId );
        // Only a non-empty password is written; an empty string is treated the same as null.
        if( password != null && password.length(  ) > 0 )
            ret.addText( "spPassword", password );
        if( timeStamp != null && timeStamp.length(  ) > 0 )
            ret.addText( "timeStamp", timeStamp );

        if( productId != null && productId.length(  ) > 0 )
            ret.addText( "productId", productId );
        if( oa != null && oa.length(  ) > 0 )
            ret.addText( "OA", oa );
        if( linkId != null && linkId.length(  ) > 0 )
            ret.addText( "linkId", linkId );

        // The flag is written unconditionally, so every serialised request header carries it as
        // "true" or "false".
        ret.addText( "multicastMessaging", String.valueOf( multicastMessaging ) );

        return ret;
    }

    public final boolean fromNode( ConfigNode src )
    {
        if( !super.fromNode( src ) )
            return false;

        // 开始读取
        san = src.getString( "\\SAN", null );
        spId = src.getString( "\\spId", null );
        password = src.getString( "\\spPassword", null );
        timeStamp = src.getString( "\\timeStamp", null );

        productId = src.getString( "\\productId", null );
        oa = src.getString( "\\OA", null );
        linkId = src.getString( "\\linkId", null );

        // false is passed as the default for a missing multicastMessaging element.
        multicastMessaging = src.getBoolean( "\\multicastMessaging", false );

        return true;
    }

    public final void dump( PrintWriter writer )
    {
        super.dump( writer );

        StringBuffer buffer = new StringBuffer(  );

        buffer.append( "\tSAN = \"" ).
        append( san ).append( "\"" ).append( Constants.NEWLINE );

        buffer.append( "\tspId = \"" ).
        append( spId ).append( "\"" ).append( Constants.NEWLINE );

        // 密码不以明文输出
        buffer.append( "\tspPassword = \"" ).
        append( password != null ? "******" : null ).append( "\"" ).append( Constants.NEWLINE );
        buffer.append( "\ttimeStamp = \"" ).
        append( timeStamp ).append( "\"" ).append( Constants.NEWLINE );

        buffer.append( "\tproductId = \"" ).
        append( productId ).append( "\"" ).append( Constants.NEWLINE );
        buffer.append( "\tOA = \"" ).
        append( oa ).append( "\"" ).append( Constants.NEWLINE );
        buffer.append( "\tlinkId = \"" ).append( linkId ).append( "\"" ).append( Constants.NEWLINE );

        // The flag prints unquoted as true or false, unlike the quoted string fields above, where
        // a null value shows as null.
        buffer.append( "\tmulticastMessaging = " ).append( multicastMessaging ).append( Constants.NEWLINE );
        writer.print( buffer.toString(  ) );
    }
};
