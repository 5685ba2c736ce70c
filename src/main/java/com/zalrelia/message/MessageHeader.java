/*
 * Adds a generation time, a subject and a version text to the multipart header. parseHeader
 * decodes an incoming Subject field, turning encoded-word tokens into plain text, and buildHeader
 * does the reverse when a subject holds characters that quoted-printable does not pass through as
 * they are. The three fields serialise after the base fields and print after the base dump.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.codec.CodedString;
import com.zalrelia.codec.QuotedPrintable;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.header.HeaderField;

import java.util.StringTokenizer;

///	<p>
///	this is derived from MultipartHeader.
///	</p>
//	------------------------------------------------------------------------------------------------------------------------------

public class MessageHeader extends MultipartHeader
/**
 <p>
 this is derived from MultipartHeader.
 </p>
 */
//	===============================================================================================================
{
    /**
     * A time value that dump formats with SimpleTime; zero or less is left out of the dump.
     */
    private long generateDate;

    private String generalSubject;

    //	..............................................................
    private String currentVersion;

    //	..............................................................
//	dtor
    public void finalize ()
    //	----------------------------------------------------------------------
    {
        // Base cleanup runs first, then this class clears its two strings; generateDate keeps its
        // value.
        super.finalize ();

        generalSubject = null;
        currentVersion = null;
    }

    public final long getGenerateDate ()
//	----------------------------------------------------------------------
    {
        return generateDate;
    }

    //	..............................................................
    public final void setGenerateDate (long generateDate)
//	----------------------------------------------------------------------
    {
        this.generateDate = generateDate;
    }

    //	..............................................................
    public final String getGeneralSubject ()
//	----------------------------------------------------------------------
    {
        return generalSubject;
    }

    //	..............................................................
    public final void setGeneralSubject (String generalSubject)
//	----------------------------------------------------------------------
    {
        this.generalSubject = generalSubject;
    }

    //	..............................................................
    public final String getCurrentVersion ()
//	----------------------------------------------------------------------
    {
        return currentVersion;
    }

    //	..............................................................
    public final void setCurrentVersion (String currentVersion)
//	----------------------------------------------------------------------
    {
        this.currentVersion = currentVersion;
    }

    //	..............................................................
    //	functions derived from MultipartHeader
    //	..............................................................
    public final HeaderField parseHeader (String header)
//	----------------------------------------------------------------------
    {
        HeaderField hf = super.parseHeader (header);

        // Only a Subject field changes generalSubject; the parsed field itself is returned
        // unchanged in every case.
        if (hf != null && hf.getName () == "Subject")
        {
            generalSubject = hf.getValue ();

            if (generalSubject != null && generalSubject.length () > 0)
            {
                StringBuffer sb = new StringBuffer ();

                // Splitting on spaces drops runs of spaces, and every kept token gets one trailing
                // space, so "Hello  world" becomes "Hello world " with a space at the end.
                StringTokenizer st = new StringTokenizer (generalSubject, " ");
                while (st.hasMoreElements ())
                {
                    String tk = (String) st.nextElement ();

                    // A token counts as an encoded word only when it starts with "=?" and ends
                    // with "?="; if decode fails, the token is kept as written.
                    if (tk.startsWith ("=?") && tk.endsWith ("?="))
                    {
                        CodedString cs = new CodedString ();
                        if (cs.decode (tk))
                            tk = cs.getContent ();

                        // Decoded text is trimmed, and a token left null or empty is then dropped
                        // by the test below.
                        if (tk != null && tk.length () > 0)
                            tk = tk.trim ();
                    }

                    if (tk != null && tk.length () > 0)
                        sb.append (tk).append (' ');
                }

                generalSubject = sb.toString ();
            }
        }

        return hf;
    }

    //	..............................................................
    public final HeaderField buildHeader (String tag)
//	----------------------------------------------------------------------
    {
        HeaderField hf = super.buildHeader (tag);

        // Only a non-empty subject replaces the value the base built; otherwise hf stays as the
        // base returned it.
        if (tag == "Subject" && generalSubject != null && generalSubject.length () > 0)
        {
            String cs = generalSubject;
            // A subject whose characters are all safe for quoted-printable goes out as plain text;
            // any other is wrapped as a gb2312 base64 encoded word.
            if (!QuotedPrintable.isAllSafe (cs))
                cs = CodedString.build (cs, "gb2312", "base64");

            hf.setValue (cs);
        }

        return hf;

    }

    //	..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        super.writeExternal (dos);

        // The order generateDate, generalSubject, currentVersion must match readExternal.
        dos.writeLong (generateDate);
        ObjectWriter.writeSerialized (dos, generalSubject);
        ObjectWriter.writeSerialized (dos, currentVersion);
    }

    public void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        super.readExternal (dis);

        generateDate = dis.readLong ();
        generalSubject = (String) SerialUtil.readSerialized (dis);
        currentVersion = (String) SerialUtil.readSerialized (dis);
    }

    //	..............................................................
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        // The base dump prints first, then a separate block for these fields, each left out when
        // zero or empty.
        super.dump (pw);

        StringBuffer sb = new StringBuffer ();
        sb.append ("MessageHeader.dump : show parameters !").append (Constants.LINE_SEPARATOR);

        if (generateDate > 0)
            sb.append ("\tgenerateDate = ").append (SimpleTime.formatDateTime (generateDate)).append (Constants.LINE_SEPARATOR);

        if (generalSubject != null && generalSubject.length () > 0)
            sb.append ("\tgeneralSubject = \"").append (generalSubject).append ("\"").append (Constants.LINE_SEPARATOR);

        if (currentVersion != null && currentVersion.length () > 0)
            sb.append ("\tcurrentVersion = \"").append (currentVersion).append ("\"").append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());
    }

}    //	endclass MessageHeader
