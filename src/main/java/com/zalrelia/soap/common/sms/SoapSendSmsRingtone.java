/*
 * Adds a ringtone and its SMS format to the sendSmsRingtone request handled by SoapSendSmsBase,
 * across the element tree, the Externalizable stream and the dump. Unlike the logo image, the
 * ringtone stays text throughout.
 */
package com.zalrelia.soap.common.sms;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The sendSmsRingtone request: a ringtone in the given SMS format. */
public class SoapSendSmsRingtone extends SoapSendSmsBase
{
   public String ringtone;
   public String smsFormat;

   public SoapSendSmsRingtone()
   {
      super("sendSmsRingtone");
   }

   public SoapSendSmsRingtone(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      ringtone = null;
      smsFormat = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // The ringtone is skipped only when null, but smsFormat is also skipped when empty, so an
      // empty format is read back as null.
      if(ringtone != null)
         node.addElement("ringtone", ringtone);
      if(smsFormat != null && smsFormat.length() > 0)
         node.addElement("smsFormat", smsFormat);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // Missing elements set both fields to null.
      ringtone = node.getString("\\ringtone", null);
      smsFormat = node.getString("\\smsFormat", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, ringtone);
      ObjectWriter.writeObject(out, smsFormat);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // Same order as writeExternal after the base fields: ringtone, then format.
      ringtone = (String)SerialUtil.readSerialized(in);
      smsFormat = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      out.println("\tringtone = \"" + ringtone + "\"");
      out.println("\tsmsFormat = \"" + smsFormat + "\"");
   }
}
