/*
 * Holds the link and payment details of a message: a subscription id, a flag for billing the user,
 * a payment type text and a payment peer. The peer is created on first access through getPayment,
 * so the code accessors never find it null. The four fields serialise in a fixed order, and the
 * gateway-named accessors at the end are aliases over the same fields.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;

import java.io.Externalizable;

//	------------------------------------------------------------------------------------------------------------------------------

public final class LinkInfo implements Externalizable
/**
 <h5>
 implement Externalizable
 </h5>
 */
//	===============================================================================================================
{
    /**
     * subscriptionId is also reached as the link id; paymentType as both the type and the fee user
     * type.
     */
    private String subscriptionId;

    //	..............................................................
    private boolean paymentBill;

    //	..............................................................
    private String paymentType;

    /**
     * Stays null until getPayment or a code accessor creates an empty PeerAddress, or setPayment
     * or readExternal stores one.
     */
    private PeerAddress payment;

    //	..............................................................
    //	dtor
    public final void finalize ()
//	----------------------------------------------------------------------
    {
        // Drops the object references only; paymentBill keeps its value.
        subscriptionId = null;
        paymentType = null;
        payment = null;
    }

    //	..............................................................
    public final String getSubscriptionId ()
//	----------------------------------------------------------------------
    {
        return subscriptionId;
    }

    //	..............................................................
    public final void setSubscriptionId (String subscriptionID)
//	----------------------------------------------------------------------
    {
        subscriptionId = subscriptionID;
    }

    //	..............................................................
    public final boolean isPaymentBill ()
//	----------------------------------------------------------------------
    {
        return paymentBill;
    }

    //	..............................................................
    public final void setPaymentBill (boolean paysByUser)
//	----------------------------------------------------------------------
    {
        paymentBill = paysByUser;
    }

    //	..............................................................
    public final String getPaymentType ()
//	----------------------------------------------------------------------
    {
        return paymentType;
    }

    //	..............................................................
    public final void setPaymentType (String paymentType)
//	----------------------------------------------------------------------
    {
        this.paymentType = paymentType;
    }

    //	..............................................................
    public final PeerAddress getPayment ()
//	----------------------------------------------------------------------
    {
        // The first call on an instance without a peer stores a new empty PeerAddress, so even a
        // read adds a peer, which writeExternal and dump then include.
        if (payment == null)
            payment = new PeerAddress ();

        return payment;
    }

    //	..............................................................
    public final void setPayment (PeerAddress payment)
//	----------------------------------------------------------------------
    {
        // Accepts null, after which the next getPayment creates a fresh empty peer.
        this.payment = payment;
    }

    //	..............................................................
    public final String getPaymentCode ()
//	----------------------------------------------------------------------
    {
        PeerAddress pa = getPayment ();
        // Reads through the lazily created peer, so an unset peer yields the code of an empty
        // PeerAddress rather than throwing.
        return pa.getCode ();
    }

    //	..............................................................
    public final void setPaymentCode (String paymentCode)
//	----------------------------------------------------------------------
    {
        PeerAddress pa = getPayment ();
        pa.setCode (paymentCode);
    }

    //	..............................................................
    //	functions derived from Externalizable
    //	. . . . . . . . . . . . . . . . . . . . . . . .

    //	..............................................................
    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // The order subscriptionId, paymentBill, paymentType, payment must match readExternal; the
        // peer is written as one serialized object.
        ObjectWriter.writeSerialized (dos, subscriptionId);
        dos.writeBoolean (paymentBill);

        ObjectWriter.writeSerialized (dos, paymentType);
        ObjectWriter.writeSerialized (dos, payment);
    }

    //	..............................................................
    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        subscriptionId = (String) SerialUtil.readSerialized (dis);
        paymentBill = dis.readBoolean ();

        paymentType = (String) SerialUtil.readSerialized (dis);
        // The stored peer replaces the current one, so a peer created earlier by getPayment is
        // dropped.
        payment = (PeerAddress) SerialUtil.readSerialized (dis);
    }

    //	..............................................................
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        StringBuffer sb = new StringBuffer ();
        sb.append ("MessagePayment.dump : show parameters !").append (Constants.LINE_SEPARATOR);

        // Null or empty strings are left out, while paymentBill is always printed; the block is
        // labelled MessagePayment.
        if (subscriptionId != null && subscriptionId.length () > 0)
            sb.append ("\tsubscriptionID = \"").append (subscriptionId).append ("\"").append (Constants.LINE_SEPARATOR);

        sb.append ("\tpaymentBill = ").append (paymentBill).append (Constants.LINE_SEPARATOR);

        if (paymentType != null && paymentType.length () > 0)
            sb.append ("\tpaymentType = \"").append (paymentType).append ("\"").append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());

        // The peer prints after the text block under the name PaymentPeer, and only when one
        // exists; dump never creates it.
        if (payment != null)
            payment.dumpWithName ("PaymentPeer", pw);

    }    //	endfunc dump

    //	..............................................................
    //	the names the gateways use: the link id (subscription id), the fee user type (payment
    //	type) and the fee terminal (payment peer's code)
    //	..............................................................
    public final String getLinkId () { return subscriptionId; }

    /**
     * setLinkId and setSubscriptionId write the same field.
     */
    public final void setLinkId (String linkId) { subscriptionId = linkId; }

    public final String getType () { return paymentType; }

    public final void setType (String type) { paymentType = type; }

    /**
     * getType and getFeeUserType both return paymentType, so setting either name changes what the
     * other returns.
     */
    public final String getFeeUserType () { return paymentType; }

    public final void setFeeUserType (String feeUserType) { paymentType = feeUserType; }

    /**
     * Delegates to the payment code accessors, so both calls create the peer when it is missing.
     */
    public final String getFeeTerminalId () { return getPaymentCode (); }

    public final void setFeeTerminalId (String feeTerminalId) { setPaymentCode (feeTerminalId); }

}    //	endclass LinkInfo
