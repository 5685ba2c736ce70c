/*
 * Keeps the recipients, sender address, charging and receipt-request fields of a multimedia send,
 * and externalizes them after the BaseSoapMessage state. It has no node conversion or dump of its
 * own, and its stream layout follows SoapSendSmsBase field for field.
 */
package com.zalrelia.soap.service;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.parlay.SoapSendOptions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The fields of a multimedia send request (addresses, sender, charging and receipt request); the
 * subclasses write and read them.
 */
public class AddressedMessage extends BaseSoapMessage
{
   public String[] addresses;
   public String senderAddress;
   public SoapSendOptions charging;
   public ReceiptRequest receipt;

   public AddressedMessage(String name)
   {
      super(name);
   }

   public AddressedMessage(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      addresses = null;
      senderAddress = null;
      charging = null;
      receipt = null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // The array length goes before the entries; a null array and an empty one both give 0.
      int count = (addresses != null) ? addresses.length : 0;
      out.writeInt(count);
      for(int i = 0; i < count; i++)
         ObjectWriter.writeObject(out, addresses[i]);
      ObjectWriter.writeObject(out, senderAddress);
      ObjectWriter.writeObject(out, charging);
      ObjectWriter.writeObject(out, receipt);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      int count = in.readInt();
      // A count of 0 reads back as null, not as an empty array, and the loop then reads nothing.
      addresses = (count > 0) ? new String[count] : null;
      for(int i = 0; i < count; i++)
         addresses[i] = (String)SerialUtil.readSerialized(in);
      // Reads must follow the write order: sender, then charging, then receipt.
      senderAddress = (String)SerialUtil.readSerialized(in);
      charging = (SoapSendOptions)SerialUtil.readSerialized(in);
      receipt = (ReceiptRequest)SerialUtil.readSerialized(in);
   }
}
