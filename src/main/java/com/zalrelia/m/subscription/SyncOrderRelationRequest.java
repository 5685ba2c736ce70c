/*
 * Carries an order-relation sync request on top of the service request base: a link id, action and
 * reason codes, SP and service ids, an access mode, a feature string and a list of service
 * parameter name/value pairs. toNode and fromNode move this data through XML, writeExternal and
 * readExternal through the serialised stream, and dump prints it. Each of these calls the base
 * class first and then handles the fields in a fixed order. The parameter list is treated
 * differently on each path.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.header.ServParamInfo;

import java.util.Vector;

public class SyncOrderRelationRequest extends ServiceRequestBase
{
    private String linkId;
    private int    actionId;
    private int    actionReasonId;
    private String spId;
    private String spServiceId;
    private String accessMode;
    private String featureStr;
    /**
     * Holds ServParamInfo entries. It stays null until fromNode finds a servParamInfo element or
     * readExternal reads a positive count.
     */
    private Vector paramInfos;

    public SyncOrderRelationRequest() { super("SyncOrderRelationReq"); }
    public SyncOrderRelationRequest(String name, String privateSpId)
    {
        super(name, privateSpId);
    }
    public SyncOrderRelationRequest(ConfigNode config) { super(config); }

    public void finalize()
    {
        super.finalize();
        
        linkId = null;
        spId = null;
        spServiceId = null;
        accessMode = null;
        featureStr = null;
        // Clearing before dropping the list also empties any Vector a caller obtained from
        // getParamInfos.
        if(paramInfos != null) {
            paramInfos.clear();
            paramInfos = null;
        }
    }

    public final String getLinkId()
    {
        return linkId;
    }
    public final void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    public final int getActionId()
    {
        return actionId;
    }
    public final void setActionId(int actionId)
    {
        this.actionId = actionId;
    }

    public final int getActionReasonId()
    {
        return actionReasonId;
    }
    public final void setActionReasonId(int actionReasonId)
    {
        this.actionReasonId = actionReasonId;
    }

    public final String getSpId()
    {
        return spId;
    }
    public final void setSpId(String spId)
    {
        this.spId = spId;
    }

    public final String getSpServiceId()
    {
        return spServiceId;
    }
    public final void setSpServiceId(String spServiceId)
    {
        this.spServiceId = spServiceId;
    }

    public final String getAccessMode()
    {
        return accessMode;
    }
    public final void setAccessMode(String accessMode)
    {
        this.accessMode = accessMode;
    }

    public final String getFeatureStr()
    {
        return featureStr;
    }
    public final void setFeatureStr(String featureStr)
    {
        this.featureStr = featureStr;
    }

    /**
     * Returns the live list, not a copy, and may return null. With no setter, outside fromNode and
     * readExternal the only way to add entries is through this returned Vector.
     */
    public final Vector getParamInfos()
    {
        return paramInfos;
    }
    
    public ConfigNode toNode()
    {
        ConfigNode config = super.toNode();

        config.addElement("LinkID", linkId);
        // Both codes are always written, so an unset code appears as 0.
        config.addIntElement("ActionID", actionId);
        config.addIntElement("ActionReasonID", actionReasonId);
        config.addElement("SPID", spId);
        config.addElement("SPServiceID", spServiceId);
        config.addElement("AccessMode", accessMode);
        config.addElement("FeatureStr", featureStr);
        
        // The container is written only for a non-empty list, but entries are filtered inside the
        // loop, so a list holding only null or invalid entries still produces an empty
        // servParamInfo element.
        if(paramInfos != null && paramInfos.size() > 0) {
        
            ConfigNode paramInfoNodes = new ConfigNode("servParamInfo");
    
            for(int i = 0; i < paramInfos.size(); i++) {
        
                // Every entry must be a ServParamInfo, and any other object throws
                // ClassCastException here.
                ServParamInfo paramInfo = (ServParamInfo)paramInfos.elementAt(i);
                if(paramInfo != null && paramInfo.isValid()) {
                
                    ConfigNode paramNode = new ConfigNode("para_info");
                    paramNode.addElement("para_name", paramInfo.getName());
                    paramNode.addElement("para_value", paramInfo.getValue());
                    paramInfoNodes.addChild(paramNode);
                }
            }
            
            config.addChild(paramInfoNodes);
        }

        return config;
    }

    public final boolean fromNode(ConfigNode config)
    {
        if(!super.fromNode(config))
            return false;

        linkId = config.getString("\\LinkID", null);
        // Missing action or reason codes read as 0, the same value toNode writes for an unset
        // code.
        actionId = config.getInt("\\ActionID", 0);
        actionReasonId = config.getInt("\\ActionReasonID", 0);
        spId = config.getString("\\SPID", null);
        spServiceId = config.getString("\\SPServiceID", null);
        accessMode = config.getString("\\AccessMode", null);
        featureStr = config.getString("\\FeatureStr", null);

        ConfigNode paramInfoNodes = config.getChild("servParamInfo");
        // A new list replaces the old one only when the container exists, and otherwise the
        // previous list is kept.
        if(paramInfoNodes != null) {
            
            paramInfos = new Vector();
            
            Vector ibvec = paramInfoNodes.getChildren("para_info");
            for(int i = 0; i < ibvec.size(); i++) {
        
                ConfigNode paramNode = (ConfigNode)ibvec.elementAt(i);
                String name = paramNode.getString("\\para_name", null);
                // Pairs with a missing or empty name or value are dropped. For example, entries
                // (a,1), (b,"") and ("",2) give a list holding only (a,1).
                if(name != null && name.length() > 0) {
            
                    String value = paramNode.getString("\\para_value", null);
                    if(value != null && value.length() > 0) {
                
                        paramInfos.addElement(new ServParamInfo(name, value));
                    }
                }
            }
        }

        return true;
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        super.writeExternal(out);

        ObjectWriter.writeObject(out, linkId);
        out.writeInt(actionId);
        out.writeInt(actionReasonId);
        ObjectWriter.writeObject(out, spId);
        ObjectWriter.writeObject(out, spServiceId);
        ObjectWriter.writeObject(out, accessMode);
        ObjectWriter.writeObject(out, featureStr);

        // Unlike toNode, this path writes every entry, including null or invalid ones, after the
        // count. A null list writes a count of 0.
        int sz = (paramInfos != null) ? paramInfos.size() : 0;
        out.writeInt(sz);
        for(int j = 0; j < sz; j++)
            ObjectWriter.writeObject(out, paramInfos.elementAt(j));
    }

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        super.readExternal(in);

        linkId = (String)SerialUtil.readSerialized(in);
        actionId = in.readInt();
        actionReasonId = in.readInt();
        spId = (String)SerialUtil.readSerialized(in);
        spServiceId = (String)SerialUtil.readSerialized(in);
        accessMode = (String)SerialUtil.readSerialized(in);
        featureStr = (String)SerialUtil.readSerialized(in);

        int cnt = in.readInt();
        // A count of 0 or less leaves paramInfos as it was rather than clearing it, and entries
        // are read back as whatever objects were serialised.
        if(cnt > 0) {
    
            paramInfos = new Vector();
            for(int i = 0; i < cnt; i++)
                paramInfos.addElement(SerialUtil.readSerialized(in));
        }
    }

    public final void dump(java.io.PrintWriter writer)
    {
        super.dump(writer);
        
        writer.println("\tLinkID = \"" + linkId + "\"");
        writer.println("\tActionID = " + actionId);
        writer.println("\tActionReasonID = " + actionReasonId);
        writer.println("\tSPID = \"" + spId + "\"");
        writer.println("\tSPServiceID = \"" + spServiceId + "\"");
        writer.println("\tAccessMode = \"" + accessMode + "\"");
        writer.println("\tFeatureStr = \"" + featureStr + "\"");

        // The null check is part of the loop condition, so a null list prints no parameter lines.
        for(int i = 0; paramInfos != null && i < paramInfos.size(); i++) {
            
            ServParamInfo paramInfo = (ServParamInfo)paramInfos.elementAt(i);
            writer.println("\t" + paramInfo.describe());
        }
    }
}
