/*
 * Carries a registration identifier and the received MessageContent, externalizing both after the
 * base fields and dumping them; it has no node conversion of its own.
 */
package com.zalrelia.soap.service;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.m.g.messaging.MessageContent;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The fields of a multimedia reception notification; the subclass writes and reads them. */
public class ReceptionMessage extends BaseSoapMessage
{
   public String registrationIdentifier;
   public MessageContent message;

   public ReceptionMessage(String name)
   {
      super(name);
   }

   public ReceptionMessage(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      registrationIdentifier = null;
      message = null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // The identifier goes first, then the content; readExternal relies on this order for its
      // casts.
      ObjectWriter.writeObject(out, registrationIdentifier);
      ObjectWriter.writeObject(out, message);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      registrationIdentifier = (String)SerialUtil.readSerialized(in);
      message = (MessageContent)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      // A null identifier prints as "null" in quotes; the content dumps itself only when present.
      out.println("\tregistrationIdentifier = \"" + registrationIdentifier + "\"");
      if(message != null) message.dump(out);
   }
}
