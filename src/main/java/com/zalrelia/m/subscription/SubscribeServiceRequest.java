/*
 * Subscribe request that adds one feature string to the service request with service information.
 * Each override calls the superclass first and then handles FeatureStr, so the value comes after
 * the inherited data in both XML and the serialised stream.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

public final class SubscribeServiceRequest extends ServiceRequestBase2
{
    private String feature;

    /**
     * SubscribeServiceReq is the message name passed to the base class.
     */
    public SubscribeServiceRequest() { super("SubscribeServiceReq"); }

    public final void finalize()
    {
        super.finalize();
        
        feature = null;
    }
    
    public final ConfigNode toNode()
    {
        ConfigNode config = super.toNode();

        config.addElement("FeatureStr", feature);

        return config;
    }
    
    public final boolean fromNode(ConfigNode config)
    {
        if(!super.fromNode(config))
            return false;
        
        // An absent FeatureStr element sets the feature to null.
        feature = config.getString("\\FeatureStr", null);

        return true;
    }

    public final void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        super.writeExternal(out);

        // Must stay in step with readExternal, which reads this value back at the same position
        // using SerialUtil.readSerialized.
        ObjectWriter.writeObject(out, feature);
    }
    
    public final void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        super.readExternal(in);

        feature = (String)SerialUtil.readSerialized(in);
    }

    public final void dump(java.io.PrintWriter writer)
    {
        super.dump(writer);

        writer.println("\tFeatureStr2 = \"" + feature + "\"");
    }
}
