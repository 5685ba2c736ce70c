/*
 * Converts between an HTTP/SOAP interface with Parlay-style operation names and the gateway's
 * internal SimpleMessage form, in both directions. Outbound, createRequest picks one of the
 * get...Request hooks based on the message's direction mask, content type, text prefix and
 * charset. Inbound, getMessage maps each named HTTP operation to a SimpleMessage through a mapper
 * or handler class, setResponse folds the peer's replies back into the sent message, and
 * getResponse builds the synchronous reply to an inbound request. The hook and response-factory
 * methods here only log and return null, so a subclass supplies the concrete requests, responses
 * and reply wrapper. configure fills a service map that findTransmitted and getServiceNames read,
 * and newRequest stores each generated id in sessionId, which getResponse reads back when it
 * answers send operations.
 */
package com.zalrelia.parlay;

import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session.api.ParlaySession;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.n.profile.ServiceConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayCallMapper;
import com.zalrelia.i.parlay.handler.ParlayNotifyMmsReceptionMapper;
import com.zalrelia.i.parlay.handler.ParlayNotifyResultHandler;
import com.zalrelia.i.parlay.handler.ParlayNotifyMmsReceptionMessageHandler;
import com.zalrelia.i.parlay.handler.ParlayNotifyResponseHandler;
import com.zalrelia.i.parlay.handler.ParlaySendMmsMessageHandler;
import com.zalrelia.i.parlay.handler.ParlayDeliveryResponseHandler;
import com.zalrelia.sms.mapping.NotifyReceptionMessageMapper;
import com.zalrelia.sms.mapping.ResponseStatusMapper;
import com.zalrelia.sms.mapping.ResponseStatusRequestMapper;
import com.zalrelia.sms.mapping.SendSmsLogoMessageMapper;
import com.zalrelia.sms.mapping.SendSmsMessageMapper;
import com.zalrelia.sms.mapping.SendSmsRingtoneMessageMapper;
import com.zalrelia.sms.mapping.SmsReceptionMessageMapper;
import com.zalrelia.sms.mapping.StatusResponseMapper;
import com.zalrelia.message.convert.parlay.ParlayManagementInfoNotifyHandler;
import com.zalrelia.message.convert.parlay.ParlayOrderRelationNotifyHandler;
import com.zalrelia.message.convert.parlay.ParlayServiceConsumeNotifyHandler;
import com.zalrelia.message.convert.parlay.ParlayTimestampHandler;
import com.zalrelia.message.convert.parlay.ParlayWithdrawSubscriptionNotifyHandler;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.common.RecordFields;
import com.zalrelia.soap.common.ResponseStatus;
import com.zalrelia.soap.parlay.sms.SoapSendSmsBase;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceiptResponse;
import com.zalrelia.m.g.messaging.NotifyMessageReceptionResponse;
import com.zalrelia.m.g.messaging.SendMessage;
import com.zalrelia.m.g.messaging.SendMessageResponse;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceiptResponse;
import com.zalrelia.soap.common.sms.SoapNotifySmsReceptionResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsLogoResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtoneResponse;
import com.zalrelia.m.g.subscription.BaseResponse;
import com.zalrelia.subscription2.ModifyUserNumberResponse;
import com.zalrelia.subscription.NotifyManagementInfoResponse;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;
import com.zalrelia.subscription.ServiceConsumeNotifyResponse;
import com.zalrelia.m.g.subscription.SpSoapMessage;
import com.zalrelia.m.g.subscription.SubscriptionLabel;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * Abstract base for Parlay gateways: it holds all routing by operation name and leaves building
 * the concrete SOAP requests and responses to subclasses.
 */
public abstract class ParlayGateway extends SmHttpGateway {
  /**
   * Built from the country code in the constructor; createRequest and newRequest call its packId
   * and render the result in hex as a transactor id, schedule label or delivery label.
   */
  private MsgId idGenerator;
  /**
   * Names accepted by configure, in configuration order; addElement does not check for duplicates,
   * so a name configured twice appears twice.
   */
  private Vector serviceNames = new Vector();
  /**
   * One map serves three lookups: id to productId, name to productId, and productId to name. All
   * keys share one namespace, so a later entry whose id, name or productId equals an earlier key
   * overwrites that mapping.
   */
  private Properties serviceProperties = new Properties();
  /**
   * Id produced by the most recent newRequest call; getResponse uses it as the default result of
   * send replies, so it reflects whichever newRequest ran last before the reply was built.
   */
  private long sessionId;

  public ParlayGateway(String gatewayName, String countryCode) {
    super(gatewayName, countryCode);

    idGenerator = new MsgId(countryCode);
  }

  /**
   * Runs the superclass cleanup first, then drops the id generator and empties and releases both
   * service collections; findTransmitted or getServiceNames called after this would throw
   * NullPointerException.
   */
  public void finalize() {
    super.finalize();

    idGenerator = null;

    serviceProperties.clear(); serviceProperties = null;
    serviceNames.removeAllElements(); serviceNames = null;
  }

  /**
   * Returns the productId for a configured id or name, or the name for a configured productId, and
   * null for an unknown key; a null key throws NullPointerException because Properties is a
   * Hashtable.
   */
  public final String findTransmitted(String serviceName) {
    return ((String)serviceProperties.get(serviceName));
  }
  /**
   * Returns null, not an empty array, when configure accepted no service, so callers must check
   * for null; otherwise the result is a new array with the names in configuration order.
   */
  public final String[] getServiceNames() {
    String[] serviceNameList = null;

    if (serviceNames.size() > 0) {
      serviceNameList = new String[serviceNames.size()];
      serviceNames.toArray(serviceNameList);
    }

    return (serviceNameList);
  }

  /**
   * Wraps the configuration node in a ServiceConfig and hands it back as a Transport.
   */
  public Transport toCredential(ConfigNode node) {
    return (new ServiceConfig(node));
  }

  // bit 1: a supported API offers sending methods, bit 2: it offers notification methods
  protected final int computeFlags() {
    // Flags from all session types are ORed together, so the result is 0 to 3: one API allowing
    // only sendSms and another allowing only notifySmsReception give 1 | 2 = 3.
    int featureFlags = 0;

    for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
      String apiName = SessionTypeNames.sessionTypes[i];

      // Only session types for which get(apiName) is positive contribute; with none of them, the
      // result stays 0.
      if (get(apiName) > 0) {
        // Each send-style method contributes 1 and each notify-style method contributes 2, so
        // several allowed methods of the same kind still set only their one bit.
        featureFlags = featureFlags
            | (ParlaySession.isSessionAllowed(apiName, "sendSms") ? 1 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "sendSmsLogo") ? 1 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "sendSmsRingtone") ? 1 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "notifySmsReception") ? 2 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "notifySmsDeliveryReceipt") ? 2 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "sendMessage") ? 1 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "notifyMessageReception") ? 2 : 0)
            | (ParlaySession.isSessionAllowed(apiName, "notifyMessageDeliveryReceipt") ? 2 : 0);
      }
    }

    return (featureFlags);
  }

  /**
   * Reads the service children of the serviceMap node into serviceProperties and serviceNames,
   * then always returns the superclass result, so a bad or missing service entry never makes
   * configuration fail.
   */
  protected final boolean configure(final ConfigNode config, File newDirectory) {
    ConfigNode serviceMapNode = config.getChild("serviceMap");

    // Without a serviceMap node nothing is registered and getServiceNames returns null.
    if (serviceMapNode != null) {
      Vector serviceList = serviceMapNode.getChildren("service");

      ConfigNode currentNode;
      for (int i = 0; i < serviceList.size(); i++) {
        currentNode = (ConfigNode)serviceList.elementAt(i);

        // An entry is registered only when its id, name and productID are all present and
        // non-empty; any other entry is skipped without a log line.
        String id = currentNode.getValue("\\.id", null);

        if ((id != null) && (id.length() > 0)) {
          String name = currentNode.getValue("\\.name", null);

          if ((name != null) && (name.length() > 0)) {
            String productId = currentNode.getValue("\\productID", null);

            if ((productId != null) && (productId.length() > 0)) {
              // Example: id "7", name "news" and productID "P1" store 7 -> P1, news -> P1 and P1
              // -> news, and add "news" to serviceNames.
              serviceProperties.put(id, productId);
              serviceProperties.put(name, productId);
              serviceProperties.put(productId, name);
              serviceNames.addElement(name);

              if (DebugFlags.isEnabled(1157143629257506816L)) {
                SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "prepare").begin().append("service(")
                         .append(id).append(",").append(name).append(",").append(productId).append(") was accepted !").log();
              }
            }
          }
        }
      }
    }

    // Runs after the service map is filled, so the superclass configuration already sees the
    // registered services.
    return (super.configure(config, newDirectory));
  }

  /**
   * Default hook: it logs "function not supported" and returns null, and createRequest passes that
   * null on, so a subclass must override every request kind it needs to send. createRequest
   * reaches this one for submit-mask, non-multipart messages whose charset is neither 4 nor 3 and
   * whose text does not start with WithdrawSubscription.
   */
  protected HttpRequest getSendSmsRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached from createRequest for submit-mask, non-multipart messages whose charset converts to
   * 4.
   */
  protected HttpRequest getSendSmsLogoRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsLogoRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached from createRequest for submit-mask, non-multipart messages whose charset converts to
   * 3.
   */
  protected HttpRequest getSendSmsRingtoneRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsRingtoneRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask, non-multipart messages that are not delivery reports and whose text
   * matches none of the subscription prefixes; createRequest has already set the schedule label.
   */
  protected HttpRequest getNotifySmsReceptionRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifySmsReceptionRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask, non-multipart delivery reports whose text matches none of the
   * subscription prefixes; createRequest has already set the delivery label.
   */
  protected HttpRequest getNotifySmsDeliveryReceiptRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifySmsDeliveryReceiptRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask text starting with NotifyManagementInfo; no label is set on this
   * path.
   */
  protected HttpRequest getNotifyManagementInfoRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyManagementInfoRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask text starting with ServiceConsumeNotify; no label is set on this
   * path.
   */
  protected HttpRequest getServiceConsumeNotifyRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getServiceConsumeNotifyRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask text starting with OrderRelationUpdateNotify; no label is set on this
   * path.
   */
  protected HttpRequest getOrderRelationUpdateNotifyRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getOrderRelationUpdateNotifyRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for submit-mask text starting with WithdrawSubscription, after createRequest has
   * turned report matching off again.
   */
  protected HttpRequest getWithdrawSubscriptionRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getWithdrawSubscriptionRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask text starting with ModifyUserNumber; no label is set on this path.
   */
  protected HttpRequest getModifyUserNumberRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getModifyUserNumberRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for submit-mask messages with a multipart content type, whatever their text or
   * charset.
   */
  protected HttpRequest getSendMmsRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendMmsRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask multipart messages that are not delivery reports; the schedule label
   * is already set.
   */
  protected HttpRequest getNotifyMmsReceptionRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyMmsReceptionRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Reached for deliver-mask multipart delivery reports; the delivery label is already set.
   */
  protected HttpRequest getNotifyMmsDeliveryReceiptRequest(SimpleMessage message) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyMmsDeliveryReceiptRequest").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Splits outbound messages by direction. With the submit mask, a message that is not a delivery
   * report becomes a send request and is marked report-matchable so a later receipt can be matched
   * to it. Otherwise, with the deliver mask, it becomes a notification and is not matchable. A
   * delivery report on a gateway with only the submit mask matches neither branch, so it is logged
   * as not exportable and yields null.
   */
  protected final SimplePacket createRequest(SimpleMessage message) {
    if (hasSubmitMask() && (message.isDeliveryReport() == false)) {
      message.setReportMatchable(true);

      // Only an SsmpMessageBody provider can be routed; any other provider type is logged and
      // yields null.
      if (message.getServiceProvider() instanceof SsmpMessageBody) {
        SsmpMessageBody ssmpMessage = (SsmpMessageBody)message.getServiceProvider();

        // A multipart content type is checked first, so multimedia content always goes to the MMS
        // hook, whatever its text or charset.
        if (ContentTypes.isMultipart(ssmpMessage.getContentType())) {
          return getSendMmsRequest(message);

        } else {
          String subject = ssmpMessage.getTextMessage();

          // A text starting with WithdrawSubscription is sent as a subscription control request
          // rather than an SMS; it is tested before the charset switch, so it wins over any
          // charset.
          if ((subject != null) && (subject.length() >= 0) &&
              subject.startsWith("WithdrawSubscription")) {
            message.setReportMatchable(false);

            return getWithdrawSubscriptionRequest(message);
          }

          // The charset bytes are converted to an int: 4 selects the logo hook, 3 the ringtone
          // hook, and any other value the plain SMS hook. Putting default first in the switch does
          // not change which case matches.
          switch (ByteCodec.toInt(ssmpMessage.getCharset())) {
            default: return getSendSmsRequest(message);
            case 4: return getSendSmsLogoRequest(message);
            case 3: return getSendSmsRingtoneRequest(message);
          }
        }
      }

      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getRequest").line("fail to get SSMP message body !").log();
      }

      return (null);

    } else if (hasDeliverMask()) {
      message.setReportMatchable(false);

      if (message.getServiceProvider() instanceof SsmpMessageBody) {
        SsmpMessageBody ssmpMessage = (SsmpMessageBody)message.getServiceProvider();

        if (ContentTypes.isMultipart(ssmpMessage.getContentType())) {
          // A new hex id is generated before the report test; delivery reports carry it as the
          // delivery label, and receptions carry it as the schedule label.
          String sessionIdAsString = HexFormat.toHex(idGenerator.packId());

          if (message.isDeliveryReport()) {
            message.setDeliveryLabel(sessionIdAsString);

            return getNotifyMmsDeliveryReceiptRequest(message);

          } else {
            message.setScheduleLabel(sessionIdAsString);

            return getNotifyMmsReceptionRequest(message);
          }

        } else {
          String subject = ssmpMessage.getTextMessage();

          // Subscription notifications are chosen by text prefix, and the first match in this
          // order wins; they return before any id is generated, so they carry no label.
          if ((subject != null) && (subject.length() >= 0)) {
            if (subject.startsWith("ServiceConsumeNotify")) {
              return getServiceConsumeNotifyRequest(message);

            } else if (subject.startsWith("NotifyManagementInfo")) {
              return getNotifyManagementInfoRequest(message);

            } else if (subject.startsWith("OrderRelationUpdateNotify")) {
              return getOrderRelationUpdateNotifyRequest(message);

            } else if (subject.startsWith("ModifyUserNumber")) {
              return getModifyUserNumberRequest(message);
            }
          }

          // Any other text, including a null text, falls through to SMS reception or delivery
          // receipt, which get a new hex id as their label.
          String sessionIdAsString = HexFormat.toHex(idGenerator.packId());

          if (message.isDeliveryReport()) {
            message.setDeliveryLabel(sessionIdAsString);

            return getNotifySmsDeliveryReceiptRequest(message);

          } else {
            message.setScheduleLabel(sessionIdAsString);

            return getNotifySmsReceptionRequest(message);
          }
        }
      }

      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getRequest").line("fail to get SSMP message body !").log();
      }

      return (null);
    }

    // Reached when the message matches neither the submit branch nor the deliver branch.
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getRequest").line("message is not exportable !").log();
    }

    return (null);
  }

  /**
   * Every inbound path in getMessage starts here: an empty message with an SsmpMessageBody
   * provider, a transactor id taken from a new hex id, and this gateway recorded as its source.
   * The id is also stored in sessionId, so sessionId changes even when the later mapping fails and
   * null is returned.
   */
  protected final SimpleMessage newRequest() {
    SimpleMessage simpleMessage = new SimpleMessage();

    simpleMessage.setServiceProvider(new SsmpMessageBody());

    PacketDescriptor packetDescriptor = simpleMessage.ensureTiming();
    // Overwrites the previous value; sessionId keeps only the most recent id.
    sessionId = idGenerator.packId();
    packetDescriptor.setTransactorId(HexFormat.toHex(sessionId));

    simpleMessage.setSourceGatewayName(getGatewayName());

    return (simpleMessage);
  }

  /**
   * Maps an order-relation update notification. When the handler succeeds, the message is returned
   * even if isProhibited reports failure; error = 1 then makes getResponse reply with REJECTED.
   * When the handler fails, null is returned.
   */
  protected SimpleMessage setParent(final HttpRequest httpRequest) {
    SimpleMessage simpleMessage = newRequest();

    if (ParlayOrderRelationNotifyHandler.handleOrderRelationNotify(simpleMessage, httpRequest)) {
      if (isProhibited(simpleMessage)) {
        httpRequest.error = 1;
      }

      return (simpleMessage);
    }

    return (null);
  }

  /**
   * Same pattern as setParent but with the withdraw-subscription handler: a handled message is
   * returned, with error = 1 when isProhibited reports failure, and a failed mapping returns null.
   */
  private SimpleMessage buildNotifyRequest(final HttpRequest httpRequest) {
    SimpleMessage simpleMessage = newRequest();

    if (ParlayWithdrawSubscriptionNotifyHandler.handleWithdrawSubscriptionNotify(simpleMessage, httpRequest)) {
      if (isProhibited(simpleMessage)) {
        httpRequest.error = 1;
      }

      return (simpleMessage);
    }

    return (null);
  }

  /**
   * The packet must be an HttpRequest, because it is cast without a check. The operation name is
   * compared exactly, case included. Each recognised name creates a message through newRequest and
   * returns it only when its mapper or handler succeeds; an unknown name is logged and returns
   * null.
   */
  protected final SimpleMessage getMessage(SimplePacket packet) {
    String operation = ((HttpRequest)packet).getOperation();

    // A null or empty operation skips all the matching and takes the else branch, which logs and
    // returns null.
    if ((operation != null) && (operation.length() > 0)) {
      if (operation.equals("sendSms")) {
        SimpleMessage simpleMessage = newRequest();
        if (SendSmsMessageMapper.mapFromMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("sendMessage")) {
        SimpleMessage simpleMessage = newRequest();
        if (ParlaySendMmsMessageHandler.handleSendMmsMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("sendSmsLogo")) {
        SimpleMessage simpleMessage = newRequest();
        if (SendSmsLogoMessageMapper.mapFromMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("sendSmsRingtone")) {
        SimpleMessage simpleMessage = newRequest();
        if (SendSmsRingtoneMessageMapper.mapFromMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("notifySmsReception")) {
        SimpleMessage simpleMessage = newRequest();
        if (SmsReceptionMessageMapper.mapFromMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("notifyMessageReception")) {
        SimpleMessage simpleMessage = newRequest();
        if (ParlayNotifyMmsReceptionMessageHandler.handleNotifyMmsReceptionMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("notifySmsDeliveryReceipt")) {
        SimpleMessage simpleMessage = newRequest();
        if (NotifyReceptionMessageMapper.mapFromMessage(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("notifyMessageDeliveryReceipt")) {
        SimpleMessage simpleMessage = newRequest();
        if (ParlayNotifyMmsReceptionMapper.handleNotifyMmsReception(simpleMessage, (HttpRequest)packet)) {
          return (simpleMessage);
        }
        return (null);
      }
      // Both operation names use the same handler and the same prohibition check.
      if (operation.equals("serviceConsumeNotifyReq") ||
          operation.equals("serviceConsumeNotifyReqPara")) {
        HttpRequest httpRequest = (HttpRequest)packet;
        SimpleMessage simpleMessage = newRequest();
        // A handled request that isProhibited reports as failed is still returned. The error flag
        // set on httpRequest makes getResponse answer it with REJECTED.
        if (ParlayServiceConsumeNotifyHandler.handleServiceConsumeNotify(simpleMessage, httpRequest)) {
          if (isProhibited(simpleMessage)) {
            httpRequest.error = 1;
          }

          return (simpleMessage);
        }
        return (null);
      }
      if (operation.equals("notifyManagementInfoReq") ||
          operation.equals("notifyManagementInfoReq")) {
        HttpRequest httpRequest = (HttpRequest)packet;
        SimpleMessage simpleMessage = newRequest();
        if (ParlayManagementInfoNotifyHandler.handleManagementInfoNotify(simpleMessage, httpRequest)) {
          if (isProhibited(simpleMessage)) {
            httpRequest.error = 1;
          }

          return (simpleMessage);
        }
        return (null);
      }
      // The four order-relation names all go to setParent.
      if (operation.equals("orderRelationUpdateNotifyReq") ||
          operation.equals("orderRelationUpdateNotifyReq") ||
          operation.equals("subscriptionUpdateNotifyRequest") ||
          operation.equals("orderRelationUpdateNotifyRequest")) {
        return (setParent((HttpRequest)packet));
      }
      if (operation.equals("spWithdrawSubscriptionReq") ||
          operation.equals("spWithdrawSubscriptionReqPara") ||
          operation.equals("withdrawSubscriptionRequest")) {
        return (buildNotifyRequest((HttpRequest)packet));
      }
      if (operation.equals("modifyUserNumberRequest")) {
        return (buildNotifyRequest((HttpRequest)packet));
      }

      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getMessage").begin().append("command(").append(operation)
                 .append(") not supported !").log();
      }
    }

    else {
      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getMessage").line("fail to get command of parlay. !").log();
      }
    }

    return (null);
  }

  /**
   * Overridable check for order-relation replies; by default it applies the response header
   * through ParlayCallMapper and returns that result.
   */
  protected boolean validateResponse(SimpleMessage message, final MessageWrapper httpResponse) {
    return (ParlayCallMapper.applyResponseHeader(message, httpResponse));
  }

  /**
   * Folds a peer's reply back into the message that was sent, dispatching on the reply's operation
   * name; the packet must be a MessageWrapper. The result is the mapper's own success flag, or
   * false for an unknown or empty operation.
   */
  protected final boolean setResponse(SimpleMessage message, SimplePacket packet) {
    String operation = ((MessageWrapper)packet).getOperation();

    if ((operation != null) && (operation.length() > 0)) {
      // The three SMS send replies use one status mapper.
      if (operation.equals("sendSmsResponse") ||
          operation.equals("sendSmsLogoResponse") ||
          operation.equals("sendSmsRingtoneResponse")) {
        return (StatusResponseMapper.mapStatusResponse(message, (MessageWrapper)packet));
      }
      if (operation.equals("sendMessageResponse")) {
        return (ParlayDeliveryResponseHandler.handleDeliveryResponse(message, (MessageWrapper)packet));
      }
      if (operation.equals("notifySmsReceptionResponse")) {
        return (ResponseStatusRequestMapper.mapStatusRequest(message, (MessageWrapper)packet));
      }
      if (operation.equals("notifyMessageReceptionResponse")) {
        return (ParlayNotifyResponseHandler.handleNotifyResponse(message, (MessageWrapper)packet));
      }
      if (operation.equals("notifySmsDeliveryReceiptResponse")) {
        return (ResponseStatusMapper.mapStatus(message, (MessageWrapper)packet));
      }
      if (operation.equals("notifyMessageDeliveryReceiptResponse")) {
        return (ParlayNotifyResultHandler.handleNotifyResult(message, (MessageWrapper)packet));
      }
      if (operation.equals("serviceConsumeNotifyReturn") ||
          operation.equals("serviceConsumeNotifyReturn")) {
        // The body must be a SubscriptionLabel for this operation, or the cast throws.
        return (ParlayTimestampHandler.updateTimestamps(message, (SubscriptionLabel)((MessageWrapper)packet).getPayload()));
      }
      // Management-info replies use the same timestamp update as the other subscription replies,
      // and the payload must likewise be a SubscriptionLabel.
      if (operation.equals("notifyManagementInfoReturn") ||
          operation.equals("notifyManagementInfoReturn")) {
        return (ParlayTimestampHandler.updateTimestamps(message, (SubscriptionLabel)((MessageWrapper)packet).getPayload()));
      }
      // Order-relation replies go through validateResponse, so a subclass can change how they are
      // checked.
      if (operation.equals("orderRelationUpdateNotifyReturn") ||
          operation.equals("orderRelationUpdateNotifyReturn") ||
          operation.equals("subscriptionUpdateNotifyResponse") ||
          operation.equals("orderRelationUpdateNotifyResponse")) {
        return (validateResponse(message, (MessageWrapper)packet));
      }
      if (operation.equals("spWithdrawSubscriptionReturn") ||
          operation.equals("spWithdrawSubscriptionReturn") ||
          operation.equals("withdrawSubscriptionResponse")) {
        return (ParlayTimestampHandler.updateTimestamps(message, (SubscriptionLabel)((MessageWrapper)packet).getPayload()));
      }
      if (operation.equals("modifyUserNumberResponse")) {
        return (ParlayTimestampHandler.updateTimestamps(message, (SubscriptionLabel)((MessageWrapper)packet).getPayload()));
      }
      // A SOAP fault is recognised by the operation name "Fault" and applied as a service
      // response.
      if (operation.equals("Fault")) {
        return (ParlayCallMapper.applyServiceResponse(message, (MessageWrapper)packet));
      }

      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "setResponse").begin().append("command(").append(operation)
                 .append(") not supported !").log();
      }
    }

    else {
      if (DebugFlags.isEnabled(-9219149912204115968L)) {
        SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "setResponse").line("fail to get command from packet !").log();
      }
    }

    return (false);
  }
  /**
   * Creates a reply wrapper and copies session, timestamp, charset and keep-alive from the
   * request so that the reply is bound to the requesting peer. getParlayResponse(true) must return
   * non-null here.
   */
  private MessageWrapper buildResponse(final HttpRequest httpRequest) {
    MessageWrapper messageWrapper = getParlayResponse(true);

    messageWrapper.setSessionInfo(httpRequest.getSessionInfo());

    // The request path string is the value stored in the reply's timeStamp field.
    String path = httpRequest.getPath();

    SoapEnvelopeBase soapEnvelope = messageWrapper.getEnvelope();

    // The request timestamp is copied only when the envelope and its record fields both exist;
    // otherwise it is dropped.
    if (soapEnvelope != null) {
      RecordFields recordFields = soapEnvelope.getRecordFields();

      if (recordFields != null) {
        recordFields.timeStamp = path;
      }
    }

    // Charset and keep-alive are copied so that the reply's encoding and connection handling
    // follow the request.
    messageWrapper.setCharset(httpRequest.getCharset());
    messageWrapper.setKeepAlive(httpRequest.getKeepAlive());

    return (messageWrapper);
  }

  /**
   * Factory for the reply wrapper; the base version logs and returns null. buildResponse calls it
   * with true for send replies, and getResponse calls it with false for notification and rejection
   * replies. getResponse returns null when the wrapper is null, but buildResponse does not check
   * for it.
   */
  protected MessageWrapper getParlayResponse(final boolean successful) {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getParlayResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Base response factories log and return null. For sendSms, getResponse sets the result field
   * without a null check, so a subclass that accepts this operation must return an object.
   */
  protected SoapSendSmsResponse getSendSmsResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Must return an object when sendSmsLogo is accepted, because getResponse sets its result field
   * right away.
   */
  protected SoapSendSmsLogoResponse getSendSmsLogoResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsLogoResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Must return an object when sendSmsRingtone is accepted, because getResponse sets its result
   * field right away.
   */
  protected SoapSendSmsRingtoneResponse getSendSmsRingtoneResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendSmsRingtoneResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * getResponse only passes this object to setPayload, so a null here becomes a null reply payload
   * rather than an exception.
   */
  protected SoapNotifySmsReceptionResponse getNotifySmsReceptionResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifySmsReceptionResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Used like the reception response: passed to setPayload without being read.
   */
  protected SoapNotifySmsDeliveryReceiptResponse getNotifySmsDeliveryReceiptResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifySmsDeliveryReceiptResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * getResponse sets resultCode and streamingNo on this object, so it must be non-null when the
   * operation is accepted.
   */
  protected NotifyManagementInfoResponse getNotifyManagementInfoResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyManagementInfoResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * getResponse sets resultCode and streamingNo on this object, so it must be non-null when the
   * operation is accepted.
   */
  protected ServiceConsumeNotifyResponse getServiceConsumeNotifyResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getServiceConsumeNotifyResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Shared by all four order-relation request names; getResponse writes to it, so it must be
   * non-null.
   */
  protected BaseResponse getOrderRelationUpdateNotifyResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getOrderRelationUpdateNotifyResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Shared by the three withdraw-subscription request names; getResponse writes to it, so it must
   * be non-null.
   */
  protected SpSoapMessage getWithdrawSubscriptionResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getWithdrawSubscriptionResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * getResponse writes resultCode and streamingNo here, so it must be non-null when
   * modifyUserNumberRequest is accepted.
   */
  protected ModifyUserNumberResponse getModifyUserNumberResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getModifyUserNumberResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * getResponse sets its result field, so it must be non-null when sendMessage is accepted.
   */
  protected SendMessageResponse getSendMmsResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getSendMmsResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Passed to setPayload without being read, so a null here becomes a null reply payload.
   */
  protected NotifyMessageReceptionResponse getNotifyMmsReceptionResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyMmsReceptionResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Passed to setPayload without being read, so a null here becomes a null reply payload.
   */
  protected NotifyDeliveryReceiptResponse getNotifyMmsDeliveryReceiptResponse() {
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getNotifyMmsDeliveryReceiptResponse").line("function not supported !").log();
    }

    return (null);
  }
  /**
   * Builds the synchronous reply to an inbound request, which must be an HttpRequest. An accepted
   * request gets an operation-specific body: send operations use buildResponse, so the reply
   * carries the request's session, charset and keep-alive, while notifications use a plain
   * wrapper. Every reply built here then gets the request's priority, parameters and protocol
   * version.
   */
  protected final SimplePacket getResponse(SimplePacket packet) {
    HttpRequest httpRequest = (HttpRequest)packet;

    String operation = httpRequest.getOperation();

    if ((operation != null) && (operation.length() > 0)) {
      MessageWrapper httpResponse;

      // A non-zero error (set to 1 when isProhibited reports failure) or a request that
      // handleRequestPacket refuses always takes the REJECTED branch below, whatever the operation.
      if ((httpRequest.error == 0) && handleRequestPacket(httpRequest)) {
        if (operation.equals("sendSms")) {
          SoapSendSmsResponse sendSmsResponse = getSendSmsResponse();
          // The default result is the hex form of sessionId, the id from the latest newRequest. It
          // is replaced by the receipt request's correlator when the request carries one: a
          // correlator of "c42" makes the result "c42".
          sendSmsResponse.result = HexFormat.toHex(sessionId);

          // The payload must be a SoapSendSmsBase for this operation, or the cast throws; a null
          // payload keeps the hex id as the result.
          SoapSendSmsBase sendSmsRequestBody = (SoapSendSmsBase)httpRequest.getPayload();
          if (sendSmsRequestBody != null) {
            ReceiptRequest receiptRequest = sendSmsRequestBody.receiptRequest;
            if (receiptRequest != null) {
              sendSmsResponse.result = receiptRequest.correlator;
            }
          }

          // buildResponse asks for the successful wrapper and binds it to the requesting session;
          // a null wrapper from a subclass would throw inside buildResponse.
          httpResponse = buildResponse(httpRequest);
          if (httpResponse != null) {
            httpResponse.setPayload(sendSmsResponse);
          }

        } else if (operation.equals("sendMessage")) {
          // The multimedia send body carries its receipt request as the SMS sends do, and the
          // correlator is picked up the same way.
          SendMessageResponse sendSmsResponse = getSendMmsResponse();
          sendSmsResponse.result = HexFormat.toHex(sessionId);

          // The payload must be a SendMessage here; its receipt field supplies the correlator.
          SendMessage sendSmsRequestBody = (SendMessage)httpRequest.getPayload();
          if (sendSmsRequestBody != null) {
            ReceiptRequest receiptRequest = sendSmsRequestBody.receipt;
            if (receiptRequest != null) {
              sendSmsResponse.result = receiptRequest.correlator;
            }
          }

          httpResponse = buildResponse(httpRequest);
          if (httpResponse != null) {
            httpResponse.setPayload(sendSmsResponse);
          }

        } else if (operation.equals("sendSmsLogo")) {
          SoapSendSmsLogoResponse sendSmsLogoResponse = getSendSmsLogoResponse();
          sendSmsLogoResponse.result = HexFormat.toHex(sessionId);

          SoapSendSmsBase sendSmsRequestBody = (SoapSendSmsBase)httpRequest.getPayload();
          if (sendSmsRequestBody != null) {
            ReceiptRequest receiptRequest = sendSmsRequestBody.receiptRequest;
            if (receiptRequest != null) {
              sendSmsLogoResponse.result = receiptRequest.correlator;
            }
          }

          httpResponse = buildResponse(httpRequest);
          if (httpResponse != null) {
            httpResponse.setPayload(sendSmsLogoResponse);
          }

        } else if (operation.equals("sendSmsRingtone")) {
          SoapSendSmsRingtoneResponse sendSmsRingtoneResponse = getSendSmsRingtoneResponse();
          sendSmsRingtoneResponse.result = HexFormat.toHex(sessionId);

          SoapSendSmsBase sendSmsRequestBody = (SoapSendSmsBase)httpRequest.getPayload();
          if (sendSmsRequestBody != null) {
            ReceiptRequest receiptRequest = sendSmsRequestBody.receiptRequest;
            if (receiptRequest != null) {
              sendSmsRingtoneResponse.result = receiptRequest.correlator;
            }
          }

          httpResponse = buildResponse(httpRequest);
          if (httpResponse != null) {
            httpResponse.setPayload(sendSmsRingtoneResponse);
          }

        } else if (operation.equals("notifySmsReception")) {
          SoapNotifySmsReceptionResponse notifySmsReceptionResponse = getNotifySmsReceptionResponse();
          // Notification replies take the wrapper with false and do not copy session info, charset
          // or keep-alive from the request.
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(notifySmsReceptionResponse);
          }

        } else if (operation.equals("notifyMessageReception")) {
          NotifyMessageReceptionResponse notifyMessageReceptionResponse = getNotifyMmsReceptionResponse();
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(notifyMessageReceptionResponse);
          }

        } else if (operation.equals("notifySmsDeliveryReceipt")) {
          SoapNotifySmsDeliveryReceiptResponse notifySmsDeliveryReceiptResponse = getNotifySmsDeliveryReceiptResponse();
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(notifySmsDeliveryReceiptResponse);
          }

        } else if (operation.equals("notifyMessageDeliveryReceipt")) {
          NotifyDeliveryReceiptResponse notifyMessageDeliveryReceiptResponse = getNotifyMmsDeliveryReceiptResponse();
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(notifyMessageDeliveryReceiptResponse);
          }

        } else if (operation.equals("serviceConsumeNotifyReq") ||
                   operation.equals("serviceConsumeNotifyReqPara")) {
          ParlayBaseMessage parlayBaseMessage = (ParlayBaseMessage)httpRequest.getPayload();

          ServiceConsumeNotifyResponse serviceConsumeNotifyResponse = getServiceConsumeNotifyResponse();
          // This branch runs only when error is 0, so the resultCode copied here is always 0;
          // failures take the REJECTED branch instead.
          serviceConsumeNotifyResponse.resultCode = httpRequest.error;
          // streamingNo is echoed from the request body, or left null when the body is
          // absent.
          serviceConsumeNotifyResponse.streamingNo = ((parlayBaseMessage != null) ? parlayBaseMessage.streamingNo : null);
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(serviceConsumeNotifyResponse);
          }

        } else if (operation.equals("notifyManagementInfoReq") ||
                   operation.equals("notifyManagementInfoReq")) {
          ParlayBaseMessage parlayBaseMessage = (ParlayBaseMessage)httpRequest.getPayload();

          NotifyManagementInfoResponse notifyManagementInfoResponse = getNotifyManagementInfoResponse();
          // As with service consumption, error is 0 inside this branch, so resultCode is 0 and
          // streamingNo is echoed or null.
          notifyManagementInfoResponse.resultCode = httpRequest.error;
          notifyManagementInfoResponse.streamingNo = ((parlayBaseMessage != null) ? parlayBaseMessage.streamingNo : null);
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(notifyManagementInfoResponse);
          }

        } else if (operation.equals("orderRelationUpdateNotifyReq") ||
                   operation.equals("orderRelationUpdateNotifyReq") ||
                   operation.equals("subscriptionUpdateNotifyRequest") ||
                   operation.equals("orderRelationUpdateNotifyRequest")) {
          ParlayBaseMessage parlayBaseMessage = (ParlayBaseMessage)httpRequest.getPayload();

          BaseResponse baseResponse = getOrderRelationUpdateNotifyResponse();
          // resultCode is 0 here, for the same reason; the streaming number is echoed for all four
          // order-relation names.
          baseResponse.resultCode = httpRequest.error;
          baseResponse.streamingNo = ((parlayBaseMessage != null) ? parlayBaseMessage.streamingNo : null);
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(baseResponse);
          }

        } else if (operation.equals("spWithdrawSubscriptionReq") ||
                   operation.equals("spWithdrawSubscriptionReqPara") ||
                   operation.equals("withdrawSubscriptionRequest")) {
          ParlayBaseMessage parlayBaseMessage = (ParlayBaseMessage)httpRequest.getPayload();

          SpSoapMessage spSoapMessage = getWithdrawSubscriptionResponse();
          spSoapMessage.resultCode = httpRequest.error;
          spSoapMessage.streamingNo = ((parlayBaseMessage != null) ? parlayBaseMessage.streamingNo : null);
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(spSoapMessage);
          }

        } else if (operation.equals("modifyUserNumberRequest")) {
          // The payload must be a ParlayBaseMessage, or the cast throws; a null payload only
          // leaves streamingNo null.
          ParlayBaseMessage parlayBaseMessage = (ParlayBaseMessage)httpRequest.getPayload();

          ModifyUserNumberResponse modifyUserNumberResponse = getModifyUserNumberResponse();
          modifyUserNumberResponse.resultCode = httpRequest.error;
          modifyUserNumberResponse.streamingNo = ((parlayBaseMessage != null) ? parlayBaseMessage.streamingNo : null);
          httpResponse = getParlayResponse(false);

          if (httpResponse != null) {
            httpResponse.setPayload(modifyUserNumberResponse);
          }

        } else {
          if (DebugFlags.isEnabled(-9219149912204115968L)) {
            SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getResponse").begin().append("invalid parlay request(")
                     .append(operation).append(") !").log();
          }

          // An accepted request with an unknown operation gets no reply at all, unlike a refused
          // request, which always gets a REJECTED body.
          return (null);
        }

      } else {
        // The rejection body goes into a plain wrapper built with false, so the request's session
        // info is not copied.
        EmptyBody emptyBody = new EmptyBody();
        emptyBody.setStatus(ResponseStatus.REJECTED);

        httpResponse = getParlayResponse(false);
        if (httpResponse != null) {
          httpResponse.setPayload(emptyBody);
        }
      }

      if (httpResponse != null) {
        // The common tail runs for every non-null reply, rejections included; the cast to Packet
        // requires the wrapper to be a Packet.
        httpResponse.priority = httpRequest.priority;
        httpResponse.setParameter(httpRequest.getParameter());
        ((Packet)httpResponse).setVersion(httpRequest.getProtocol());
      }

      return (httpResponse);
    }

    // A null or empty operation gets no reply and no rejection body.
    if (DebugFlags.isEnabled(-9219149912204115968L)) {
      SimpleLog.newBuffer("ParlayGateway", getGatewayName(), "getResponse").line("invalid parlay command !").log();
    }

    return (null);
  }
}
