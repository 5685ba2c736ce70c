/*
 * Carries an MM7 delivery request: the base request fields from RequestBody plus a sender, a relay
 * server ID and a reply-charging ID. toNode and fromNode map these to and from a ConfigNode,
 * calling the base first so that its elements come before the three added here. writeExternal and
 * readExternal stream the same three fields in a fixed order that the two methods must share. The
 * two addresses are kept as PeerAddress objects but travel in XML as their plain address text
 * only.
 */
package com.zalrelia.m.mm7;

/** MM7 delivery request object. */
public final class DeliverRequest extends RequestBody
{
    /** A new delivery request object. */
    public DeliverRequest()
    {
        super( "DeliverReq" );
    }


    /** @hidden */
    public final void finalize()
    {
        super.finalize();
        replyCharging = null;
        sender = null;
        mmsRelayServerId = null;
    }


    // accessors


    public final String getMmsRelayServerId()
    {
        return mmsRelayServerId;
    }


    public final void setMmsRelayServerId( String s )
    {
        mmsRelayServerId = s;
    }


    public final com.zalrelia.address.PeerAddress getReplyCharging()
    {
        return replyCharging;
    }


    public final void setReplyCharging( com.zalrelia.address.PeerAddress m )
    {
        replyCharging = m;
    }


    public final com.zalrelia.address.PeerAddress getSender()
    {
        return sender;
    }


    public final void setSender( com.zalrelia.address.PeerAddress m )
    {
        sender = m;
    }


    /** @hidden */
    public final com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode cn;
        
        // The base node already holds the RequestBody elements, so Sender, MMSRelayServerID and
        // ReplyChargingID are appended after them, and only the address text of each PeerAddress
        // is written.
        cn = super.toNode();
        if ( sender != null )
            cn.setChildValue( "Sender", sender.getAddress() );
        if ( mmsRelayServerId != null && mmsRelayServerId.length() > 0 )
            cn.setChildValue( "MMSRelayServerID", mmsRelayServerId );
        if ( replyCharging != null )
            cn.setChildValue( "ReplyChargingID", replyCharging.getAddress() );
        return cn;
    }


    /** @hidden */
    public final boolean fromNode( com.zalrelia.config.ConfigNode cn )
    {
        if ( !super.fromNode( cn ) )
            return false;

        String s;

        // A PeerAddress is built only for a non-empty value, so an absent or empty ReplyChargingID
        // or Sender leaves the field as it was, which is null on a new object. MMSRelayServerID,
        // by contrast, is assigned whatever is read, including null.
        if ( ( s = cn.getChildValue( "\\ReplyChargingID", null ) ) != null
                && s.length() > 0 ) {
            replyCharging = new com.zalrelia.address.PeerAddress();
            replyCharging.setAddress( s );
        }
        if ( ( s = cn.getChildValue( "\\Sender", null ) ) != null
                && s.length() > 0 ) {
            sender = new com.zalrelia.address.PeerAddress();
            sender.setAddress( s );
        }
        mmsRelayServerId = cn.getChildValue( "\\MMSRelayServerID", null );

        return true;
    }


    /** @hidden */
    public final void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        // The order is replyCharging, sender, mmsRelayServerId after the base data; readExternal
        // reads them in exactly this order, so the two methods must change together.
        super.writeExternal( out );
        com.zalrelia.ObjectWriter.write( out, replyCharging );
        com.zalrelia.ObjectWriter.write( out, sender );
        com.zalrelia.ObjectWriter.write( out, mmsRelayServerId );
    }


    /** @hidden */
    public final void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        replyCharging = (com.zalrelia.address.PeerAddress)
                com.zalrelia.SerialUtil.readSerialized( in );
        sender = (com.zalrelia.address.PeerAddress)
                com.zalrelia.SerialUtil.readSerialized( in );
        mmsRelayServerId = (String)com.zalrelia.SerialUtil.readSerialized( in );
    }


    /** @hidden */
    public final void dump( java.io.PrintWriter pw )
    {
        super.dump( pw );
        StringBuffer sb;
        
        sb = new StringBuffer();
        // The relay server ID is printed only when non-empty, and the two addresses are then
        // printed by their own dumpWithName after the buffered text.
        if ( mmsRelayServerId != null && mmsRelayServerId.length() > 0 )
            sb.append( "\tMMSRelayServerID = \"" )
                    .append( mmsRelayServerId ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );
        pw.print( sb.toString() );
        if ( sender != null )
            sender.dumpWithName( "Sender", pw );
        if ( replyCharging != null )
            replyCharging.dumpWithName( "ReplyCharingID", pw );
    }


    // instance properties

    /** @hidden */
    private String mmsRelayServerId;

    /** @hidden */
    private com.zalrelia.address.PeerAddress replyCharging;

    /** @hidden */
    private com.zalrelia.address.PeerAddress sender;
}
