/*
 * Base for MM7 request bodies: it adds recipients, service code, linked ID, a relay timestamp,
 * priority, subject and a content reference to the ConfigurableMessage data. toNode and fromNode
 * map these to and from child elements, and subclasses such as DeliverRequest call them first
 * before handling their own. writeExternal and readExternal stream the same seven fields in one
 * shared order. Recipients, timestamp and content are separate objects, created lazily on first
 * set or when their element is read, while the routing peer is held only in memory.
 */
package com.zalrelia.m.mm7;

/** Body for an MM7 request message. */
public class RequestBody extends ConfigurableMessage
{
    /** A new request payload. */
    public RequestBody( String name )
    {
        super( name );
    }

    
    /** A new request payload from a message body node. */
    public RequestBody( final com.zalrelia.config.ConfigNode node )
    {
        super( node );
    }
    

    /** @hidden */
    public void finalize()
    {
        super.finalize();
        serviceCode = null;
        linkedId = null;
        timeStamp = null;
        priority = null;
        subject = null;
        content = null;
        recipients = null;
    }


    // service code accessors
    
    
    public final String getServiceCode()
    {
        return serviceCode;
    }


    public final void setServiceCode( String s )
    {
        serviceCode = s;
    }



    // routing peer accessors: the peer that the message is routed through; it has no element
    // of its own in the body


    public final com.zalrelia.address.PeerAddress getRoutingPeer()
    {
        return routingPeer;
    }


    public final void setRoutingPeer( com.zalrelia.address.PeerAddress peer )
    {
        routingPeer = peer;
    }



    // linked id accessors
    

    public final String getLinkedId()
    {
        return linkedId;
    }


    public final void setLinkedId( String s )
    {
        linkedId = s;
    }



    // relay timestamp accessors


    public final long getTimeStamp()
    {
        // Returns -1 when no timestamp has been set or read, so -1 marks an absent timestamp
        // rather than a real time.
        if ( timeStamp != null )
            return timeStamp.getTimeMillis();
        else
            return -1;
    }


    public final void setTimeStamp( long stamp )
    {
        // The MmsTimestamp is created on first use and then updated in place. This setter and
        // setTimeStampText share the same object, so whichever is called later wins.
        if ( timeStamp == null )
            timeStamp = new MmsTimestamp();

        timeStamp.setTimeMillis( stamp );
    }


    /** Sets the timestamp text. */
    public final void setTimeStampText( String text )
    {
        if ( timeStamp == null )
            timeStamp = new MmsTimestamp();

        timeStamp.setStandardTime( text );
    }



    // priority accessors


    public final String getPriority()
    {
        return priority;
    }


    public final void setPriority( String s )
    {
        // The priority is normalized through PriorityUtil both here and in fromNode, so the stored
        // value may differ from the argument.
        priority = PriorityUtil.normalizePriority( s );
    }



    // subject accessors


    public final String getSubject()
    {
        return subject;
    }


    public final void setSubject( String s )
    {
        subject = s;
    }


    
    // recipients accessors


    public final int getRecipientCount()
    {
        // No recipient list exists until the first addRecipient call or a Recipients element is
        // read. Until then the count is 0 and getRecipient returns null for any index.
        if ( recipients != null )
            return recipients.getCount();
        else
            return 0;
    }


    public final com.zalrelia.address.PeerAddress getRecipient( int i )
    {
        if ( recipients != null )
            return recipients.getRecipient( i );
        else
            return null;
    }


    public final void addRecipient( com.zalrelia.address.PeerAddress m )
    {
        if ( recipients == null )
            recipients = new RecipientAddresses();

        recipients.addRecipient( m );
    }


    // content accessors


    /** The href of the content, such as "cid:part1", or null without content. */
    public final String getContentId()
    {
        if ( content != null )
            return content.getReference();
        else
            return null;
    }


    public final void setContentId( String s )
    {
        // The content element is created on the first set.
        if ( content == null )
            content = new Content();

        content.setReference( s );
    }



    // public interface - message body
    

    /** @hidden */
    public com.zalrelia.config.ConfigNode toNode()
    {
        com.zalrelia.config.ConfigNode cn;
        
        cn = super.toNode();
        
        // Elements go out in this order: Recipients, ServiceCode, LinkedID, TimeStamp, Priority,
        // Subject, Content. Null or empty strings are skipped, and subclasses append theirs after
        // these.
        if ( recipients != null )
            cn.addChild( recipients.toNode() );
        if ( serviceCode != null && serviceCode.length() > 0 )
            cn.setChildValue( "ServiceCode", serviceCode );
        if ( this.linkedId != null && this.linkedId.length() > 0 )
            cn.setChildValue( "LinkedID", this.linkedId );
        // The timestamp text comes from MmsTimestamp.formatDateTimeNow, the same call dump uses.
        if ( timeStamp != null )
            cn.setChildValue( "TimeStamp", timeStamp.formatDateTimeNow() );
        if ( priority != null && priority.length() > 0 )
            cn.setChildValue( "Priority", priority );
        if ( subject != null && subject.length() > 0 )
            cn.setChildValue( "Subject", subject );

        if ( content != null )
            cn.addChild( content.toNode() );

        return cn;
    }


    /** @hidden */
    public boolean fromNode( com.zalrelia.config.ConfigNode cn )
    {
        if ( !super.fromNode( cn ) )
            return false;

        com.zalrelia.config.ConfigNode pn = cn.getChild( "Recipients" );
        
        if ( pn != null ) {

            recipients = new RecipientAddresses();

            // A Recipients or Content element that fails to parse makes the whole read return
            // false at once, leaving the fields read so far in place.
            if ( !recipients.fromNode( pn ) )
                return false;
        }

        String s = cn.getChildValue( "\\ServiceCode", null );

        this.serviceCode = s;

        this.linkedId = cn.getChildValue( "\\LinkedID", null );

        s = cn.getChildValue( "\\TimeStamp", null );

        // An absent or empty TimeStamp leaves any existing timestamp untouched. ServiceCode,
        // LinkedID, Priority and Subject, by contrast, are overwritten, with null when their
        // element is absent.
        if ( s != null && s.length() > 0 )
            setTimeStampText( s );

        this.priority = PriorityUtil.normalizePriority(
                cn.getChildValue( "\\Priority", null ) );

        this.subject = cn.getChildValue( "\\Subject", null );

        pn = cn.getChild( "Content" );

        if ( pn != null ) {

            content = new Content();

            if ( !content.fromNode( pn ) )
                return false;
        }

        return true;
    }

    /** @hidden */
    public void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        super.writeExternal( out );

        // Writes seven fields in this order; readExternal casts them back in the same order, so a
        // change to one method needs the same change in the other.
        com.zalrelia.ObjectWriter.write( out, serviceCode );
        com.zalrelia.ObjectWriter.write( out, linkedId );
        com.zalrelia.ObjectWriter.write( out, timeStamp );
        com.zalrelia.ObjectWriter.write( out, priority );
        com.zalrelia.ObjectWriter.write( out, subject );
        com.zalrelia.ObjectWriter.write( out, content );
        com.zalrelia.ObjectWriter.write( out, recipients );
    }


    /** @hidden */
    public void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );

        serviceCode = (String)com.zalrelia.SerialUtil.readSerialized( in );
        linkedId = (String)com.zalrelia.SerialUtil.readSerialized( in );
        timeStamp = (MmsTimestamp)com.zalrelia.SerialUtil.readSerialized( in );
        priority = (String)com.zalrelia.SerialUtil.readSerialized( in );
        subject = (String)com.zalrelia.SerialUtil.readSerialized( in );
        content = (Content)com.zalrelia.SerialUtil.readSerialized( in );
        recipients = (RecipientAddresses)com.zalrelia.SerialUtil.readSerialized( in );
    }


    /** @hidden */
    public void dump( java.io.PrintWriter pw )
    {
        super.dump( pw );

        if ( recipients != null )
            recipients.dump( pw );

        StringBuffer sb;

        sb = new StringBuffer();
        if ( serviceCode != null && serviceCode.length() > 0 )
            sb.append( "\tServiceCode = \"" ).append( serviceCode ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );
        if ( linkedId != null && linkedId.length() > 0 )
            sb.append( "\tLinkedID = \"" ).append( linkedId ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );
        if ( timeStamp != null )
            sb.append( "\tTimeStamp = \"" ).append( timeStamp.formatDateTimeNow() ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );
        // Priority is the one value printed without quotes.
        if ( priority != null && priority.length() > 0 )
            sb.append( "\tPriority = " ).append( priority )
                    .append( com.zalrelia.Constants.NEWLINE );
        if ( subject != null && subject.length() > 0 )
            sb.append( "\tSubject = \"" ).append( subject ).append( "\"" )
                    .append( com.zalrelia.Constants.NEWLINE );

        pw.print( sb.toString() );

        if ( content != null )
            content.dump( pw );
    }


    // body properties
    
    /** @hidden */
    private String serviceCode;
    
    /** @hidden */
    private String linkedId;
    
    /** @hidden */
    private MmsTimestamp timeStamp;
    
    /** @hidden */
    private String priority;
    
    /** @hidden */
    private String subject;
    
    /** @hidden */
    private Content content;
    
    /** @hidden */
    private RecipientAddresses recipients;

    /**
     * The routing peer is not touched by toNode, fromNode, writeExternal, readExternal, dump or
     * finalize. It is therefore not carried through serialization and must be set again after
     * readExternal.
     */
    private com.zalrelia.address.PeerAddress routingPeer;
}
