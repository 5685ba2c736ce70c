/*
 * Carries an MM7 delivery response: the ResponseStatus data plus an optional service code. toNode
 * adds the ServiceCode element after the base's content and fromNode reads it back. writeExternal
 * and readExternal append the code to the base's stream at the same position.
 */
package com.zalrelia.m.mm7;

/** MM7 delivery response object. */
public final class DeliverResponse extends ResponseStatus
{
    /** A new delivery response object. */
    public DeliverResponse()
    {
        super( "DeliverRsp" );
    }


    /** @hidden */
    public final void finalize()
    {
        super.finalize();
        serviceCode = null;
    }


    /** @hidden */
    public final com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode cn;
        
        cn = super.toNode();

        // Null or empty codes are left out, so fromNode on such a node yields null, not an empty
        // string.
        if ( serviceCode != null && serviceCode.length() > 0 )
            cn.setChildValue( "ServiceCode", serviceCode );
        
        return cn;
    }


    /** @hidden */
    public final boolean fromNode( com.zalrelia.config.ConfigNode cn )
    {
        if ( !super.fromNode( cn ) )
            return false;

        // The element is read by name, so its position doesn't matter; an absent element sets the
        // code to null.
        serviceCode = cn.getChildValue( "\\ServiceCode", null );
        
        return true;
    }


    /** @hidden */
    public final void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        // The service code follows the base data here and in readExternal, and the two must stay
        // in step.
        super.writeExternal( out );
        com.zalrelia.ObjectWriter.write( out, serviceCode );
    }


    /** @hidden */
    public final void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        serviceCode = (String)com.zalrelia.SerialUtil.readSerialized( in );
    }


    /** @hidden */
    public final void dump( java.io.PrintWriter pw )
    {
        super.dump( pw );
        StringBuffer sb;
        
        sb = new StringBuffer();
        if (serviceCode != null && serviceCode.length() > 0 )
            sb.append( "\tServiceCode = \"" )
                    .append( serviceCode ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );
        pw.print( sb.toString() );
    }


    // instance properties

    /** @hidden */
    private String serviceCode;
}
