/*
 * Holds the service identification of a subscribe or unsubscribe request: an id type, a provider
 * id, a service id and an optional parameter string. toNode and fromNode map the four fields to
 * the child elements ServiceIDType, SPID, SPServiceID and FeatureStr, writeExternal and
 * readExternal serialize them in one fixed order, and dump prints them.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The Service_ID of a subscribe or unsubscribe request: service id type, provider, service and
 * its parameters (FeatureStr, Base64).
 */
public final class ProvisionServiceBody extends BaseSoapMessage
{
   private int serviceType;
   private String spId;
   private String serviceId;
   private String serviceParams;

   public ProvisionServiceBody()
   {
      // Without a name the element is called Service_ID; the other constructors take the name or a
      // config node from the caller.
      super("Service_ID");
   }

   public ProvisionServiceBody(String name)
   {
      super(name);
   }

   public ProvisionServiceBody(ConfigNode config)
   {
      super(config);
   }

   public final int getServiceType()
   {
      return serviceType;
   }

   public final void setServiceType(int serviceType)
   {
      this.serviceType = serviceType;
   }

   public final String getSpId()
   {
      return spId;
   }

   public final void setSpId(String spId)
   {
      this.spId = spId;
   }

   public final String getServiceId()
   {
      return serviceId;
   }

   public final void setServiceId(String serviceId)
   {
      this.serviceId = serviceId;
   }

   public final String getServiceParams()
   {
      return serviceParams;
   }

   public final void setServiceParams(String serviceParams)
   {
      this.serviceParams = serviceParams;
   }

   public final ConfigNode toNode()
   {
      ConfigNode config = super.toNode();
      config.addIntElement("ServiceIDType", serviceType);
      config.addElement("SPID", spId);
      config.addElement("SPServiceID", serviceId);
      // FeatureStr is written only when parameters are set, and fromNode turns a missing
      // FeatureStr back into null, so an unset value round-trips as unset.
      if(serviceParams != null)
         config.addElement("FeatureStr", serviceParams);
      return config;
   }

   public final boolean fromNode(ConfigNode config)
   {
      if(!super.fromNode(config))
         return false;
      // Missing children give 0 for the type and null for the strings; fromNode returns false only
      // when the base element does.
      serviceType = config.getInt("\\ServiceIDType", 0);
      spId = config.getString("\\SPID", null);
      serviceId = config.getString("\\SPServiceID", null);
      serviceParams = config.getString("\\FeatureStr", null);
      return true;
   }

   public final void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      out.writeInt(serviceType);
      ObjectWriter.writeObject(out, spId);
      ObjectWriter.writeObject(out, serviceId);
      ObjectWriter.writeObject(out, serviceParams);
   }

   public final void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Must read the int, SPID, SPServiceID and FeatureStr in the order writeExternal writes
      // them.
      serviceType = in.readInt();
      spId = (String)SerialUtil.readSerialized(in);
      serviceId = (String)SerialUtil.readSerialized(in);
      serviceParams = (String)SerialUtil.readSerialized(in);
   }

   public final void dump(PrintWriter writer)
   {
      super.dump(writer);
      writer.println("\tServiceIDType = " + serviceType);
      writer.println("\tSPID = \"" + spId + "\"");
      writer.println("\tSPServiceID = \"" + serviceId + "\"");
      // An unset field prints as "null" inside the quotes, by Java string concatenation.
      writer.println("\tFeatureStr = \"" + serviceParams + "\"");
   }
}
