/*
 * Holds the service and charge details of a message: provider, type, id, a charge type text, a
 * charge value and an enjoyment peer. The enjoyment type is read and written through the code of
 * that peer, which is created on first use, while a separate enjoymentType string only travels
 * through serialisation and dump. The gateway-named accessors at the end are aliases over the
 * provider, type and charge fields.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;

import java.io.Externalizable;

//  --------------------------------------------------------------------------------------------------------------------
/////////////////////////<<<<<<<<<<<<<<<<<<<<< ServiceInfo >>>>>>>>>>>>>>>>>>>>>/////////////////////////

public final class ServiceInfo implements Externalizable
//	===============================================================================================================
{
    /**
     * Service and charge details of a message, serialised in a fixed field order. The
     * enjoymentType field changes only through readExternal.
     */
    private String serviceProvider;
    /**
     * serviceType has no accessor under its own name; it is reached only as the service name.
     */
    private String serviceType;
    private String serviceId;
    /**
     * chargeType holds text and is also reached as the fee type; chargeValue, the fee code, is set
     * on its own.
     */
    private String chargeType;
    private int chargeValue;
    private String enjoymentType;
    /**
     * Null until getEnjoyment creates an empty PeerAddress, or until setEnjoyment or readExternal
     * stores one.
     */
    private PeerAddress enjoyment;

    //	..............................................................
    //	dtor
    public final void finalize ()
//	----------------------------------------------------------------------
    {
        // Clears the references only; chargeValue keeps its value.
        serviceProvider = null;
        serviceType = null;
        serviceId = null;
        chargeType = null;
        enjoymentType = null;
        enjoyment = null;
    }

    //	..............................................................
    public final String getServiceProvider ()
//	----------------------------------------------------------------------
    {
        return serviceProvider;
    }

    //	..............................................................
    public final void setServiceProvider (String serviceProvider)
//	----------------------------------------------------------------------
    {
        this.serviceProvider = serviceProvider;
    }

    //	..............................................................
    public final String getServiceId ()
//	----------------------------------------------------------------------
    {
        return serviceId;
    }

    //	..............................................................
    public final void setServiceId (String serviceId)
//	----------------------------------------------------------------------
    {
        this.serviceId = serviceId;
    }

    //	..............................................................
    public final String getChargeType ()
//	----------------------------------------------------------------------
    {
        return chargeType;
    }

    //	..............................................................
    public final void setChargeType (String dataCodingType)
//	----------------------------------------------------------------------
    {
        chargeType = dataCodingType;
    }

    //	..............................................................
    public final int getChargeValue ()
//	----------------------------------------------------------------------
    {
        return chargeValue;
    }

    //	..............................................................
    public final void setChargeValue (int chargeValue)
//	----------------------------------------------------------------------
    {
        this.chargeValue = chargeValue;
    }

    //	..............................................................
    private PeerAddress getEnjoyment ()
//	----------------------------------------------------------------------
    {
        // The lazy creation means the enjoyment-type accessors never see null, and the first of
        // them adds an empty peer that writeExternal and dump then include.
        if (enjoyment == null)
            enjoyment = new PeerAddress ();

        return enjoyment;
    }

    //	..............................................................
    public final void setEnjoyment (PeerAddress chargeProvider)
//	----------------------------------------------------------------------
    {
        // Null is accepted; the next enjoyment-type call then creates a fresh empty peer.
        enjoyment = chargeProvider;
    }

    //	..............................................................
    public final String getEnjoymentType ()
//	----------------------------------------------------------------------
    {
        PeerAddress peer = getEnjoyment ();
        // Returns the peer's code, not the enjoymentType field, so the two can differ once
        // readExternal has set the field.
        return peer.getCode ();
    }

    //	..............................................................
    public final void setEnjoymentType (String enjoymentCode)
//	----------------------------------------------------------------------
    {
        PeerAddress peer = getEnjoyment ();
        // Changes only the peer's code; the enjoymentType field that dump prints stays as it was.
        peer.setCode (enjoymentCode);
    }

    //	..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // The order provider, type, id, charge type, charge value, enjoyment type, peer must match
        // readExternal.
        ObjectWriter.writeSerialized (dos, serviceProvider);
        ObjectWriter.writeSerialized (dos, serviceType);
        ObjectWriter.writeSerialized (dos, serviceId);
        ObjectWriter.writeSerialized (dos, chargeType);
        dos.writeInt (chargeValue);

        ObjectWriter.writeSerialized (dos, enjoymentType);
        ObjectWriter.writeSerialized (dos, enjoyment);
    }

    //	..............................................................
    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        serviceProvider = (String) SerialUtil.readSerialized (dis);
        serviceType = (String) SerialUtil.readSerialized (dis);
        serviceId = (String) SerialUtil.readSerialized (dis);
        chargeType = (String) SerialUtil.readSerialized (dis);
        // chargeValue is the only primitive in the stream; every other field is read as a
        // serialized object and cast.
        chargeValue = dis.readInt ();

        enjoymentType = (String) SerialUtil.readSerialized (dis);
        // The stored peer replaces any peer created earlier by the enjoyment-type accessors.
        enjoyment = (PeerAddress) SerialUtil.readSerialized (dis);
    }

    //	..............................................................
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        StringBuffer sb = new StringBuffer ();
        sb.append ("MessageService.dump : show parameters !").append (Constants.LINE_SEPARATOR);

        // Null and empty strings are left out, but chargeValue always prints, even when 0; the
        // block is labelled MessageService.
        if (serviceProvider != null && serviceProvider.length () > 0)
            sb.append ("\tserviceProvider = \"").append (serviceProvider).append ("\"").append (Constants.LINE_SEPARATOR);

        if (serviceType != null && serviceType.length () > 0)
            sb.append ("\tserviceType = \"").append (serviceType).append ("\"").append (Constants.LINE_SEPARATOR);

        if (serviceId != null && serviceId.length () > 0)
            sb.append ("\tserviceID = \"").append (serviceId).append ("\"").append (Constants.LINE_SEPARATOR);

        if (chargeType != null && chargeType.length () > 0)
            sb.append ("\tchargeType = \"").append (chargeType).append ("\"").append (Constants.LINE_SEPARATOR);

        sb.append ("\tchargeValue = ").append (chargeValue).append (Constants.LINE_SEPARATOR);

        if (enjoymentType != null && enjoymentType.length () > 0)
            sb.append ("\tenjoymentType = \"").append (enjoymentType).append ("\"").append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());

        // The peer block follows under the name EnjoymentPeer, only when a peer exists; dump never
        // creates one.
        if (enjoyment != null)
            enjoyment.dumpWithName ("EnjoymentPeer", pw);

    }    //	endfunc dump

    //	..............................................................
    //	the names the gateways use: the SP id (provider), the service name (type) and the fee
    //	type and code (charge type and value)
    //	..............................................................
    public final String getSpId () { return serviceProvider; }

    /**
     * setSpId and setProviderId write the same field, and both getters read it.
     */
    public final void setSpId (String spId) { serviceProvider = spId; }

    public final String getProviderId () { return serviceProvider; }

    public final void setProviderId (String providerId) { serviceProvider = providerId; }

    public final String getServiceName () { return serviceType; }

    /**
     * The service name is the serviceType field, which has no other accessor.
     */
    public final void setServiceName (String serviceName) { serviceType = serviceName; }

    /**
     * Fee type and fee code are the charge type and charge value under other names.
     */
    public final String getFeeType () { return chargeType; }

    public final void setFeeType (String feeType) { chargeType = feeType; }

    public final int getFeeCode () { return chargeValue; }

    public final void setFeeCode (int feeCode) { chargeValue = feeCode; }

    //	..............................................................................................................
}    //	endclass ServiceInfo
