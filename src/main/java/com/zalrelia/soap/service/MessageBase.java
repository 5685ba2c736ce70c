/*
 * Holds the activation number, sender address and message text of a notification's message
 * element, and externalizes them in that order after the base state.
 */
package com.zalrelia.soap.service;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** The fields of the message element of a multimedia notification; the subclass writes them. */
public class MessageBase extends BaseSoapMessage
{
   public String activationNumber;
   public String senderAddress;
   public String message;

   public MessageBase()
   {
      // Every instance gets the fixed name "message", which is why the constructor takes no name.
      super("message");
   }

   public void finalize()
   {
      super.finalize();
      activationNumber = null;
      senderAddress = null;
      message = null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, activationNumber);
      ObjectWriter.writeObject(out, senderAddress);
      ObjectWriter.writeObject(out, message);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      // The read order must match writeExternal: activation number, then sender address, then
      // message.
      activationNumber = (String)SerialUtil.readSerialized(in);
      senderAddress = (String)SerialUtil.readSerialized(in);
      message = (String)SerialUtil.readSerialized(in);
   }
}
