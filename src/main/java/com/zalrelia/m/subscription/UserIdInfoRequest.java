/*
 * Holds a user identity query on top of BaseSoapMessage: an id type code, an MSISDN and a pseudo
 * code. These fields move through XML with toNode and fromNode, through the serialised stream with
 * writeExternal and readExternal, and into dump. Each path handles them after the base data in the
 * order type, MSISDN, pseudo code.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

public final class UserIdInfoRequest extends BaseSoapMessage
{
    /**
     * Starts at 0, setUserIdType changes it to 1, and fromNode or readExternal replace it with the
     * received value.
     */
    private int userIdType;
    private String msisdn;
    /**
     * No setter exists, so this is filled only from XML or the serialised stream.
     */
    private String pseudoCode;
    
    public UserIdInfoRequest() { }
    public UserIdInfoRequest(String name) { super(name); }
    public UserIdInfoRequest(ConfigNode config) { super(config); }
    
    public final void finalize()
    {
        // Clears only the string fields and leaves the type code unchanged.
        super.finalize();
        msisdn = null;
        pseudoCode = null;
    }

    // The argument is ignored; the type is always set to 1.
    public final void setUserIdType(int idType)
    {
        userIdType = 1;
    }
    
    public final String getMsisdn()
    {
        return msisdn;
    }
    public final void setMsisdn(String txt)
    {
        msisdn = txt;
    }
    
    public final ConfigNode toNode()
    {
        ConfigNode config = super.toNode();
        
        // All three elements are written whether or not they are set, so an unset type goes out as
        // 0.
        config.addIntElement("UserIDType", userIdType);
        config.addElement("MSISDN", msisdn);
        config.addElement("PseudoCode", pseudoCode);
        
        return config;
    }
    
    public final boolean fromNode(ConfigNode config)
    {
        if(!super.fromNode(config))
            return false;

        // A missing UserIDType reads as 0.
        userIdType = config.getInt("\\UserIDType", 0);
        msisdn = config.getString("\\MSISDN", null);
        pseudoCode = config.getString("\\PseudoCode", null);
        
        return true;
    }

    public final void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        super.writeExternal(out);
        // The order must match readExternal exactly: the int first, then the two strings.
        out.writeInt(userIdType);
        ObjectWriter.writeObject(out, msisdn);
        ObjectWriter.writeObject(out, pseudoCode);
    }
    
    public final void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        super.readExternal(in);
        userIdType = in.readInt();
        msisdn = (String)SerialUtil.readSerialized(in);
        pseudoCode = (String)SerialUtil.readSerialized(in);
    }

    public final void dump(java.io.PrintWriter writer)
    {
        super.dump(writer);
        
        writer.println("\tUserIDType = " + userIdType);
        writer.println("\tMSISDN = \"" + msisdn + "\"");
        writer.println("\tPseudoCode = \"" + pseudoCode + "\"");
    }
}
