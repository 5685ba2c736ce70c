/*
 * Holds one device address of a provisioning request as a named SOAP element with a DeviceType and
 * a DeviceID child. toNode and fromNode map the two fields to and from XML after the base element,
 * writeExternal and readExternal serialize them in the same order, and dump prints them.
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

/** A device address of a provisioning request (Send_Address, Dest_Address): type and id. */
public final class PeerEntry extends BaseSoapMessage
{
   private int type;
   private String id;

   public PeerEntry(String name)
   {
      super(name);
   }

   public final int getType()
   {
      return type;
   }

   public final void setType(int type)
   {
      this.type = type;
   }

   public final String getId()
   {
      return id;
   }

   public final void setId(String id)
   {
      this.id = id;
   }

   public final ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      node.addIntElement("DeviceType", type);
      node.addElement("DeviceID", id);
      return node;
   }

   public final boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // A missing DeviceType reads as 0 and a missing DeviceID as null, so an absent child still
      // returns true.
      type = node.getInt("\\DeviceType", 0);
      id = node.getString("\\DeviceID", null);
      return true;
   }

   public final void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      out.writeInt(type);
      ObjectWriter.writeObject(out, id);
   }

   public final void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Reads type and then id, the order in which writeExternal writes them.
      type = in.readInt();
      id = (String)SerialUtil.readSerialized(in);
   }

   public final void dump(PrintWriter writer)
   {
      super.dump(writer);
      writer.println("\tDeviceType = " + type);
      writer.println("\tDeviceID = \"" + id + "\"");
   }
}
