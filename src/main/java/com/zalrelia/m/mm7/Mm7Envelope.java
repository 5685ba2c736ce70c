/*
 * Turns an MM7 SOAP envelope to and from bytes: a header carrying the transaction ID and a body
 * holding one MM7 PDU object. toBytes builds the XML text by hand around the body node from the
 * base class and encodes it in the envelope's encoding. fromBytes parses the bytes, takes the
 * encoding and transaction ID, then picks the PDU class from the body's element name and passes
 * the matched element to loadBody. The transaction ID is also carried by writeExternal and
 * readExternal after the base data.
 */
package com.zalrelia.m.mm7;

/** Wrapper for a MM7 SOAP envelope. */
public class Mm7Envelope extends com.zalrelia.soap.common.SoapEnvelopeBase
{
    /** A new MM7 envelope, initially empty.  */
    public Mm7Envelope()
    {
    }

    

    public void finalize()
    {
        super.finalize();
        transactionId = null;
    }
    


    // accessors

    public final String getTransactionId()
    {
        return transactionId;
    }


    public final void setTransactionId( String s )
    {
        transactionId = s;
    }


    /**
     * Casts the body to VersionedPdu, so a body of another type throws ClassCastException. With no
     * body this getter returns null and the setter below does nothing.
     */
    public final String getBodyValue()
    {
        VersionedPdu pdu = (VersionedPdu)getBody();

        if ( pdu != null )
            return pdu.getVersion();
        return null;
    }


    public final void setBodyValue( String s )
    {
        VersionedPdu pdu = (VersionedPdu)getBody();

        if ( pdu != null )
            pdu.setVersion( s );
    }

    

    public byte[] toBytes()
    {
        StringBuffer sb;

        sb = new StringBuffer();
        sb.append( "<?xml version=\"1.0\" encoding=\"" )
                .append( getEncoding() ).append( "\"?>" );
        sb.append( "<env:Envelope "
                + "xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\">" );
        sb.append( "<env:Header>" );
            // The TransactionID element is always written and marked mustUnderstand; with a null
            // or empty ID it is written as an empty element.
            sb.append( "<mm7:TransactionID "
                    + "xmlns:mm7=\"http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-6-MM7-1-0\" "
                    + "env:mustUnderstand=\"1\"" );
            if ( transactionId != null && transactionId.length() > 0 )
                sb.append( ">" ).append( transactionId ).append( "</mm7:TransactionID>" );
            else
                sb.append( "/>" );
        sb.append( "</env:Header>" );
        sb.append( "<env:Body>" );

        com.zalrelia.config.ConfigNode cn = getBodyNode();

        if ( cn != null ) {
            // The MM7 schema namespace is set as the default namespace on the body element, so the
            // PDU's child elements need no prefix.
            cn.setAttribute( "xmlns", "http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-6-MM7-1-0" );
            sb.append( cn.toXml() );
        }
        
        sb.append( "</env:Body>" );
        sb.append( "</env:Envelope>" );

        String xml = sb.toString();
        
        try {

            // An encoding name that Java doesn't support throws here. The failure is logged only
            // when the debug flag is on, and the method then returns null, so callers must check
            // the result.
            return xml.getBytes( getEncoding() );

        } catch ( Exception e ) {

            if ( com.zalrelia.log.DebugFlags.isEnabled(
                    -9219431387180826624L ) )
                com.zalrelia.log.SimpleLog.newBuffer(
                        "MM7Envelope", "getXML" )
                        .withException( e, false ).flush();

        }

        return null;
    }
    
    

    public final boolean fromBytes( byte[] xml )
    {
        com.zalrelia.config.XmlParser parser =
                new com.zalrelia.config.XmlParser();

        // parse xml, save node
        
        if ( !parser.parse( xml ) ) {

            if ( com.zalrelia.log.DebugFlags.isEnabled(
                    -9219431387180826624L ) )
                com.zalrelia.log.SimpleLog.newBuffer(
                        "MM7Envelope", "setXML" )
                        .withMessage( "fail to load xml !" ).flush();

            return false;
        }
        
        com.zalrelia.config.ConfigNode root =
                parser.getRootNode();

        if ( root == null ) {

            if ( com.zalrelia.log.DebugFlags.isEnabled(
                    -9219431387180826624L ) )
                com.zalrelia.log.SimpleLog.newBuffer(
                        "MM7Envelope", "setXML" )
                        .withMessage( "fail to load node !" ).flush();
            
            return false;
        }

        // save encoding

        String encoding = root.getChildValue( "encoding", null );

        // Without a non-empty encoding value the envelope keeps its earlier encoding.
        if ( encoding != null && encoding.length() > 0 )
            setEncoding( encoding );

        // save header

        com.zalrelia.config.ConfigNode cn = root.getChild( "Header" );

        // A missing Header leaves the transaction ID unchanged.
        if ( cn != null )
            transactionId = cn.getChildValue( "\\TransactionID", null );

        // save body

        cn = root.getChild( "Body" );

        if (   cn != null ) {

            // The first matching child in this fixed order decides the body class, and root is
            // reused to hold that child. SubmitRsp maps to StatusResponse rather than to a class
            // of its own.
            if ( ( root = cn.getChild( "SubmitReq" ) ) != null )
                setBody( new SubmitRequest() );
            else if ( ( root = cn.getChild( "SubmitRsp" ) ) != null )
                setBody( new StatusResponse() );
            else if ( ( root = cn.getChild( "DeliverReq" ) ) != null )
                setBody( new DeliverRequest() );
            else if ( ( root = cn.getChild( "DeliverRsp" ) ) != null )
                setBody( new DeliverResponse() );
            else if ( ( root = cn.getChild( "DeliveryReportReq" ) ) != null )
                setBody( new DeliveryReportRequest() );
            else if ( ( root = cn.getChild( "DeliveryReportRsp" ) ) != null )
                setBody( new DeliveryReportResponse() );
            else if ( ( root = cn.getChild( "ReadReplyReq" ) ) != null )
                setBody( new ReadReplyRequest() );
            else if ( ( root = cn.getChild( "ReadReplyRsp" ) ) != null )
                setBody( new ReadReplyResponse() );
            else if ( ( root = cn.getChild( "CancelReq" ) ) != null )
                setBody( new CancelRequest() );
            else if ( ( root = cn.getChild( "CancelRsp" ) ) != null )
                setBody( new CancelResponse() );
            else if ( ( root = cn.getChild( "ReplaceReq" ) ) != null )
                setBody( new ReplaceRequest() );
            else if ( ( root = cn.getChild( "ReplaceRsp" ) ) != null )
                setBody( new ReplaceResponse() );
            else if ( ( root = cn.getChild( "RSErrorRsp" ) ) != null )
                setBody( new RsErrorResponse() );
            else if ( ( root = cn.getChild( "VASPErrorRsp" ) ) != null )
                setBody( new VaspErrorResponse() );
            else if ( ( root = cn.getChild( "Fault" ) ) != null )
                setBody( new Fault() );

            // If no name matched, the last getChild left root null, so the method returns false
            // without calling setBody. Otherwise it returns loadBody's result, called after
            // setBody has installed the new object.
            if ( root != null )
                return loadBody( root );
        }

        return false;
    }

    

    /**
     * Holds the value of the header's TransactionID; it is null until set or read.
     */
    private String transactionId;


    public void writeExternal( java.io.ObjectOutput out )
            throws java.io.IOException
    {
        // The transaction ID follows the base data, and readExternal must read it at the same
        // position.
        super.writeExternal( out );
        com.zalrelia.ObjectWriter.write( out, transactionId );
    }


    public void readExternal( java.io.ObjectInput in )
            throws java.io.IOException
    {
        super.readExternal( in );
        transactionId = (String)com.zalrelia.SerialUtil.readSerialized( in );
    }
}
