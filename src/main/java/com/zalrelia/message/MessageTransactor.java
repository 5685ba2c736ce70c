/*
 * Base record for one message transaction: priority, retry count, sequence number, an id, a type
 * text, a time, and a result code, status and comment. Subclasses chain writeExternal,
 * readExternal and dumpWithLabel after this class's versions, so the base fields always come first
 * on the stream and at the top of the dump. The one-line accessors at the end give the gateways'
 * names for the same fields. Several names share one field, so setting any one of them overwrites
 * what the others return.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;

import java.io.Externalizable;

///	<p>
///	This is the base class of PacketDescriptor, DeliveryInfo, HeaderBuilder.
///	</p>
//	------------------------------------------------------------------------------------------------------------------------------

public class MessageTransactor implements Externalizable
/**
 <p>
 This is the base class of PacketDescriptor, DeliveryInfo, HeaderBuilder.<br/>
 implement Externalizable
 </p>
 <h5>
 implement Externalizable
 </h5>
 */
//	===============================================================================================================
{
    /**
     * Every int and long starts at 0 and every string at null; dump treats 0 and empty as unset
     * for all fields except resultCode.
     */
    private int priorityLevel;

    //	..............................................................
    private int retryCount;

    //	..............................................................
    private int sequenceId;

    //	..............................................................
    private String transactorId;

    //	..............................................................
    private String transactorType;

    //	..............................................................
    private long transactorTime;

    //	..............................................................
    private int resultCode;

    //	..............................................................
    private String resultStatus;

    //	..............................................................
    private String resultComment;

    //	..............................................................
    //	dtor
    public void finalize ()
//	----------------------------------------------------------------------
    {
        // Clears only the string references; the numeric fields keep their values.
        transactorType = null;
        transactorId = null;
        resultStatus = null;
        resultComment = null;
    }

    //	..............................................................
    public final String getTransactorType ()
//	----------------------------------------------------------------------
    {
        return transactorType;
    }

    //	..............................................................
    public final void setTransactorType (String transactorType)
//	----------------------------------------------------------------------
    {
        this.transactorType = transactorType;
    }

    //	..............................................................
    public final long getTransactorTime ()
//	----------------------------------------------------------------------
    {
        return transactorTime;
    }

    //	..............................................................
    public final void setTransactorTime (long transactorTime)
//	----------------------------------------------------------------------
    {
        this.transactorTime = transactorTime;
    }

    //	..............................................................
    public final String getTransactorId ()
//	----------------------------------------------------------------------
    {
        return transactorId;
    }

    //	..............................................................
    public final void setTransactorId (String transactorId)
//	----------------------------------------------------------------------
    {
        this.transactorId = transactorId;
    }

    //	..............................................................
    public final int getSequenceId ()
//	----------------------------------------------------------------------
    {
        return sequenceId;
    }

    //	..............................................................
    public final void setSequenceId (int transactSeqNo)
//	----------------------------------------------------------------------
    {
        // Stored as given; dump shows it in hexadecimal after a 0x prefix.
        sequenceId = transactSeqNo;
    }

    //	..............................................................
    public final int getResultCode ()
//	----------------------------------------------------------------------
    {
        return resultCode;
    }

    //	..............................................................
    public final void setResultCode (int responseCode)
//	----------------------------------------------------------------------
    {
        // The numeric outcome, also written by setStatus(int) and setStatusCode.
        resultCode = responseCode;
    }

    //	..............................................................
    public final String getResultStatus ()
//	----------------------------------------------------------------------
    {
        return resultStatus;
    }

    //	..............................................................
    public final void setResultStatus (String responseText)
//	----------------------------------------------------------------------
    {
        // The text outcome, also written by setStatusText and, through DeliveryInfo, by its
        // setStatus(String).
        resultStatus = responseText;
    }

    //	..............................................................
    public final String getResultComment ()
//	----------------------------------------------------------------------
    {
        return resultComment;
    }

    //	..............................................................
    public final void setResultComment (String comment)
//	----------------------------------------------------------------------
    {
        // The comment is stored and serialised, and printed only when non-empty.
        resultComment = comment;
    }

    //	..............................................................
    public final int getPriorityLevel ()
//	----------------------------------------------------------------------
    {
        return priorityLevel;
    }

    //	..............................................................
    public final void setPriorityLevel (int priorityLevel)
//	----------------------------------------------------------------------
    {
        // Also reached as getPriority and setPriority.
        this.priorityLevel = priorityLevel;
    }

    //	..............................................................
    public final int getRetryCount ()
//	----------------------------------------------------------------------
    {
        return retryCount;
    }

    //	..............................................................
    public final void setRetryCount (int retryCount)
//	----------------------------------------------------------------------
    {
        this.retryCount = retryCount;
    }

    //	..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // Stream order: type, time, id, result code, status, comment, priority, retry count,
        // sequence; subclasses append their own fields after this.
        ObjectWriter.writeSerialized (dos, transactorType);
        dos.writeLong (transactorTime);

        ObjectWriter.writeSerialized (dos, transactorId);
        dos.writeInt (resultCode);

        ObjectWriter.writeSerialized (dos, resultStatus);
        ObjectWriter.writeSerialized (dos, resultComment);

        dos.writeInt (priorityLevel);
        dos.writeInt (retryCount);
        dos.writeInt (sequenceId);
    }

    //	..............................................................
    public void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // Must mirror writeExternal field for field: a change to one order without the other
        // shifts every later value, subclass fields included.
        transactorType = (String) SerialUtil.readSerialized (dis);
        transactorTime = dis.readLong ();

        transactorId = (String) SerialUtil.readSerialized (dis);
        resultCode = dis.readInt ();

        resultStatus = (String) SerialUtil.readSerialized (dis);
        resultComment = (String) SerialUtil.readSerialized (dis);

        priorityLevel = dis.readInt ();
        retryCount = dis.readInt ();
        sequenceId = dis.readInt ();
    }

    //	..............................................................
    public void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        // Subclasses print under their own label by calling dumpWithLabel directly rather than
        // through this method.
        dumpWithLabel ("MessageTransactor", pw);
    }

    //	..............................................................
    public final void dumpWithLabel (String labelPrefix, java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        StringBuffer sb = new StringBuffer ();
        // The label heads the block, so DeliveryInfo's dump starts with "MessageReporter.dump :
        // show parameters !".
        sb.append (labelPrefix).append (".dump : show parameters !").append (Constants.LINE_SEPARATOR);

        // retryCount, priorityLevel and sequenceId print only when non-zero, so a first attempt
        // with retry count 0 shows no retry line.
        if (retryCount != 0) sb.append ("\tretryCount = ").append (retryCount).append (Constants.LINE_SEPARATOR);
        if (priorityLevel != 0) sb.append ("\tpriorityLevel = ").append (priorityLevel).append (Constants.LINE_SEPARATOR);
        if (sequenceId != 0) sb.append ("\tsequenceID = 0x").append (HexFormat.toHexString (sequenceId)).append (Constants.LINE_SEPARATOR);

        if (transactorId != null && transactorId.length () > 0)
            sb.append ("\ttransactorID = \"").append (transactorId).append ("\"").append (Constants.LINE_SEPARATOR);

        // A zero time is left out; any other value, negative ones included, is formatted by
        // SimpleTime.
        if (transactorTime != 0)
            sb.append ("\ttransactorTime = \"")
                    .append (SimpleTime.formatDateTime (transactorTime))
                    .append ("\"")
                    .append (Constants.LINE_SEPARATOR);

        if (transactorType != null && transactorType.length () > 0)
            sb.append ("\ttransactorType = \"").append (transactorType).append ("\"").append (Constants.LINE_SEPARATOR);

        // resultCode prints even when zero, so the output always shows a result line.
        sb.append ("\tresultCode = ").append (resultCode).append (Constants.LINE_SEPARATOR);

        if (resultStatus != null && resultStatus.length () > 0)
            sb.append ("\tresultStatus = \"").append (resultStatus).append ("\"").append (Constants.LINE_SEPARATOR);

        if (resultComment != null && resultComment.length () > 0)
            sb.append ("\tresultComment = \"").append (resultComment).append ("\"").append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());

    }    //	endfunc dumpWithLabel

    //	..............................................................
    //	the names the gateways use for these fields: the packet's command, sequence, time,
    //	priority and message id, and the response status code and text
    //	..............................................................
    public final void setCommand (String command) { transactorType = command; }

    /**
     * setCommand writes transactorType and setSequence writes sequenceId.
     */
    public final void setSequence (int sequence) { sequenceId = sequence; }

    public final long getTime () { return transactorTime; }

    /**
     * setTime and setTimestamp are the same setter under two names; getTime reads the same field.
     */
    public final void setTime (long time) { transactorTime = time; }

    public final void setTimestamp (long time) { transactorTime = time; }

    public final int getPriority () { return priorityLevel; }

    public final void setPriority (int priority) { priorityLevel = priority; }

    /**
     * getMessageId, getLabel and getTransactorId all read transactorId, so a label set after the
     * message id replaces it.
     */
    public final String getMessageId () { return transactorId; }

    public final void setMessageId (String messageId) { transactorId = messageId; }

    public final String getLabel () { return transactorId; }

    public final void setLabel (String label) { transactorId = label; }

    /**
     * setStatus(int) and setStatusCode both write resultCode, while setStatusText writes
     * resultStatus.
     */
    public final void setStatus (int status) { resultCode = status; }

    public final void setStatusCode (int status) { resultCode = status; }

    public final void setStatusText (String text) { resultStatus = text; }

//	..............................................................

}    //	endclass MessageTransactor
