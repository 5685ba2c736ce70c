/*
 * Holds one MM7 Status element: a status code, a status text and optional details, all plain
 * strings. toNode writes the non-empty ones as child elements and fromNode reads them back by
 * name, so a round trip turns empty strings into null. writeExternal and readExternal use their
 * own field order, text then code then details, which differs from the XML order and must stay the
 * same between the two.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.soap.BaseSoapMessage;

/** MM7 status element holding a status code, text and details. */
public final class MmsStatus extends BaseSoapMessage
{
    private String statusCode;
    private String statusText;
    private String details;
    
    
    /**
     * Creates an empty status; all three fields stay null until set or read.
     */
    public MmsStatus()
    {
        super( "Status" );
    }
    
    
    /**
     * Sets code s and text t, while details stay null. StatusCodes builds its constants this way,
     * for example code "1000" with text "success".
     */
    public MmsStatus( String s, String t )
    {
        super( "Status" );
        statusCode = s;
        statusText = t;
    }
    
    
    public final void finalize()
    {
        super.finalize();
        details = null;
        statusCode = null;
        statusText = null;
    }
    
    
    public final String getDetails()
    {
        return details;
    }
    
    public final void setDetails( String s )
    {
        details = s;
    }
    
    public final String getStatusCode()
    {
        return statusCode;
    }
    
    public final void setStatusCode( String s )
    {
        statusCode = s;
    }
    
    public final String getStatusText()
    {
        return statusText;
    }
    
    public final void setStatusText( String s )
    {
        statusText = s;
    }
    
    
    /** @hidden */
    public final com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode node;
        
        node = super.toNode();
        // In the schema's order: StatusCode, StatusText, Details. Null or empty values are
        // skipped, so an empty string never appears as an empty element.
        if ( statusCode != null && statusCode.length() > 0 )
            node.setChildValue( "StatusCode", statusCode );
        if ( statusText != null && statusText.length() > 0 )
            node.setChildValue( "StatusText", statusText );
        if ( details != null && details.length() > 0 )
            node.setChildValue( "Details", details );
        
        return node;
    }


    /** @hidden */
    public final boolean fromNode( com.zalrelia.config.ConfigNode cn )
    {
        if ( !super.fromNode( cn ) )
            return false;
        // Lookups are by name, so this order need not follow toNode, and any absent element sets
        // its field to null.
        statusText = cn.getChildValue( "\\StatusText", null );
        statusCode = cn.getChildValue( "\\StatusCode", null );
        details = cn.getChildValue( "\\Details", null );
        return true;
    }


    /** @hidden */
    public final void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        super.writeExternal( out );
        // The order is statusText, statusCode, details; readExternal reads them in this same
        // order.
        com.zalrelia.ObjectWriter.write( out, statusText );
        com.zalrelia.ObjectWriter.write( out, statusCode );
        com.zalrelia.ObjectWriter.write( out, details );
    }


    /** @hidden */
    public final void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        // This must mirror writeExternal field for field, or the strings would land in the wrong
        // fields.
        statusText = (String)com.zalrelia.SerialUtil.readSerialized( in );
        statusCode = (String)com.zalrelia.SerialUtil.readSerialized( in );
        details = (String)com.zalrelia.SerialUtil.readSerialized( in );
    }

    
    /** @hidden */
    public final void dump( java.io.PrintWriter pw )
    {
        // Unlike toNode, a null field prints here as the text null inside the quotes.
        super.dump( pw );
        StringBuffer sb;
        
        sb = new StringBuffer();
        sb.append( "\tstatusText = \"" )
                .append( statusText ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        sb.append( "\tstatusCode = \"" )
                .append( statusCode ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        sb.append( "\tdetail = \"" )
                .append( details ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        pw.print( sb.toString() );
    }
}
