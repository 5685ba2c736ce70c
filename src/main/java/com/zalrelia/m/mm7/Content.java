package com.zalrelia.m.mm7;

import com.zalrelia.soap.BaseSoapMessage;

/** Object wrapper for a MMS PDU content element. */
public final class Content extends BaseSoapMessage
{
    private String reference;
    /**
     * True, the schema's default, on a new object, as fromNode reads an absent attribute.
     */
    private boolean allowAdaptations = true;


    /** A new PDU content wrapper. */
    public Content()
    {
        super( "Content" );
    }


    /** @hidden */
    public final void finalize()
    {
        super.finalize();
        reference = null;
    }


    public final String getReference()
    {
        return reference;
    }


    public final void setReference( String s )
    {
        reference = s;
    }


    /** @hidden */
    public final com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode node;
        
        node = super.toNode();
        // A null or empty reference leaves out the href attribute.
        if ( reference != null && reference.length() > 0 )
            node.setAttribute( "href", reference );
        // The attribute is written only when the flag is false, since its absence reads as true.
        if ( !allowAdaptations )
            node.setAttribute( "allowAdaptations",
                    Boolean.toString( allowAdaptations ) );
        return node;
    }


    /** @hidden */
    public final boolean fromNode( com.zalrelia.config.ConfigNode node )
    {
        if ( !super.fromNode( node ) )
            return false;
        // Reads the two names that toNode writes as attributes. An absent allowAdaptations
        // reads as true.
        reference = node.getChildValue( "\\.href", null );
        allowAdaptations = node.getChildBoolean( "\\.allowAdaptations", true );
        return true;
    }


    /** @hidden */
    public final void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        // The order reference, then flag, must match readExternal.
        super.writeExternal( out );
        com.zalrelia.ObjectWriter.write( out, reference );
        out.writeBoolean( allowAdaptations );
    }


    /** @hidden */
    public final void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        reference = (String)com.zalrelia.SerialUtil.readSerialized( in );
        allowAdaptations = in.readBoolean();
    }


    /** @hidden */
    public final void dump( java.io.PrintWriter pw )
    {
        // A null reference prints as null inside the quotes.
        super.dump( pw );
        StringBuffer sb;
        
        sb = new StringBuffer();
        sb.append( "\treference = \"" )
                .append( reference ).append( "\"" )
                .append( com.zalrelia.Constants.NEWLINE );
        sb.append( "\tallowAdaptations = " )
                .append( allowAdaptations )
                .append( com.zalrelia.Constants.NEWLINE );
        pw.print( sb.toString() );
    }
}
