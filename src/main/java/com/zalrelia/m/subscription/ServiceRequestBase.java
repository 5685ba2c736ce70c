/*
 * Holds what the provisioning requests share: a sending and a destination device address and a
 * charged and a served user, each a nested SOAP element. The four parts are created on first
 * access through their getters and stay null until then, so toNode and dump emit only the parts
 * that were touched or read. fromNode fills each part whose child element is present, and the
 * serialization methods always write and read all four in the same order.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Base of the provisioning requests (SyncOrderRelationReq, SubscribeServiceReq ...): the sending
 * and receiving devices and the fee and destination users.
 */
public class ServiceRequestBase extends BaseSoapMessage
{
   private PeerEntry sendAddress;
   private PeerEntry destAddress;
   private UserIdInfoRequest feeUser;
   private UserIdInfoRequest destUser;

   public ServiceRequestBase()
   {
   }

   public ServiceRequestBase(String name)
   {
      super(name);
   }

   public ServiceRequestBase(String prefix, String name)
   {
      super(prefix, name);
   }

   public ServiceRequestBase(ConfigNode config)
   {
      super(config);
   }

   public void finalize()
   {
      // Drops the references to the four parts after the base cleanup.
      super.finalize();
      sendAddress = null;
      destAddress = null;
      feeUser = null;
      destUser = null;
   }

   /** True when this request is the operation of that name (its element name). */
   public final boolean isMessageType(String name)
   {
      // A null name never matches.
      return (name != null) && name.equals(getName());
   }

   public final PeerEntry getSendAddress()
   {
      // Created lazily under the element name Send_Address; the other three getters do the same
      // with their own names.
      if(sendAddress == null)
         sendAddress = new PeerEntry("Send_Address");
      return sendAddress;
   }

   public final PeerEntry getDestAddress()
   {
      if(destAddress == null)
         destAddress = new PeerEntry("Dest_Address");
      return destAddress;
   }

   /** The user charged (FeeUser_ID). */
   public final UserIdInfoRequest getUserIdInfo()
   {
      if(feeUser == null)
         feeUser = new UserIdInfoRequest("FeeUser_ID");
      return feeUser;
   }

   /** The user served (DestUser_ID). */
   public final UserIdInfoRequest getBackwardUserIdInfo()
   {
      if(destUser == null)
         destUser = new UserIdInfoRequest("DestUser_ID");
      return destUser;
   }

   public ConfigNode toNode()
   {
      ConfigNode config = super.toNode();
      if(sendAddress != null)
         config.addChild(sendAddress.toNode());
      if(destAddress != null)
         config.addChild(destAddress.toNode());
      if(feeUser != null)
         config.addChild(feeUser.toNode());
      if(destUser != null)
         config.addChild(destUser.toNode());
      return config;
   }

   public boolean fromNode(ConfigNode config)
   {
      if(!super.fromNode(config))
         return false;
      ConfigNode node;
      // A missing child leaves its part untouched, while a child that fails to parse returns false
      // at once, leaving the parts read before it already filled.
      if((node = config.getChild("Send_Address")) != null && !getSendAddress().fromNode(node))
         return false;
      if((node = config.getChild("Dest_Address")) != null && !getDestAddress().fromNode(node))
         return false;
      if((node = config.getChild("FeeUser_ID")) != null && !getUserIdInfo().fromNode(node))
         return false;
      if((node = config.getChild("DestUser_ID")) != null && !getBackwardUserIdInfo().fromNode(node))
         return false;
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // Going through the getters creates any missing part, so a request written and read back has
      // all four parts and its toNode then emits all four elements.
      getSendAddress().writeExternal(out);
      getDestAddress().writeExternal(out);
      getUserIdInfo().writeExternal(out);
      getBackwardUserIdInfo().writeExternal(out);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Reads the four parts in the order writeExternal wrote them.
      getSendAddress().readExternal(in);
      getDestAddress().readExternal(in);
      getUserIdInfo().readExternal(in);
      getBackwardUserIdInfo().readExternal(in);
   }

   public void dump(PrintWriter writer)
   {
      super.dump(writer);
      if(sendAddress != null) sendAddress.dump(writer);
      if(destAddress != null) destAddress.dump(writer);
      if(feeUser != null) feeUser.dump(writer);
      if(destUser != null) destUser.dump(writer);
   }
}
