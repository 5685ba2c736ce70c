/*
 * Holds the service-provider and session fields shared by the SOAP header flavours and carries
 * them through the Externalizable stream. It writes no element itself, so each subclass maps the
 * fields to its own element names. writeExternal and readExternal must keep one order: the base
 * fields, then the thirteen strings, then the two flags.
 */
package com.zalrelia.soap.common;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base of the SOAP headers (RequestSOAPHeader, NotifySOAPHeader, SecurityHeader): the service
 * provider fields that each flavour writes under its own element names.
 */
public class RecordFields extends BaseSoapMessage
{
   public String san;
   public String spId;
   public String spRevId;
   public String password;
   public String timeStamp;
   public String productId;
   public String serviceId;
   public String oa;
   public String fa;
   public String linkId;
   public String spNumber;
   public String sessionId;
   public String sessionEnd;
   /**
    * The two flags are written as raw booleans after the strings, so they default to false rather
    * than null.
    */
   public boolean multicastMessaging;
   public boolean groupMessaging;
   /** the HTTP request fields that the HTTP wrappers keep with the header */
   public String method, contentType, accept, userAgent, connection, cookie;

   /**
    * Takes the element name alone; the other constructor also takes the prefix, as EmptyBody does
    * with SOAP-ENV.
    */
   public RecordFields(String name)
   {
      super(name);
   }

   public RecordFields(String prefix, String name)
   {
      super(prefix, name);
   }

   /**
    * Drops only the string references; the two flags and the HTTP request fields are left as they
    * are.
    */
   public void finalize()
   {
      super.finalize();
      san = null;
      spId = null;
      spRevId = null;
      password = null;
      timeStamp = null;
      productId = null;
      serviceId = null;
      oa = null;
      fa = null;
      linkId = null;
      spNumber = null;
      sessionId = null;
      sessionEnd = null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      // The base class's fields go first. readExternal reads in the same order, so a new field
      // must be added at the same place in both methods.
      super.writeExternal(out);
      ObjectWriter.writeObject(out, san);
      ObjectWriter.writeObject(out, spId);
      ObjectWriter.writeObject(out, spRevId);
      ObjectWriter.writeObject(out, password);
      ObjectWriter.writeObject(out, timeStamp);
      ObjectWriter.writeObject(out, productId);
      ObjectWriter.writeObject(out, serviceId);
      ObjectWriter.writeObject(out, oa);
      ObjectWriter.writeObject(out, fa);
      ObjectWriter.writeObject(out, linkId);
      ObjectWriter.writeObject(out, spNumber);
      ObjectWriter.writeObject(out, sessionId);
      ObjectWriter.writeObject(out, sessionEnd);
      out.writeBoolean(multicastMessaging);
      out.writeBoolean(groupMessaging);
   }

   /**
    * The HTTP request fields are not in the stream, so an object read here keeps whatever they
    * held before.
    */
   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      san = (String)SerialUtil.readSerialized(in);
      spId = (String)SerialUtil.readSerialized(in);
      spRevId = (String)SerialUtil.readSerialized(in);
      password = (String)SerialUtil.readSerialized(in);
      timeStamp = (String)SerialUtil.readSerialized(in);
      productId = (String)SerialUtil.readSerialized(in);
      serviceId = (String)SerialUtil.readSerialized(in);
      oa = (String)SerialUtil.readSerialized(in);
      fa = (String)SerialUtil.readSerialized(in);
      linkId = (String)SerialUtil.readSerialized(in);
      spNumber = (String)SerialUtil.readSerialized(in);
      sessionId = (String)SerialUtil.readSerialized(in);
      sessionEnd = (String)SerialUtil.readSerialized(in);
      multicastMessaging = in.readBoolean();
      groupMessaging = in.readBoolean();
   }
}
