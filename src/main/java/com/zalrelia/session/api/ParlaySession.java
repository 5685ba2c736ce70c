/*
 * Adapts an HTTP session to a SOAP SMS and subscription gateway by writing values from a
 * configured service profile onto the packets it handles. isPrepared and configure load the
 * account, password, enterprise and service codes, charset and encoding into fields that the
 * packet hooks read later, so they must run before traffic flows. preprocessPacket and
 * postprocessPacket both rewrite HTTP headers through fillHeader and then, per SOAP command, set a
 * timestamp, an MD5-based signature in the version header and service-code prefixes through
 * setParent. Subclasses change which commands are accepted, which count as asynchronous order
 * commands and how signatures are encoded and checked.
 */
package com.zalrelia.session.api;

import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.address.TelNumbers;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.d.c.routing.media.BaseMediaRouter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.BaseMessageTypes;
import com.zalrelia.soap.parlay.SmsMessage;
import com.zalrelia.soap.common.RecordFields;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.g.subscription.SubscriptionReference;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;
import com.zalrelia.soap.common.sms.SoapNotifySmsReception;
import com.zalrelia.n.profile.ServiceConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.session2.HttpSession2;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.HttpHeaders;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.HttpRequestAlt;
import com.zalrelia.http.soap.SoapPacket;

import java.io.File;
import java.security.MessageDigest;

public class ParlaySession extends HttpSession2
{
   /**
    * Character set and normalized transfer encoding read by configure and applied to each
    * HttpRequest in setParent; a null or empty value leaves the request's own setting.
    */
   private String charset;
   private String encoding;
   /**
    * Copied from the first credential by isPrepared and null until it succeeds; the header and
    * digest steps skip a null or empty value rather than failing.
    */
   protected String spId;
   protected String password;
   protected String enterpriseCode;
   private String serviceCode;

   public ParlaySession(String prpsHandler, String celsRole, BaseMediaRouter mediaRouter)
   {
      super(prpsHandler, celsRole, mediaRouter);
   }

   /**
    * Runs the superclass cleanup first, then releases the profile strings, including the stored
    * password.
    */
   public void finalize()
   {
      super.finalize();
      charset = null;
      encoding = null;
      spId = null;
      password = null;
      enterpriseCode = null;
      serviceCode = null;
   }

   /**
    * Wraps a configuration node as a ServiceConfig, the concrete type isPrepared casts the first
    * credential to.
    */
   public final Transport toCredential(ConfigNode node)
   {
      return new ServiceConfig(node);
   }

   /**
    * Returns false, logging when debug is on, if no credential exists; otherwise copies url,
    * account, password, enterprise_code and service_code and returns true, even when those keys
    * are absent and the fields end up null.
    */
   public boolean isPrepared()
   {
      Transport iff;
      if ((iff = getFirstCredential()) == null)
      {
         if (DebugFlags.isEnabled(-9214083362623324160L))
            SimpleLog.newBuffer("ParlaySession", getName(), "loadUserProfiles")
               .newEntry("fail to get authenticate !").flush();

         return false;
      }

      // The cast requires the credential to be a ServiceConfig; any other Transport throws
      // ClassCastException here.
      ServiceConfig plain = (ServiceConfig)iff;

      // url is inherited state; a missing key sets it to null rather than keeping an earlier
      // value.
      url = plain.getString("\\url", null);
      plain.getString("\\.type", null);
      spId = plain.getAccount();
      password = plain.getPassword();
      enterpriseCode = plain.getString("\\enterprise_code", null);
      serviceCode = plain.getString("\\service_code", null);

      return true;
   }

   /**
    * Accepts only SOAP packets whose command is allowed as outgoing for this session's type; the
    * static isSessionAllowed is bound at compile time, so a subclass with its own table must
    * override this method.
    */
   public boolean isExportable(SimplePacket packet)
   {
      if (packet instanceof SoapPacket)
         return isSessionAllowed(getType(), ((SoapPacket) packet).getCommandName());

      return false;
   }

   /**
    * Same check against the mirrored table, since a packet coming in travels the opposite way to
    * one sent out.
    */
   public boolean isImportable(SimplePacket packet)
   {
      if (packet instanceof SoapPacket)
         return isSessionAllowedReversed(getType(), ((SoapPacket) packet).getCommandName());

      return false;
   }

   /**
    * Reads charset and encoding from the same node before delegating the rest of the configuration
    * to the superclass, whose result is returned.
    */
   protected final boolean configure(ConfigNode node, File buffer)
   {
      charset = node.getString("\\charset", null);
      encoding = TransferEncoding.normalizeTransferEncoding(node.getString("\\encoding", null));

      return super.configure(node, buffer);
   }

   /**
    * Builds the digest input as fields + password + buffer, skipping any null or empty part, and
    * hashes its bytes in the platform default charset with MD5. For example fields "sp1", password
    * "pw" and buffer "123" hash the string "sp1pw123" to a 16-byte digest. Any exception is logged
    * when debug is on and yields null, which callers pass on to their encoder.
    */
   protected final byte[] computeDigest(String fields, String buffer)
   {
      try
      {
         StringBuffer sb = new StringBuffer();

         if ((fields != null) && (fields.length() > 0))
            sb.append(fields);

         if ((password != null) && (password.length() > 0))
            sb.append(password);

         if ((buffer != null) && (buffer.length() > 0))
            sb.append(buffer);

         String strDigest = sb.toString();

         MessageDigest md5ditor;
         (md5ditor = MessageDigest.getInstance("MD5")).update(strDigest.getBytes());

         return md5ditor.digest();
      }
      catch (Exception pack)
      {
         if (DebugFlags.isEnabled(-9214083362623324160L))
            SimpleLog.newBuffer("ParlaySession", getName(), "getVerifyBytes")
               .appendException(pack, false).flush();
      }

      return null;
   }

   /**
    * Base sessions treat no command as an asynchronous order request, so setParent calls
    * fillOrderRequest only when a subclass returns true here.
    */
   protected boolean isAsyncCommand(String cmdName)
   {
      return false;
   }

   /**
    * Uppercase hex of MD5 over account + password + buffer; setParent uses it for the two
    * notification commands.
    */
   protected String computeSignature(String buffer)
   {
      return HexFormat.toHex(computeDigest(spId, buffer)).toUpperCase();
   }

   /**
    * Base sessions accept any reverse password; postprocessPacket calls this only for
    * notifySmsReception and notifySmsDeliveryReceipt when the version header is non-empty.
    */
   protected boolean isValidReversePassword(String pass, String path)
   {
      return true;
   }

   /**
    * Overwrites Referer with the account, Content-Type with the enterprise code and Accept with
    * the service code whenever the stored value is non-empty and differs; null or empty profile
    * values leave the header untouched.
    */
   private void fillHeader(HttpHeaders buffer)
   {
      String matched;

      if ((spId != null) && (spId.length() > 0) &&
         ((matched = buffer.getReferer()) == null || !matched.equals(spId)))
         buffer.setReferer(spId);

      if ((enterpriseCode != null) && (enterpriseCode.length() > 0) &&
         ((matched = buffer.getContentType()) == null || !matched.equals(enterpriseCode)))
         buffer.setContentType(enterpriseCode);

      if ((serviceCode != null) && (serviceCode.length() > 0) &&
         ((matched = buffer.getAccept()) == null || !matched.equals(serviceCode)))
         buffer.setAccept(serviceCode);

      String phoneNo;
      String mapped;
      // If the parent is a ParlayGateway with a non-empty mapping for the Host value, Host is
      // replaced by it; no gateway parent, no mapping or an empty one keeps the original Host.
      if (((phoneNo = buffer.getHost()) != null) && (phoneNo.length() > 0) &&
         (getParent() instanceof ParlayGateway) &&
         ((mapped = ((ParlayGateway)getParent()).findTransmitted(phoneNo)) != null) && (mapped.length() > 0))
      {
         buffer.setHost(mapped);

         if (DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog.newBuffer("ParlaySession", getName(), "processHeader")
               .newEntry().append("productID(").append(phoneNo).append(
                  ") was mapped as \"").append(mapped).append("\" !").flush();
      }
   }

   /**
    * Completes an asynchronous order payload: a blank spId gets the enterprise code, productId is
    * translated through the parent gateway's mapping, and subscription references get blank admin
    * name and password from the account and password. Existing non-empty values are kept, except a
    * productId that has a mapping.
    */
   protected void fillOrderRequest(ParlayBaseMessage buffer)
   {
      String empMark;

      if ((enterpriseCode != null) && (enterpriseCode.length() > 0) &&
         (((empMark = buffer.spId) == null) ||
         (empMark.length() <= 0)))
         buffer.spId = enterpriseCode;

      String phoneNo;
      String mapped;
      if (((phoneNo = buffer.productId) != null) && (phoneNo.length() > 0) &&
         (getParent() instanceof ParlayGateway) &&
         ((mapped = ((ParlayGateway)getParent()).findTransmitted(phoneNo)) != null) && (mapped.length() > 0))
      {
         buffer.productId = mapped;

         if (DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog.newBuffer("ParlaySession", getName(), "processOrderRequest")
               .newEntry().append("productID(").append(phoneNo).append(
                  ") was mapped as \"").append(mapped).append("\" !").flush();
      }

      // spAdmin and spAdminPwd are filled even when the account or password is null, so a blank
      // field can stay null.
      if ((buffer instanceof SubscriptionReference))
      {
         if (((empMark = ((SubscriptionReference)buffer).spAdmin) == null) || (empMark.length() <= 0))
            ((SubscriptionReference)buffer).spAdmin = spId;

         if (((empMark = ((SubscriptionReference)buffer).spAdminPwd) == null) || (empMark.length() <= 0))
            ((SubscriptionReference)buffer).spAdminPwd = password;
      }
   }

   // Fills the SOAP headers, timestamp, signature and service code prefixes of a request
   private void setParent(HttpRequest req)
   {
      // An empty quoted SOAPAction header is set first, before any command-specific handling.
      req.setHeader("SOAPAction", "\"\"");

      if ((charset != null) && (charset.length() > 0))
         req.setCharset(charset);

      if ((encoding != null) && (encoding.length() > 0))
         req.setEncoding(encoding);

      String text;
      // Only a request without a path gets a fresh timestamp: the current time in compact form
      // minus its first four characters goes into the envelope's record fields, if both exist.
      if ((text = req.getPath()) != null && text.length() > 0)
      {
      }
      else
      {
         String strXmlMsg = SimpleTime.formatCompact(
            System.currentTimeMillis()).substring(4);
         SoapEnvelopeBase envelope;
         RecordFields fields;

         if (((envelope = req.getEnvelope()) != null) &&
            ((fields = envelope.getRecordFields()) != null))
            fields.timeStamp = strXmlMsg;
      }

      String cmdName;
      // Dispatches on the SOAP command; a missing or empty command only logs, so charset, encoding
      // and timestamp are still applied.
      if ((cmdName = req.getCommandName()) != null && cmdName.length() > 0)
      {
         if (cmdName.equals("sendSms") || cmdName.equals("sendSmsLogo") ||
            cmdName.equals("sendSmsRingtone") || cmdName.equals("sendMessage"))
         {
            // The request path is the buffer part of the digest; the version header receives
            // uppercase hex MD5 of enterprise code + password + path, not of the account used by
            // computeSignature.
            String timeStamp = req.getPath();
            req.setVersion(HexFormat.toHex(computeDigest(enterpriseCode, timeStamp)).toUpperCase());

            // The cast requires the payload of these four commands to be a SoapSendSmsBase;
            // another payload type throws ClassCastException.
            SoapSendSmsBase sendSms = (SoapSendSmsBase)req.getPayload();

            if ((serviceCode != null) && (serviceCode.length() > 0))
            {
               String dAddr;

               // Forces senderName to start with the service code by replacing its leading
               // characters: with code "1066", "9999123" becomes "1066" + "123" = "1066123", "12"
               // becomes "1066", and a blank name becomes "1066". A name already starting with the
               // code is kept.
               if (((dAddr = sendSms.senderName) == null) || (dAddr.length() <= 0))
                  sendSms.senderName = serviceCode;
               else if (!dAddr.startsWith(serviceCode))
               {
                  sendSms.senderName = serviceCode;

                  if (dAddr.length() > serviceCode.length())
                     sendSms.senderName += 
                        dAddr.substring(serviceCode.length());
               }
            }
         }
         else if (cmdName.equals("notifySmsReception"))
         {
            String text2 = req.getPath();
            // Uses the overridable computeSignature, so subclasses can change how the notification
            // signature is encoded.
            req.setVersion(computeSignature(text2));

            SoapNotifySmsReception reception = (SoapNotifySmsReception)req.getPayload();

            if ((serviceCode != null) && (serviceCode.length() > 0))
            {
               SmsMessage info;
               String pdName;

               if ((info = reception.message) != null)
               {
                  // The activation number is compared after normalization: one already starting
                  // with the service code keeps its original form, a blank one becomes the code as
                  // a tel URI, and any other becomes the code's tel URI plus the normalized
                  // number's tail beyond the code length.
                  if (((pdName = TelNumbers.normalizeTelNumber(info.activationNumber)) != null) && (pdName.length() > 0))
                  {
                     if (!pdName.startsWith(serviceCode))
                     {
                        info.activationNumber = TelNumbers.toTelUri(serviceCode);

                        if (pdName.length() > serviceCode.length())
                        {
                           info.activationNumber += 
                              pdName.substring(serviceCode.length());
                        }
                     }
                  }
                  else
                     info.activationNumber = TelNumbers.toTelUri(serviceCode);
               }

               String dAddr;

               // Same prefix rule as senderName, applied to registrationIdentifier without tel URI
               // conversion.
               if (((dAddr = reception.registrationIdentifier) == null) || (dAddr.length() <= 0))
                  reception.registrationIdentifier = serviceCode;
               else if (!dAddr.startsWith(serviceCode))
               {
                  reception.registrationIdentifier = serviceCode;

                  if (dAddr.length() > serviceCode.length())
                     reception.registrationIdentifier += 
                        dAddr.substring(serviceCode.length());
               }
            }
         }
         else if (cmdName.equals("notifySmsDeliveryReceipt"))
         {
            String text2 = req.getPath();
            req.setVersion(computeSignature(text2));
         }
         else
         {
            // Commands a subclass marks as asynchronous carry an order payload, which is completed
            // from the profile; the cast requires it to be a ParlayBaseMessage.
            if (isAsyncCommand(cmdName)) {
               fillOrderRequest((ParlayBaseMessage)req.getPayload());
            }
         }
      }
      else
      {
         if (DebugFlags.isEnabled(-9214083362623324160L))
            SimpleLog.newBuffer("ParlaySession", getName(), "processRequest")
               .newEntry("fail to get SOAP command !").flush();
      }
   }

   /**
    * The unconditional cast means every packet given here must be HttpHeaders; only HttpRequest
    * packets also get the SOAP-level processing before the superclass result is returned.
    */
   public boolean preprocessPacket(SimplePacket buffer)
   {
      fillHeader((HttpHeaders)buffer);

      if ((buffer instanceof HttpRequest))
         setParent((HttpRequest)buffer);

      return super.preprocessPacket(buffer);
   }

   /**
    * Returning packets get the same header fill; for HttpRequestAlt packets a non-empty version
    * header is taken as the peer's signature and checked for notification commands before
    * setParent overwrites it. When that header is present, a missing command or failed check
    * returns false without calling the superclass.
    */
   public boolean postprocessPacket(SimplePacket buffer)
   {
      fillHeader((HttpHeaders)buffer);

      if ((buffer instanceof HttpRequestAlt))
      {
         String text;
         if (((text = ((HttpHeaders)buffer).getVersion()) != null) && (text.length() > 0))
         {
            String cmdName;

            if (((cmdName = ((HttpRequest)buffer).getCommandName()) == null) ||
               (cmdName.length() <= 0))
            {
               if (DebugFlags.isEnabled(-9214083362623324160L))
                  SimpleLog.newBuffer("ParlaySession", getName(), "postprocess")
                     .newEntry("fail to get SOAP command !").flush();

               return false;
            }

            if (cmdName.equals("sendSms") || cmdName.equals("sendSmsLogo") ||
               cmdName.equals("sendSmsRingtone") || cmdName.equals("sendMessage"))
            {
               ((HttpHeaders)buffer).getPath();
            }
            else if ((cmdName.equals("notifySmsReception")) ||
               (cmdName.equals("notifySmsDeliveryReceipt")))
            {
               if (!isValidReversePassword(text, ((HttpHeaders)buffer).getPath()))
               {
                  if (DebugFlags.isEnabled(-9214083362623324160L))
                     SimpleLog.newBuffer("ParlaySession", getName(), "postprocess")
                        .newEntry().append("invalid reverse password(").append(text).append(") !")
                        .flush();

                  return false;
               }
            }
         }

         setParent((HttpRequestAlt)buffer);
      }

      return super.postprocessPacket(buffer);
   }

   /**
    * Maps the session type to the table of allowed outgoing commands; a null or empty command, or
    * an unknown type, yields false. celsType must be non-null when the command is non-empty, or
    * equals throws NullPointerException.
    */
   public static boolean isSessionAllowed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return BaseMessageTypes.isClientTransmitMessage(cmdName);
         if (celsType.equals("session.client.receiver"))
            return BaseMessageTypes.isClientReceiveMessage(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return BaseMessageTypes.isClientTransceiveMessage(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return BaseMessageTypes.isServerTransmitMessage(cmdName);
         if (celsType.equals("session.server.receiver"))
            return BaseMessageTypes.isServerReceiveMessage(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return BaseMessageTypes.isServerTransceiveMessage(cmdName);
      }

      return false;
   }

   /**
    * Mirror of isSessionAllowed with client and server tables swapped, so a client transmitter
    * accepts what a server transmitter would send.
    */
   private static boolean isSessionAllowedReversed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return BaseMessageTypes.isServerTransmitMessage(cmdName);
         if (celsType.equals("session.client.receiver"))
            return BaseMessageTypes.isServerReceiveMessage(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return BaseMessageTypes.isServerTransceiveMessage(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return BaseMessageTypes.isClientTransmitMessage(cmdName);
         if (celsType.equals("session.server.receiver"))
            return BaseMessageTypes.isClientReceiveMessage(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return BaseMessageTypes.isClientTransceiveMessage(cmdName);
      }

      return false;
   }
}
