package com.zalrelia.soap.common;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.MessagePacket;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * A SOAP envelope: an optional header and one body message, written to and read from XML text by
 * the subclass of each flavour (toBytes, fromBytes).
 */
public abstract class SoapEnvelopeBase extends MessagePacket implements Externalizable
{
   private String encoding = "utf-8";
   private RecordFields header;
   private BaseSoapMessage body;

   public final String getEncoding()
   {
      return encoding;
   }

   public final void setEncoding(String encoding)
   {
      this.encoding = encoding;
   }

   public final RecordFields getRecordFields()
   {
      return header;
   }

   public final void setHeader(RecordFields header)
   {
      this.header = header;
   }

   public final BaseSoapMessage getBody()
   {
      return body;
   }

   public final void setBody(BaseSoapMessage body)
   {
      this.body = body;
   }

   /** The header as an element, or null without a header. */
   public final ConfigNode getHeaderNode()
   {
      return (header != null) ? header.toNode() : null;
   }

   /** The body as an element, or null without a body. */
   public final ConfigNode getBodyNode()
   {
      return (body != null) ? body.toNode() : null;
   }

   /** Reads the header set by setHeader from the element. */
   protected final boolean loadHeader(ConfigNode node)
   {
      return (header != null) && header.fromNode(node);
   }

   /** Reads the body set by setBody from the element. */
   protected final boolean loadBody(ConfigNode node)
   {
      return (body != null) && body.fromNode(node);
   }

   /** The envelope as XML text in getEncoding(), or null when it cannot be encoded. */
   public abstract byte[] toBytes();

   /** Reads the envelope from XML; false when it is not one this flavour knows. */
   public abstract boolean fromBytes(byte[] xml);

   public void writeExternal(ObjectOutput out) throws IOException
   {
      ObjectWriter.writeObject(out, encoding);
      ObjectWriter.writeObject(out, header);
      ObjectWriter.writeObject(out, body);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      encoding = (String)SerialUtil.readSerialized(in);
      header = (RecordFields)SerialUtil.readSerialized(in);
      body = (BaseSoapMessage)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      out.println("\tencoding = \"" + encoding + "\"");
      if(header != null) header.dump(out);
      if(body != null) body.dump(out);
   }

   public void finalize()
   {
      header = null;
      body = null;
   }
}
