package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The SOAP envelope of a provisioning exchange: the transaction id in its header and one
 * (Un)SubscribeService or SyncOrderRelation request or response as its body. TextPacket is the
 * flavour with prefixed elements.
 */
public class ContentPacket extends SoapEnvelopeBase
{
   private static final String NAMESPACE = "http://www.monternet.com/dsmp/schemas/";

   public String transactionId;

   public byte[] toBytes()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>");
      buffer.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">");
      ConfigNode node = new ConfigNode("TransactionID", transactionId);
      node.setAttribute("xmlns", NAMESPACE);
      buffer.append("<SOAP-ENV:Header>").append(node.toXml()).append("</SOAP-ENV:Header><SOAP-ENV:Body>");
      // MsgType first, then Version, then the body's own children.
      if((node = getBodyNode()) != null)
      {
         node.setAttribute("xmlns", NAMESPACE);
         node.insertElement(0, "Version", "1.5.0");
         node.insertElement(0, "MsgType", node.getName());
         buffer.append(node.toXml());
      }
      buffer.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
      try
      {
         return buffer.toString().getBytes(getEncoding());
      }
      catch(IOException e)
      {
         return null;
      }
   }

   /** False for unparsable XML or a body that is none of the six provisioning messages. */
   public boolean fromBytes(byte[] xml)
   {
      XmlParser parser = new XmlParser();
      ConfigNode node = parser.parse(xml) ? parser.getRoot() : null;
      if(node == null)
         return false;
      ConfigNode part = node.getChild("Header");
      if(part != null)
         transactionId = part.getString("\\TransactionID", null);
      if((part = node.getChild("Body")) == null)
         return false;
      if((node = part.getChild("SubscribeServiceReq")) != null)
         setBody(new SubscribeServiceRequest());
      else if((node = part.getChild("UnSubscribeServiceReq")) != null)
         setBody(new UnSubscribeServiceRequest());
      else if((node = part.getChild("SyncOrderRelationReq")) != null)
         setBody(new SyncOrderRelationRequest());
      else if((node = part.getChild("SubscribeServiceResp")) != null)
         setBody(new SubscribeServiceResponse());
      else if((node = part.getChild("UnSubscribeServiceResp")) != null)
         setBody(new UnSubscribeServiceResponse());
      else if((node = part.getChild("SyncOrderRelationResp")) != null)
         setBody(new SyncOrderRelationResponse());
      return (node != null) && parseBody(node);
   }

   /** Reads the body message set by setBody from the element. */
   protected final boolean parseBody(ConfigNode node)
   {
      return loadBody(node);
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      ObjectWriter.writeObject(out, transactionId);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      transactionId = (String)SerialUtil.readSerialized(in);
   }
}
