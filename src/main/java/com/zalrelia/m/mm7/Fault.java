/*
 * Wraps a SOAP fault: a fault code, a fault string and an optional detail holding an MM7 error
 * response. toNode writes faultcode and faultstring and nests the detail's own node inside a
 * detail element. fromNode reverses this, choosing the detail class from the element it finds.
 * writeExternal and readExternal stream the three fields in one shared order after the
 * VersionedPdu data.
 */
package com.zalrelia.m.mm7;

/** Object wrapper for a MMS fault PDU. */
public final class Fault extends VersionedPdu
{
    /** A new fault PDU wrapper. */
    public Fault()
    {
        super( "Fault" );
    }


    /** @hidden */
    public final void finalize()
    {
        super.finalize();
        detail = null;
        faultCode = null;
        faultString = null;
    }


    // accessor

    public final ResponseStatus getDetail()
    {
        return detail;
    }

    public final void setDetail( ResponseStatus s )
    {
        detail = s;
    }

    public final String getFaultString()
    {
        return faultString;
    }


    /** @hidden */
    public final com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode cn, dn;
        
        cn = super.toNode();
        // Null or empty strings are omitted, and the detail goes last, one level down, as the
        // response element inside detail.
        if ( faultCode != null && faultCode.length() > 0 )
            cn.setChildValue( "faultcode", faultCode );
        if ( faultString != null && faultString.length() > 0 )
            cn.setChildValue( "faultstring", faultString );
        
        if ( detail != null ) {

            dn = new com.zalrelia.config.ConfigNode( "detail" );
            dn.addChild( detail.toNode() );

            cn.addChild( dn );
        }
        
        return cn;
    }


    /** @hidden */
    public final boolean fromNode( com.zalrelia.config.ConfigNode cn )
    {
        if ( !super.fromNode( cn ) )
            return false;

        this.faultCode = cn.getChildValue( "\\faultcode", null );
        faultString = cn.getChildValue( "\\faultstring", null );

        com.zalrelia.config.ConfigNode dn = cn.getChild( "detail" );
        if ( dn != null ) {

            // RSErrorRsp is checked before VASPErrorRsp, so if both were present the first would
            // win. The variable cn is reused to hold the matched child, and detail is then filled
            // from it. A detail element with neither child leaves detail as it was, which is null
            // on a new object.
            cn = dn.getChild( "RSErrorRsp" );
            if ( cn != null )
                detail = new RsErrorResponse();
            else {
                cn = dn.getChild( "VASPErrorRsp" );
                if ( cn != null )
                    detail = new VaspErrorResponse();
            }
            if ( detail != null )
                detail.fromNode( cn );

        }
        
        return true;
    }


    /** @hidden */
    public final void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        // The order is faultCode, faultString, detail; readExternal reads them in this same order
        // and casts the third back to ResponseStatus.
        super.writeExternal( out );
        com.zalrelia.ObjectWriter.write( out, faultCode );
        com.zalrelia.ObjectWriter.write( out, faultString );
        com.zalrelia.ObjectWriter.write( out, detail );
    }


    /** @hidden */
    public final void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        faultCode = (String)com.zalrelia.SerialUtil.readSerialized( in );
        faultString = (String)com.zalrelia.SerialUtil.readSerialized( in );
        detail = (ResponseStatus)com.zalrelia.SerialUtil.readSerialized( in );
    }


    /** @hidden */
    public final void dump( java.io.PrintWriter pw )
    {
        super.dump( pw );
        StringBuffer sb;
        
        sb = new StringBuffer();
        sb.append( "\tfaultCode = \"" )
                .append( faultCode ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        sb.append( "\tfaultString = \"" )
                .append( faultString ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        pw.print( sb.toString() );
        
        // The detail prints its own lines after the two fault fields.
        if ( detail != null )
            detail.dump( pw );
    }


    // instance properties

    /** @hidden */
    private String faultCode, faultString;

    /** @hidden */
    private ResponseStatus detail;
}
