/*
 * Adds an optional service-information block to the service request base. The block is carried as
 * a Service_ID child in XML and follows the base fields in the serialised stream. It is created on
 * demand, and the XML and serialised paths treat a missing block differently.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.config.ConfigNode;

public abstract class ServiceRequestBase2 extends ServiceRequestBase
{
    /**
     * Null until it is set, read from XML or requested through getServiceInfo.
     */
    private ProvisionServiceBody serviceInfo;
    
    public ServiceRequestBase2() { }
    public ServiceRequestBase2(String name) { super(name); }
    public ServiceRequestBase2(ConfigNode config) { super(config); }
    
    public void finalize()
    {
        super.finalize();

        serviceInfo = null;
    }
    
    public final ProvisionServiceBody getServiceInfo()
    {
        // Lazily creates an instance named Service_ID, whereas setServiceId uses the no-argument
        // constructor.
        if(serviceInfo == null)
            serviceInfo = new ProvisionServiceBody("Service_ID");
        
        return serviceInfo;
    }
    public final void setServiceId(String serviceId)
    {
        if(serviceInfo == null)
            serviceInfo = new ProvisionServiceBody();
        
        serviceInfo.setServiceId(serviceId);
    }
    
    public ConfigNode toNode()
    {
        ConfigNode config = super.toNode();

        // The Service_ID child is written only when the block exists.
        if(serviceInfo != null)
            config.addChild(serviceInfo.toNode());

        return config;
    }

    public boolean fromNode(ConfigNode config)
    {
        if(!super.fromNode(config))
            return false;
        
        ConfigNode subNode = config.getChild("Service_ID");
        // Without a Service_ID child, the block held before is kept.
        if(subNode != null)
            serviceInfo = new ProvisionServiceBody(subNode);
        
        return true;
    }
    
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        super.writeExternal(out);
        // Going through getServiceInfo creates a block if none exists, so one is always written
        // and readExternal can always read one back at the same position.
        getServiceInfo().writeExternal(out);
    }
    
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        super.readExternal(in);
        getServiceInfo().readExternal(in);
    }
    
    public void dump(java.io.PrintWriter writer)
    {
        super.dump(writer);

        if(serviceInfo != null)
            serviceInfo.dump(writer);
    }
}
