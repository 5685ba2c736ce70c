/*
 * Converts between the gateway's generic messages and the packet protocol handled here.
 * createRequest turns an outgoing SimpleMessage into a Submit, a DeliverPacket or a StatusReport.
 * getMessage turns incoming packets with commands 2, 3 and 4 back into messages, while setResponse
 * and getResponse handle the answers. createRequest depends on initialize having run, because
 * initialize builds transactMask from the configured session types and that mask decides which
 * outgoing packet kinds are built at all. The sequencer supplies ids both for deliver requests and
 * for incoming submits, and the last submit id stays in the sequence field for getResponse.
 */
package com.zalrelia.gateway.asiainfo;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.net.session.asiainfo.MmsSession;
import com.zalrelia.n.profile.ProfileStore;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.asiainfo.AsiainfoSubmitResponse;
import com.zalrelia.j.asiainfo.CommandCodes;
import com.zalrelia.j.asiainfo.DeliverPacket;
import com.zalrelia.j.asiainfo.DeliverResponse;
import com.zalrelia.j.asiainfo.GenericResponse;
import com.zalrelia.j.asiainfo.LoginResponse;
import com.zalrelia.j.asiainfo.Packet;
import com.zalrelia.j.asiainfo.StatusCodes;
import com.zalrelia.j.asiainfo.StatusReport;
import com.zalrelia.j.asiainfo.StatusReportResponse;
import com.zalrelia.j.asiainfo.Submit;
import com.zalrelia.j.cmpp.MsgId;

import java.io.File;

public final class AsiainfoGateway extends PacketGateway {


  /**
   * The public constructor passes a fixed configuration entry name. The delegated constructor
   * already creates a sequencer from u, and this one then assigns another sequencer built from the
   * same name.
   */
  public AsiainfoGateway(final String u) {
    this("gateway.asiainfo", u);
    sequencer = new MsgId(u);
  }

  /**
   * Hands the entry and the name to PacketGateway, then builds the id sequencer from the name u.
   */
  private AsiainfoGateway(final String entry, final String u) {
    super(entry, u);
    sequencer = new MsgId(u);
  }

  /**
   * Runs the base finalization first, then drops the reference to the sequencer.
   */
  public final void finalize() {
    super.finalize();
    sequencer = null;
  }

  /**
   * The credential for this gateway is a ProfileStore read from the given configuration node.
   */
  public final Transport toCredential(final ConfigNode decl) {
    return new ProfileStore(decl);
  }


  /**
   * The session name is the gateway name followed by ".session[" and the hex form of flag, so
   * sessions created with different flags get different names.
   */
  public final Session createSession(final int flag, final String type) {
    final String n = getName() + ".session[" + HexFormat.format(flag) + "]";
    Session session;
    // Transmitter and receiver types get an MmsSession whose working directory is a subdirectory
    // of the gateway directory, named after the hex flag. The base class handles every other type.
    if (SessionTypeChecks.isTransmitter(type) || SessionTypeChecks.isReceiver(type)) {
      final MmsSession asiainfo = new MmsSession(type, n);
      asiainfo.setFlags(flag);
      final String nodename = HexFormat.format(flag);
      asiainfo.setDirectory(new File(getDirectory(), nodename));
      session = asiainfo;
    }
    else {
      session = super.createSession(flag, type);
    }
    return session;
  }

  protected final boolean initialize() {
    // The mask is reset first so that a repeated initialization recomputes it from scratch instead
    // of keeping old bits.
    transactMask = 0;
    // Only session types for which get returns a positive value contribute. A type that accepts
    // command 2 sets bit 1 (submit), and a type that accepts command 3 or 4 sets bit 2. For
    // example, if only types accepting command 3 are configured, the mask is 2 and createRequest
    // never builds a Submit.
    for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
      final String sessType = SessionTypeNames.sessionTypes[i];
      if (get(sessType) > 0) {
        transactMask |= (MmsSession.checkCommandType(sessType, 2) ? 1 : 0);
        transactMask |= (MmsSession.checkCommandType(sessType, 3) ? 2 : 0);
        transactMask |= (MmsSession.checkCommandType(sessType, 4) ? 2 : 0);
      }
    }
    // A zero mask makes createRequest return null for every message. This is only logged, and the
    // base initialization still runs.
    if (transactMask != 0) {
      if (DebugFlags.isEnabled(1157143629257506816L)) SimpleLog.newBuffer("AsiainfoGateway", getName(),
        "prepared").begin().append("submit mask has ").append(((transactMask & 1) != 0) ? "been" : "not been").append(" set !").flush();
      if (DebugFlags.isEnabled(1157143629257506816L)) SimpleLog.newBuffer("AsiainfoGateway", getName(),
        "prepared").begin().append("deliver mask has ").append(((transactMask & 2) != 0) ? "been" : "not been").append(" set !").flush();
    }
    else {
      if (DebugFlags.isEnabled(2310065133864353792L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "prepared").text("packet is not exportable !").flush();
    }
    // The result of the base initialization is returned unchanged.
    return super.initialize();
  }

  /**
   * The packet kind follows from transactMask and the message. With bit 1 set, any message that is
   * not a delivery report becomes a Submit. Otherwise, with bit 2 set, delivery reports become
   * StatusReports and other messages become DeliverPackets. Example: with mask 3, a delivery
   * report skips the submit branch and becomes a StatusReport. The method returns null when no
   * branch applies or when the body is not an SSMP body.
   */
  protected final SimplePacket createRequest(final SimpleMessage message) {
    SimplePacket request;
    if (((transactMask & 1) != 0) && !message.isDeliveryReport()) {
      // Submits are marked report-matchable here, while every deliver-side request clears that
      // mark.
      message.setReportMatchable(true);
      final Submit submit = new Submit();
      submit.msgType = 1;
      SessionInfo parameter;
      // A parameter is created only if the new packet does not already carry one. It holds the
      // source and destination gateway names.
      if ((parameter = submit.getParameter()) == null) {
        parameter = new SessionInfo();
        submit.setParameter(parameter);
      }
      parameter.setSourceGatewayName(message.getSourceGatewayName());
      parameter.setDestinationGatewayName(message.getDestinationGatewayName());
      // Schedule and expiry times are formatted only when positive, so a zero time leaves atTime
      // or validTime unset.
      long schedule = 0;
      if ((schedule = message.getSchedule()) > 0) {
        submit.atTime = DateFormatter.format(schedule);
      }
      long lifeTime = 0;
      if ((lifeTime = message.getExpirationTime()) > 0) {
        submit.validTime = DateFormatter.format(lifeTime);
      }
      submit.srcId = message.getSourcePeerId();
      final int destCount = message.getDestinationPeerCount();
      // With no destination peers, the terminal id array stays unset rather than becoming an empty
      // array.
      if (destCount > 0) {
        submit.destTerminalIds = new String[destCount];
        for (int i = 0; i < destCount; i++) {
          submit.destTerminalIds[i] = message.getDestinationPeerName(i);
        }
      }
      // The submit command name is recorded in the schedule info before its priority is read into
      // the packet.
      final HeaderBuilder timing = message.ensureScheduleInfo();
      timing.setCommand(CommandCodes.getCommandName(submit.command));
      submit.priority = timing.getPriority();
      final ServiceInfo service = message.ensureReportInfo();
      submit.serviceCode = service.getServiceId();
      submit.msgSrc = service.getServiceProvider();
      final String feetp = service.getFeeType();
      // Fee type names are compared case-insensitively. An empty, null or unknown name keeps code
      // 1, the same code as FREE_OF_CHARGE, so "monthly_payment" yields 3 and "weekly" yields 1.
      // getMessage maps these codes back with the same default.
      int feeTypeCode = 1;
      if ((feetp != null) && (feetp.length() > 0)) {
        if (feetp.equalsIgnoreCase("BILLING")) {
          feeTypeCode = 0;
        }
        else if (feetp.equalsIgnoreCase("FREE_OF_CHARGE")) {
          feeTypeCode = 1;
        }
        else if (feetp.equalsIgnoreCase("EVERY_PIECE")) {
          feeTypeCode = 2;
        }
        else if (feetp.equalsIgnoreCase("MONTHLY_PAYMENT")) {
          feeTypeCode = 3;
        }
        else if (feetp.equalsIgnoreCase("UPPER_LIMITED")) {
          feeTypeCode = 4;
        }
        else if (feetp.equalsIgnoreCase("CHARGE_BY_ITSELF")) {
          feeTypeCode = 5;
        }
      }
      submit.feeType = feeTypeCode;
      submit.feeCode = service.getFeeCode();
      final LinkInfo routing = message.ensureRouting();
      // Fee user type names map to codes in the same way and default to 0 (DESTINATION_PEERS) when
      // empty, null or unknown. BOTH is 2 and THIRD_PARTY is 4, which matches the switch in
      // getMessage.
      int ftu = 0;
      final String feeUserType = routing.getFeeUserType();
      if ((feeUserType != null) && (feeUserType.length() > 0)) {
        if (feeUserType.equalsIgnoreCase("DESTINATION_PEERS")) {
          ftu = 0;
        }
        else if (feeUserType.equalsIgnoreCase("SOURCE_PEER")) {
          ftu = 1;
        }
        else if (feeUserType.equalsIgnoreCase("THIRD_PARTY")) {
          ftu = 4;
        }
        else if (feeUserType.equalsIgnoreCase("BOTH")) {
          ftu = 2;
        }
        else if (feeUserType.equalsIgnoreCase("NEITHER")) {
          ftu = 3;
        }
        else if (feeUserType.equalsIgnoreCase("SERVICE_PROVIDER")) {
          ftu = 5;
        }
      }
      submit.feeUserType = ftu;
      submit.feeTerminalId = routing.getFeeTerminalId();
      submit.registeredDelivery = message.isReportNeeded();
      boolean isok = false;
      // The body is fetched through getServiceProvider. Anything other than an SsmpMessageBody
      // aborts the request, and the failure is only logged.
      final Object any = message.getServiceProvider();
      if (!(any instanceof SsmpMessageBody)) {
        if (DebugFlags.isEnabled(-9217179587367141376L)) {
          SimpleLog.newBuffer("AsiainfoSubmitRequest", "getRequest").text("fail to get SSMP message body !").flush();
        }
      }
      else {
        final SsmpMessageBody ssmpmsgBody = (SsmpMessageBody)any;
        submit.subject = ((SsmpMultipartHeader)ssmpmsgBody.getHeader()).getSubject();
        // A multipart body is sent as class 2 (mms) and carries the body's multipart. The content
        // reference is set only when a multipart exists, and then on both the packet and the
        // multipart. Everything else is sent as class 1 (sms) with the plain text, its charset code
        // and its length; a null text gives length 0.
        if (ContentTypes.isMultipart(ssmpmsgBody.getContentType())) {
          submit.msgClass = 2;
          if ((submit.multipart = (Multipart)ssmpmsgBody.toMultipart()) != null) {
            submit.contentRef = "ExampleVendor";
            submit.multipart.setContentReference("ExampleVendor");
          }
        }
        else {
          submit.msgClass = 1;
          submit.msgFmt = ByteCodec.convert(ssmpmsgBody.getCharset());
          submit.msgContent = ssmpmsgBody.getTextMessage();
          submit.msgLength = (submit.msgContent != null) ? submit.msgContent.length() : 0;
        }
        submit.tpPid = ssmpmsgBody.getProtocolId();
        // The UDHI indicator is 1 exactly when bit 64 of the body's class flag is set. getMessage
        // sets that bit back from tpUdhi.
        submit.tpUdhi = ((ssmpmsgBody.getClassFlag() & 64) != 0) ? (byte)1 : (byte)0;
        // Options are read without being created, so a body without options leaves the packet
        // total and number untouched.
        final SsmpOptionsHeader ssmpoptions = ssmpmsgBody.getOptions(false);
        if (ssmpoptions != null) {
          // Packet total and number are taken from the CMPP options only when the CMPP flag is on.
          // Values of zero or below become 1, so a missing pk_total, which defaults to 0, is sent
          // as 1.
          if (ssmpoptions.getBoolean("CMPP", false)) {
            submit.pkTotal = ssmpoptions.getByte("CMPP.pk_total", (byte)0);
            if (submit.pkTotal <= 0) {
              submit.pkTotal = 1;
            }
            submit.pkNumber = ssmpoptions.getByte("CMPP.pk_number", (byte)0);
            if (submit.pkNumber <= 0) {
              submit.pkNumber = 1;
            }
          }
          // The CMPP option is removed whenever options exist, whether or not its flag was on.
          ssmpoptions.remove("CMPP");
        }
        isok = true;
      }
      // isok stays false only when the body was not an SSMP body, and in that case no packet is
      // returned.
      if (isok) {
        request = submit;
      }
      else {
        request = null;
      }
    }
    else if (((transactMask & 2) != 0)) {
      // Deliver-side messages are not marked report-matchable, unlike submits.
      message.setReportMatchable(false);
      // An id is drawn from the sequencer for every deliver-side request, status reports included.
      // Only the deliver packet keeps it, as the message's schedule label.
      final String srcterm = HexFormat.format(sequencer.packId());
      // A delivery report becomes a StatusReport that carries the delivery status. This branch
      // needs no SSMP body, so it never yields null.
      if (message.isDeliveryReport()) {
        final StatusReport report = new StatusReport();
        SessionInfo portinfo;

        if ((portinfo = report.getParameter()) == null) {
          portinfo = new SessionInfo();
          report.setParameter(portinfo);
        }
        portinfo.setSourceGatewayName(message.getSourceGatewayName());
        portinfo.setDestinationGatewayName(message.getDestinationGatewayName());
        final HeaderBuilder timing = message.ensureScheduleInfo();
        timing.setCommand(CommandCodes.getCommandName(report.command));
        report.priority = timing.getPriority();
        // Report-only messages keep the message id recorded in their schedule info. Other reports
        // use the timing label, the id that their submit was answered with.
        if (message.isReportOnly()) {
          report.msgId = timing.getMessageId();
        }
        else {
          report.msgId = message.getTimingLabel();
        }
        final DeliveryInfo delivery = message.ensureDelivery();
        report.stat = delivery.getStatus();
        request = report;
      }
      else {
        // The schedule label is set before the packet is built. The packet's msgId starts as the
        // timing label and may be replaced by an option below.
        message.setScheduleLabel(srcterm);
        final DeliverPacket packet = new DeliverPacket();
        packet.msgId = message.getTimingLabel();
        packet.msgType = 2;
        SessionInfo parameter;
        if ((parameter = packet.getParameter()) == null) {
          parameter = new SessionInfo();
          packet.setParameter(parameter);
        }
        parameter.setSourceGatewayName(message.getSourceGatewayName());
        parameter.setDestinationGatewayName(message.getDestinationGatewayName());
        long schedule = 0;
        if ((schedule = message.getSchedule()) > 0) {
          packet.atTime = DateFormatter.format(schedule);
        }
        packet.srcTerminalId = message.getSourcePeerId();
        final int destCount = message.getDestinationPeerCount();
        if (destCount > 0) {
          packet.destTerminalIds = new String[destCount];
          for (int i = 0; i < destCount; i++) {
            packet.destTerminalIds[i] = message.getDestinationPeerName(i);
          }
        }
        final HeaderBuilder timing = message.ensureScheduleInfo();
        timing.setCommand(CommandCodes.getCommandName(packet.command));
        packet.priority = timing.getPriority();
        final ServiceInfo service = message.ensureReportInfo();
        packet.msgSrc = service.getServiceProvider();
        packet.registeredDelivery = message.isReportNeeded();
        boolean isok = false;
        final Object any = message.getServiceProvider();
        if (!(any instanceof SsmpMessageBody)) {
          if (DebugFlags.isEnabled(-9217179587367141376L)) {
            SimpleLog.newBuffer("AsiainfoDeliverRequest", "getRequest").text("fail to get SSMP message body !").flush();
          }
        }
        else {
          final SsmpMessageBody ssmpmsgBody = (SsmpMessageBody)any;
          packet.subject = ((SsmpMultipartHeader)ssmpmsgBody.getHeader()).getSubject();
          // Unlike the submit path, a multipart delivery takes the multipart without setting a
          // content reference.
          if (ContentTypes.isMultipart(ssmpmsgBody.getContentType())) {
            packet.msgClass = 2;
            packet.multipart = (Multipart)ssmpmsgBody.toMultipart();
          }
          else {
            packet.msgClass = 1;
            packet.msgFormat = ByteCodec.convert(ssmpmsgBody.getCharset());
            packet.msgContent = ssmpmsgBody.getTextMessage();
            packet.msgLength = (packet.msgContent != null) ? packet.msgContent.length() : 0;
          }
          packet.tpPid = ssmpmsgBody.getProtocolId();
          // When the gateway's own option flag is on, a non-empty msg_id option replaces the
          // timing label as msgId. getMessage stores an incoming deliver's msgId under that key,
          // so the id survives a round trip. The option is removed whenever options exist.
          final SsmpOptionsHeader ssmpoptions = ssmpmsgBody.getOptions(false);
          if (ssmpoptions != null) {
            if (ssmpoptions.getBoolean("ASIAINFO", false)) {
              final String msg_id = ssmpoptions.getString("ASIAINFO.msg_id", (String)null);
              if (msg_id != null && msg_id.length() > 0) {
                packet.msgId = msg_id;
              }
            }
            ssmpoptions.remove("ASIAINFO");
          }
          isok = true;
        }
        if (isok) {
          request = packet;
        }
        else {
          request = null;
        }
      }
    }
    else {
      // Reached when the mask has no bit that fits the message, for example a delivery report with
      // mask 1, or any message with mask 0.
      if (DebugFlags.isEnabled(4615908143078047744L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "getRequest").text("message is not exportable !").flush();
      request = null;
    }
    return request;
  }

  /**
   * The incoming packet is converted by command code: 2 is read as a Submit, 3 as a DeliverPacket
   * and 4 as a StatusReport. Any other code is logged and gives null. Each new message gets an
   * empty SSMP body, which the submit and deliver branches then fill.
   */
  protected final SimpleMessage getMessage(final SimplePacket simplepacket) {
    final Packet packet;
    final int command;
    SimpleMessage message;
    if ((command = (packet = (Packet)simplepacket).command) == 2) {
      final Submit submit = (Submit)packet;
      (message = new SimpleMessage()).setBody(new SsmpMessageBody());
      // The packet's error code is stored as the message's timing interval.
      message.setTimingInterval(submit.error);
      message.setGatewayName(this.getName());
      final PacketDescriptor timing = message.ensureTiming();
      // Each incoming submit draws a new id from the sequencer. The id stays in the sequence field
      // for getResponse, and its hex form becomes the message id.
      this.sequence = this.sequencer.packId();
      timing.setMessageId(HexFormat.format(this.sequence));
      // Time strings shorter than 10 characters are ignored instead of being parsed.
      if ((submit.atTime != null) && (submit.atTime.length() >= 10)) {
        message.setSchedule(DateFormatter.parse(submit.atTime));
      }
      if ((submit.validTime != null) && (submit.validTime.length() >= 10)) {
        message.setExpirationTime(DateFormatter.parse(submit.validTime));
      }
      message.setSourcePeerName(submit.srcId);
      // Any existing destination peers are cleared before the terminal ids are added. A null
      // terminal id array adds none.
      final int destCount = message.getDestinationPeerCount();
      if (destCount > 0) {
        message.clearDestinationPeers();
      }
      for (int i = 0; (submit.destTerminalIds != null) && (i < submit.destTerminalIds.length); i++) {
        message.addDestinationPeerName(submit.destTerminalIds[i]);
      }
      // Timing also records the packet sequence, the receive time in milliseconds, the command
      // name and the priority.
      final PacketDescriptor timing0 = message.ensureTiming();
      timing0.setSequence(submit.sequence);
      timing0.setTime(System.currentTimeMillis());
      timing0.setCommand(CommandCodes.getCommandName(submit.command));
      timing0.setPriority(submit.priority);
      final ServiceInfo service = message.ensureReportInfo();
      service.setServiceId(submit.serviceCode);
      service.setServiceProvider(submit.msgSrc);
      // This is the inverse of the fee type mapping in createRequest. Codes outside 0 to 5 become
      // FREE_OF_CHARGE, which is the default createRequest uses as well.
      final int feetp = submit.feeType;
      String feeType = null;
      if (feetp == 0) {
        feeType = "BILLING";
      }
      else if (feetp == 1) {
        feeType = "FREE_OF_CHARGE";
      }
      else if (feetp == 2) {
        feeType = "EVERY_PIECE";
      }
      else if (feetp == 3) {
        feeType = "MONTHLY_PAYMENT";
      }
      else if (feetp == 4) {
        feeType = "UPPER_LIMITED";
      }
      else if (feetp == 5) {
        feeType = "CHARGE_BY_ITSELF";
      }
      else {
        feeType = "FREE_OF_CHARGE";
      }
      service.setFeeType(feeType);
      service.setFeeCode(submit.feeCode);
      final LinkInfo routing = message.ensureRouting();
      final String feeUserType;
      // Codes 1 to 5 map to named payers, while 0 and any other code give DESTINATION_PEERS.
      switch (submit.feeUserType) {
        case 1:
          feeUserType = "SOURCE_PEER";
          break;
        case 2:
          feeUserType = "BOTH";
          break;
        case 3:
          feeUserType = "NEITHER";
          break;
        case 4:
          feeUserType = "THIRD_PARTY";
          break;
        case 5:
          feeUserType = "SERVICE_PROVIDER";
          break;
        default:
          feeUserType = "DESTINATION_PEERS";
          break;
      }
      routing.setFeeUserType(feeUserType);
      routing.setFeeTerminalId(submit.feeTerminalId);
      message.setReportNeeded(submit.registeredDelivery);
      boolean isok = false;
      final Object any = message.getServiceProvider();
      if (!(any instanceof SsmpMessageBody)) {
        if (DebugFlags.isEnabled(-9217179587367141376L)) {
          SimpleLog.newBuffer("AsiainfoSubmitMessage", "getMessage").text("fail to get SSMP message body !").flush();
        }
      }
      else {
        final SsmpMessageBody ssmpmsgBody = (SsmpMessageBody)any;
        final SsmpMultipartHeader subject = (SsmpMultipartHeader)ssmpmsgBody.getHeader();
        subject.setSubject(submit.subject);
        // A base64-coded packet carries a multipart, which is copied into the body if present.
        // Otherwise the text is decoded using the charset given by msgFmt, and empty text leaves
        // the body data unset.
        if (submit.base64Coded) {
          if (submit.multipart != null) {
            ssmpmsgBody.copyFrom(submit.multipart);
          }
        }
        else {
          ssmpmsgBody.setCharset(ByteCodec.convert(submit.msgFmt));
          final String msgContent = submit.msgContent;
          if ((msgContent != null) && (msgContent.length() > 0)) {
            ssmpmsgBody.setData(ByteCodec.decode(submit.msgFmt, msgContent));
          }
        }
        ssmpmsgBody.setProtocolId(submit.tpPid);
        // A nonzero tpUdhi sets class flag 64, from which createRequest reproduces tpUdhi 1.
        ssmpmsgBody.setClassFlag(submit.tpUdhi == 0 ? ((byte)0) : ((byte)64));
        // Options are created here if they are absent. The CMPP flag and packet counts are always
        // recorded, and the content reference is recorded only when it is non-empty.
        final SsmpOptionsHeader ssmpoptions = ssmpmsgBody.getOptions(true);
        if (ssmpoptions != null) {
          ssmpoptions.setBoolean("CMPP", true);
          ssmpoptions.setCmppPkTotal(submit.pkTotal);
          ssmpoptions.setCmppPkNumber(submit.pkNumber);
          ssmpoptions.setBoolean("ASIAINFO", true);
          final String contentRef = submit.contentRef;
          if ((contentRef != null) && (contentRef.length() > 0)) {
            ssmpoptions.setString("ASIAINFO.content_ref", contentRef);
          }
        }
        isok = true;
      }
      // The message is discarded only when the body is not an SSMP body.
      if (!isok) {
        message = null;
      }

    }
    else if (command == 3) {
      final DeliverPacket deliver = (DeliverPacket)packet;
      (message = new SimpleMessage()).setBody(new SsmpMessageBody());
      message.setTimingInterval(deliver.error);
      message.setGatewayName(this.getName());
      // Deliver packets carry no validity time, only an optional schedule, which gets the same
      // 10-character check as a submit's.
      if (deliver.atTime != null && (deliver.atTime.length() >= 10)) {
        message.setSchedule(DateFormatter.parse(deliver.atTime));
      }
      message.setSourcePeerName(deliver.srcTerminalId);
      final int destCount = message.getDestinationPeerCount();
      if (destCount > 0) {
        message.clearDestinationPeers();
      }
      for (int i = 0; (deliver.destTerminalIds != null) && (i < deliver.destTerminalIds.length); i++) {
        message.addDestinationPeerName(deliver.destTerminalIds[i]);
      }
      final PacketDescriptor timing = message.ensureTiming();
      timing.setSequence(deliver.sequence);
      timing.setTime(System.currentTimeMillis());
      timing.setCommand(CommandCodes.getCommandName(deliver.command));
      timing.setPriority(deliver.priority);
      final ServiceInfo service = message.ensureReportInfo();
      service.setServiceProvider(deliver.msgSrc);
      final LinkInfo routing = message.ensureRouting();
      // A deliver puts its link id into routing and carries no fee data.
      routing.setLinkId(deliver.linkId);
      message.setReportNeeded(deliver.registeredDelivery);
      boolean isok = false;
      final Object any = message.getServiceProvider();
      if (!(any instanceof SsmpMessageBody)) {
        if (DebugFlags.isEnabled(-9217179587367141376L)) {
          SimpleLog.newBuffer("AsiainfoDeliverMessage", "getMessage").text("fail to get SSMP message body !").flush();
        }
      }
      else {
        final SsmpMessageBody ssmpmsgBody = (SsmpMessageBody)any;
        final SsmpMultipartHeader subject = (SsmpMultipartHeader)ssmpmsgBody.getHeader();
        subject.setSubject(deliver.subject);
        if (deliver.base64Coded) {
          if (deliver.multipart != null) {
            ssmpmsgBody.copyFrom(deliver.multipart);
          }
        }
        else {
          ssmpmsgBody.setCharset(ByteCodec.convert(deliver.msgFormat));
          final String msgContent = deliver.msgContent;
          if (msgContent != null && msgContent.length() > 0) {
            ssmpmsgBody.setData(ByteCodec.decode(deliver.msgFormat, msgContent));
          }
        }
        ssmpmsgBody.setProtocolId(deliver.tpPid);
        // Options record the packet's msgId, and createRequest reuses it when this message is sent
        // on as a deliver.
        final SsmpOptionsHeader ssmpoptions = ssmpmsgBody.getOptions(true);
        if (ssmpoptions != null) {
          ssmpoptions.setBoolean("ASIAINFO", true);
          final String msg_id = deliver.msgId;
          if (msg_id != null && msg_id.length() > 0) {
            ssmpoptions.setString("ASIAINFO.msg_id", msg_id);
          }
        }
        isok = true;
      }
      if (!isok) {
        message = null;
      }
    }
    else if (command == 4) {
      // Status reports skip the SSMP body check, so this branch always returns a message.
      final StatusReport report = (StatusReport)packet;
      (message = new SimpleMessage()).setBody(new SsmpMessageBody());
      message.setTimingInterval(report.error);
      message.setGatewayName(this.getName());
      // Incoming status reports are flagged as delivery reports. The message id is copied into
      // timing, schedule info and delivery info, so later lookups find it from any of the three.
      message.setDeliveryReport(true);
      final PacketDescriptor timing = message.ensureTiming();
      timing.setSequence(report.sequence);
      timing.setTime(System.currentTimeMillis());
      timing.setCommand(CommandCodes.getCommandName(report.command));
      timing.setPriority(report.priority);
      timing.setMessageId(report.msgId);
      final HeaderBuilder sched = message.ensureScheduleInfo();
      sched.setMessageId(report.msgId);
      final DeliveryInfo delivery = message.ensureDelivery();
      delivery.setSequence(report.sequence);
      delivery.setTime(System.currentTimeMillis());
      delivery.setMessageId(report.msgId);
      delivery.setStatus(report.stat);
    }
    else {
      if (DebugFlags.isEnabled(-9219149912204115968L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "getMessage").text("fail to get message from packet !").flush();
      message = null;
    }
    return message;
  }


  /**
   * Applies a response packet to the message it answers, chosen by the transactor type in the
   * schedule info: submit, deliver or status_report. The packet is cast to GenericResponse in each
   * branch. Every branch stamps the current time, status and sequence, then sets the status text
   * from StatusCodes. When the status is 100 and at least three arguments arrive, the third
   * argument replaces that text. A missing or unknown type gives false.
   */
  protected final boolean setResponse(final SimpleMessage message, final SimplePacket packet) {
    final HeaderBuilder timing;
    final String transactorType;
    boolean flag;
    if ((transactorType = (timing = message.ensureScheduleInfo()).getTransactorType()) != null && transactorType.length() > 0) {
      if (transactorType.equals("submit")) {
        final GenericResponse generic = (GenericResponse)packet;
        final HeaderBuilder timing0;
        (timing0 = message.ensureScheduleInfo()).setTime(System.currentTimeMillis());
        timing0.setStatus(generic.status);
        timing0.setSequence(generic.sequence);
        // Only a successful submit with at least two arguments records arguments[1] as the message
        // id. For example, status 0 with arguments "a" and "b" stores "b".
        if ((generic.status == 0) && (generic.arguments != null) && (generic.arguments.length >= 2)) {
          timing0.setMessageId(generic.arguments[1]);
        }
        timing0.setStatusText(StatusCodes.getStatusName(generic.status));
        if (generic.status == 100 && generic.arguments != null && generic.arguments.length >= 3) {
          timing0.setStatusText(generic.arguments[2]);
        }
        flag = true;
      }
      else if (transactorType.equals("deliver")) {
        final GenericResponse generic = (GenericResponse)packet;
        final HeaderBuilder timing0;
        (timing0 = message.ensureScheduleInfo()).setTime(System.currentTimeMillis());
        timing0.setStatus(generic.status);
        timing0.setSequence(generic.sequence);
        // A deliver response records the message's timing label as the message id. createRequest
        // used the same label as the deliver's msgId, unless an option replaced it.
        timing0.setMessageId(message.getTimingLabel());
        timing0.setStatusText(StatusCodes.getStatusName(generic.status));
        if (generic.status == 100 && generic.arguments != null && generic.arguments.length >= 3) {
          timing0.setStatusText(generic.arguments[2]);
        }
        flag = true;
      }
      else if (transactorType.equals("status_report")) {
        final GenericResponse generic = (GenericResponse)packet;
        final HeaderBuilder timing0;
        (timing0 = message.ensureScheduleInfo()).setTime(System.currentTimeMillis());
        timing0.setStatus(generic.status);
        timing0.setSequence(generic.sequence);
        message.setTimingLabel(message.getTimingLabel());
        timing0.setStatusText(StatusCodes.getStatusName(generic.status));
        if (generic.status == 100 && generic.arguments != null && generic.arguments.length >= 3) {
          timing0.setStatusText(generic.arguments[2]);
        }
        flag = true;
      }
      else {
        flag = false;
      }
    }
    else {
      if (DebugFlags.isEnabled(-9219149912204115968L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "setResponse").text("invalid transactor type !").flush();
      flag = false;
    }
    // Every false result is logged here, including an unknown non-empty transactor type. A missing
    // type was already logged once above.
    if (!flag) {
      if (DebugFlags.isEnabled(-9219149912204115968L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "setResponse").text("fail to set response of packet !").flush();
    }
    return flag;
  }

  /**
   * Builds the answer to an incoming request packet, keyed by command: 1 gets a LoginResponse, and
   * 2, 3 and 4 get a submit, deliver or status report response carrying the request's sequence. If
   * the packet has no error, handleRequestPacket decides the status: 0 on success and 100 on
   * failure. A nonzero packet error is returned as the status instead. Other commands are logged
   * and give null.
   */
  protected final SimplePacket getResponse(final SimplePacket simplepacket) {
    SimplePacket response = null;
    final Packet packet;
    switch ((packet = (Packet)simplepacket).command) {
      case 1:
        response = new LoginResponse(packet.sequence);
        break;
      case 2:
        response = new AsiainfoSubmitResponse(packet.sequence);
        // The submit response's msgId is the hex form of the sequence field as it stands after
        // handleRequestPacket returns. getMessage sets that field for each incoming submit.
        if (packet.error == 0) {
          ((AsiainfoSubmitResponse)response).status = handleRequestPacket(packet) ? 0 : 100;
          ((AsiainfoSubmitResponse)response).msgId = HexFormat.format(sequence);
        }
        else {
          ((AsiainfoSubmitResponse)response).status = packet.error;
        }
        break;
      case 3:
        response = new DeliverResponse(packet.sequence);
        if (packet.error == 0) {
          ((DeliverResponse)response).status = handleRequestPacket(packet) ? 0 : 100;
        }
        else {
          ((DeliverResponse)response).status = packet.error;
        }
        break;
      case 4:
        response = new StatusReportResponse(packet.sequence);
        if (packet.error == 0) {
          ((StatusReportResponse)response).status = handleRequestPacket(packet) ? 0 : 100;
        }
        else {
          ((StatusReportResponse)response).status = packet.error;
        }
        break;
      default:
        if (DebugFlags.isEnabled(-9219149912204115968L)) SimpleLog.newBuffer("AsiainfoGateway", getName(), "getResponse").text("invalid CMPP request !").flush();
        return null;
    }
    // Every response built here copies the request's priority and parameter.
    response.priority = packet.priority;
    (response).setParameter(packet.getParameter());
    return response;
  }

  // bit 1: submit packets, bit 2: deliver and status report packets
  private int transactMask;

  /**
   * Holds the id drawn for the most recent incoming submit in getMessage. getResponse reads it to
   * set the submit response's msgId.
   */
  private long sequence;

  /**
   * Source of ids through packId, used by createRequest and getMessage. It is built from the
   * gateway name and cleared by finalize.
   */
  private MsgId sequencer;
}
