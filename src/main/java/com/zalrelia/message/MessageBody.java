/*
 * A message body built on FilePart whose header is a MessageHeader, which gives it a subject. read
 * and write either walk boundary-delimited child parts or, for a single-part body, move the
 * content as binary or text chosen by the transfer encoding. findOrAddPart finds the SSMP options
 * part among the child parts and can append one.
 */
package com.zalrelia.message;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;

//	------------------------------------------------------------------------------------------------------------------------------

public class MessageBody extends FilePart
//	===============================================================================================================
{
    //	..............................................................
    protected MultipartHeader createHeader () { return new MessageHeader (); }

    //	..............................................................
    public final String getSubject ()
//	----------------------------------------------------------------------
    {
        // Without a header the subject is null; the cast relies on the header coming from
        // createHeader.
        MessageHeader mh = (MessageHeader) getHeader ();
        if (mh != null)
            return mh.getGeneralSubject ();

        return null;
    }

    //	..............................................................
    public final void setSubject (String subject)
//	----------------------------------------------------------------------
    {
        MessageHeader mh = (MessageHeader) getHeader ();
        // With no header the subject is dropped without any error.
        if (mh != null)
            mh.setGeneralSubject (subject);
    }

    //	..............................................................
    public final SsmpOptionsHeader findOrAddPart (boolean addAnyway)
//	----------------------------------------------------------------------
    {
        int count = getPartCount ();

        // Returns the first options part in part order; any later options part is never reached.
        for (int index = 0; index < count; index++)
        {
            FilePart fp = getPart (index);

            if (fp instanceof SsmpOptionsHeader)
                return (SsmpOptionsHeader) fp;
        }

        // With addAnyway false, a body without options is left unchanged and the caller gets null.
        if (!addAnyway)
            return null;

//	append a new options part to the multipart body
        SsmpOptionsHeader smh = new SsmpOptionsHeader ();
        // The new part goes through addPart, so the next call finds it in the scan and adds no
        // second one.
        addPart (smh);

        return smh;
    }

    /**
     * Both aliases pass the flag straight to findOrAddPart.
     */
    public final SsmpOptionsHeader getOptions (boolean addAnyway) { return findOrAddPart (addAnyway); }

    public final SsmpOptionsHeader getOptionsHeader (boolean addAnyway) { return findOrAddPart (addAnyway); }

    //	..............................................................
    public void read (java.io.InputStream is) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // The header is checked before the multipart test, so a multipart read also fails when no
        // header exists.
        MultipartHeader mh = getHeader ();
        if (mh == null)
            throw new java.io.IOException ("fail to get message header");

//	check multipart
        if (ContentTypes.isMultipart (getContentType ()))
        {
            String bdy = getBoundary (); //	getting boundary
            if (bdy != null && bdy.length () > 0)
            {
                // Reads line by line until end of stream or the closing boundary line; any other
                // line that is not an opening boundary, such as a preamble, is skipped.
                for (String line; (line = SerialUtil.readLine (is)) != null && !line.equals (getEndBoundaryLine ());)
                {
                    if (line.equals (getBoundaryLine ()))
                    {
                        // Each part gets the parent's boundary and reads from the same stream, and
                        // the loop resumes reading wherever fp.read leaves it.
                        FilePart fp = new FilePart ();
                        fp.setBoundary (getBoundary ()); //	setting boundary

                        fp.read (is);
                        addPart (fp);
                    }
                }

                return;
            }

            // A multipart content type with a null or empty boundary cannot be split, so the read
            // fails here.
            throw new java.io.IOException ("message boundary is null");
        }

//	read binary or string data
        setContent (TransferEncoding.isBinaryTransfer (getTransferEncoding ()) ? readBinary (is, mh) : readText (is, mh));
    }

    //	..............................................................
    public void write (java.io.OutputStream os) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        MultipartHeader mh = getHeader ();
        if (mh == null)
            throw new java.io.IOException ("fail to get message header");

//	check multipart
        if (ContentTypes.isMultipart (getContentType ()))
        {
            String bdy = getBoundary (); //	getting boundary
            if (bdy != null && bdy.length () > 0)
            {
                // Every part is preceded by a boundary line and the list ends with the closing
                // boundary, so zero parts give only the closing line.
                for (int count = getPartCount (), index = 0; index < count; index++)
                {
                    ObjectWriter.writeLine (os, getBoundaryLine ());
                    FilePart fp = getPart (index);
                    fp.write (os);
                }

                ObjectWriter.writeLine (os, getEndBoundaryLine ());
                return;
            }

            throw new java.io.IOException ("multipart boundary is null");
        }

//	write binary or string data
        if (TransferEncoding.isBinaryTransfer (getTransferEncoding ()))
            writeBinary (os, getContent ());
        else
            writeText (os, mh, getContent ());
    }

    public void dump (java.io.PrintWriter pw)
    {
        super.dumpWithTitle ("MessageBody", pw);
    }

}    //	endclass MessageBody
