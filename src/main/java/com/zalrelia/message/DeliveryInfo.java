/*
 * Adds to the transactor fields a count of reports expected and a count received, so a caller can
 * tell when all status reports for a message are in. The report status itself is kept in the
 * inherited result status. Both counts are written after the base fields and read back in the same
 * order.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;

//  --------------------------------------------------------------------------------------------------------------------
/////////////////////////<<<<<<<<<<<<<<<<<<<<<<< DeliveryInfo >>>>>>>>>>>>>>>>>>>>>>>//////////////////////////

public final class DeliveryInfo extends MessageTransactor
//  ==========================================================================================================================

{
    /**
     * totalCount below zero marks the total as unknown; reportCount rises by one per
     * incrementReportCount and returns to 0 through resetReportCount.
     */
    private int totalCount;
    private int reportCount;

    //  ...................................................................................................................

    public final void incrementReportCount ()
//  -----------------------------------------------------------------
    {
        reportCount++;
    }

    //  ...................................................................................................................

    public final void resetReportCount ()
//  -----------------------------------------------------------------
    {
        reportCount = 0;
    }

    //  ...................................................................................................................

    public final boolean isComplete ()
//  -----------------------------------------------------------------
    {
        // Complete once reportCount reaches totalCount: with totalCount 3, counts 0 to 2 give
        // false and 3 or more give true. A negative total always gives false, and a zero total
        // gives true straight away.
        if (totalCount < 0 || reportCount < totalCount)
            return false;

        return true;
    }

    //  ...................................................................................................................

    public final void setTotalCount (int reportTotal)
//  -----------------------------------------------------------------
    {
        totalCount = reportTotal;
    }

    //  ...................................................................................................................

    /**
     * The delivery status of the report ("DELIVRD", ...): the same text as the message's delivery
     * note.
     */
    public final String getStatus () { return getResultStatus (); }

    /**
     * Writes the same field that getResultStatus and the base setStatusText use.
     */
    public final void setStatus (String status) { setResultStatus (status); }

    //	..............................................................
    //	functions derived from Externalizable
    //	..............................................................

    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        super.writeExternal (dos);

        // The counts follow the base fields; readExternal reads them back in this order.
        dos.writeInt (totalCount);
        dos.writeInt (reportCount);
    }

    //  ...................................................................................................................

    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        super.readExternal (dis);

        totalCount = dis.readInt ();
        reportCount = dis.readInt ();
    }

    //  ...................................................................................................................

    public final void dump (java.io.PrintWriter pw)
//  -----------------------------------------------------------------
    {
        // Printed under the label MessageReporter; both counts are always printed, even when zero.
        super.dumpWithLabel ("MessageReporter", pw);

        StringBuffer sb = new StringBuffer ();
        sb.append ("\ttotalCount = ").append (totalCount).append (Constants.LINE_SEPARATOR);
        sb.append ("\treportCount = ").append (reportCount).append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());
    }

    //	.....................................................................................................................
}
