/*
 * Runs an MMS packet session whose login and per-packet rules follow the session type. isPrepared
 * copies the account, password and codes from the first credential into fields. login and
 * isCloseable use those fields for the client and server handshakes, and preprocessPacket writes
 * the codes into outgoing submit and deliver packets. isRequest, isResponse and isEnquire classify
 * packets by command number, while isExportable and isImportable use the session type to decide
 * which commands may go out or come in. The transport is the BufferedPacketSession given to the
 * constructor; configure may resize it, and the handshakes cast it back.
 */
package com.zalrelia.net.session.asiainfo;

import com.zalrelia.StringUtil;
import com.zalrelia.transport.session.buffered.BufferedPacketSession;
import com.zalrelia.transport.auth.Authenticator;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.j.asiainfo.GenericResponse;
import com.zalrelia.j.asiainfo.LoginPacket;
import com.zalrelia.j.asiainfo.LoginResponse;
import com.zalrelia.j.asiainfo.Packet;
import com.zalrelia.j.asiainfo.CommandCodes;
import com.zalrelia.j.asiainfo.DeliverPacket;
import com.zalrelia.j.asiainfo.StatusCodes;
import com.zalrelia.j.asiainfo.Submit;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.n.profile.ProfileStore;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.n.profile.UserProfile;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

import java.io.File;

public final class MmsSession extends PacketSession
{
  /**
   * Charset for multipart submit bodies. configure fills it from config, defaulting to utf-8, but
   * only while it is unset.
   */
  private String charset;
  /**
   * Together with password below, taken from the first credential: login sends them, and
   * isCloseable compares a client's login against them.
   */
  private String systemId;
  private String password;
  /**
   * Optional codes from the same credential; preprocessPacket applies each one only when it is
   * non-empty.
   */
  private String vasId;
  private String enterpriseCode;
  private String serviceCode;
  
  /**
   * configure and the handshakes cast getTransport() to BufferedPacketSession, which matches the
   * transport passed here.
   */
  public MmsSession (String servicePath, String type2) {
    super(servicePath, type2, new BufferedPacketSession());
  }
  
  public final void finalize() {
    super.finalize();
    this.charset = null;
    this.systemId = null;
    this.password = null;
    this.vasId = null;
    this.enterpriseCode = null;
    this.serviceCode = null;
  }
  
  /**
   * Each credential config node becomes a UserProfile; isPrepared later reads the first credential
   * as a ProfileStore.
   */
  public final Transport toCredential (ConfigNode config) {
    return new UserProfile(config);
  }
  
  /**
   * Must run before login, isCloseable or preprocessPacket, because they read the fields filled
   * here. With no credential it logs and returns false and leaves the fields unchanged.
   */
  public final boolean isPrepared () {
    ProfileStore credential = (ProfileStore)getFirstCredential();
    if (credential == null) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "loadUserProfiles").writeCString("fail to get authenticate !").flush(); 
      return false;
    } 
    // Missing keys give null, which preprocessPacket treats as not configured.
    this.vasId = credential.getString("\\service_code.vasid", null);
    this.systemId = credential.getAccount();
    this.password = credential.getPassword();
    this.enterpriseCode = credential.getString("\\enterprise_code", null);
    this.serviceCode = credential.getString("\\service_code", null);
    return true;
  }
  
  /**
   * Commands 1 to 4 count as requests and 128 to 132 as responses. Commands 2 to 4 are also
   * enquiries, so one packet can be both a request and an enquiry.
   */
  public final boolean isRequest (SimplePacket packet) {
    switch (packet.command) {
      case 1:
      case 2:
      case 3:
      case 4:
        return true;
    } 
    return false;
  }
  
  public final boolean isResponse (SimplePacket packet) {
    switch (packet.command) {
      case 128:
      case 129:
      case 130:
      case 131:
      case 132:
        return true;
    } 
    return false;
  }
  
  public final boolean isEnquire (SimplePacket packet) {
    switch (packet.command) {
      case 2:
      case 3:
      case 4:
        return true;
    } 
    return false;
  }
  
  /**
   * This method and isTransactional below return false for every packet.
   */
  public final boolean isSupported (SimplePacket packet) {
    return false;
  }
  
  public final boolean isTransactional (SimplePacket packet) {
    return false;
  }
  
  /**
   * Outgoing packets follow checkCommandType. isImportable below is its mirror, so a client
   * transmitter sends submits and a server transmitter takes them in.
   */
  public final boolean isExportable (SimplePacket packet) {
    return checkCommandType(getType(), packet.command);
  }
  
  /**
   * An unknown session type imports nothing; a null type throws from equals.
   */
  public final boolean isImportable (SimplePacket packet) {
    String sessionType = getType();
    int command = packet.command;
    if (sessionType.equals("session.client.transmitter"))
      return CommandCodes.isSubmitAck(command); 
    if (sessionType.equals("session.client.receiver"))
      return CommandCodes.isDeliverOrReport(command); 
    if (sessionType.equals("session.client.transceiver"))
      return CommandCodes.isDeliverOrReportOrSubmitAck(command); 
    if (sessionType.equals("session.server.transmitter"))
      return CommandCodes.isSubmit(command); 
    if (sessionType.equals("session.server.receiver"))
      return CommandCodes.isDeliverAck(command); 
    if (sessionType.equals("session.server.transceiver"))
      return CommandCodes.isSubmitOrAck(command); 
    return false;
  }
  
  protected final boolean configure (ConfigNode config, File path) {
    if (this.charset == null || this.charset.length() <= 0)
      this.charset = config.getString("\\charset", "utf-8"); 
    // Buffers grow only for a max above 2048: 4096 resizes them, while 1024 or a missing key (-1)
    // keeps the current size. A null transport is only logged, and configuration continues.
    int max = config.getInt("\\packet.max", -1);
    if (max > 2048) {
      BufferedPacketSession buffered = (BufferedPacketSession)getTransport();
      if (buffered == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "prepare").begin().writeString("fail to set max size(").writeValue(max).writeString(") !").flush(); 
      } else {
        buffered.resizeBuffers(max);
      } 
    } 
    return super.configure(config, path);
  }
  
  // Fills in the configured service and enterprise codes; the source address gets the service code as its prefix.
  public final boolean preprocessPacket (SimplePacket packet) {
    // Packets outside the Packet hierarchy, and Packet types other than Submit and DeliverPacket,
    // pass through unchanged.
    if (packet instanceof Packet) {
      Packet packet2 = (Packet)packet;
      if (packet2 instanceof Submit) {
        Submit submit = (Submit)packet2;
        if (this.vasId != null && this.vasId.length() > 0)
          submit.serviceId = this.vasId; 
        if (this.enterpriseCode != null && this.enterpriseCode.length() > 0)
          submit.msgSrc = this.enterpriseCode; 
        // The charset is applied only when the submit has a multipart body.
        if (this.charset != null && this.charset.length() > 0 && submit.multipart != null)
          FilePart.setCharset(submit.multipart, this.charset); 
        // The source id is forced to begin with the service code. With code 1065, an empty id
        // becomes 1065; 10601234 keeps its tail after the first four characters and becomes
        // 10651234; a short id such as 106 becomes just 1065; and 10659 stays as it is.
        if (this.serviceCode != null && this.serviceCode.length() > 0)
          if (submit.srcId == null || submit.srcId.length() <= 0) {
            submit.srcId = this.serviceCode;
          } else if (!submit.srcId.startsWith(this.serviceCode)) {
            String temp = submit.srcId;
            submit.srcId = this.serviceCode;
            if (temp.length() > this.serviceCode.length())
              submit.srcId = String.valueOf(String.valueOf(new StringBuffer().append(submit.srcId))).concat(String.valueOf(String.valueOf(temp.substring(this.serviceCode.length()))));
          }  
      } else if (packet2 instanceof DeliverPacket) {
        DeliverPacket deliver = (DeliverPacket)packet2;
        // In a deliver the vas id goes to the destination, and the enterprise code goes to both
        // the message source and the source SP id.
        if (this.vasId != null && this.vasId.length() > 0)
          deliver.destId = this.vasId; 
        if (this.enterpriseCode != null && this.enterpriseCode.length() > 0) {
          deliver.msgSrc = this.enterpriseCode;
          deliver.srcSpId = this.enterpriseCode;
        } 
        // The service code is set on the deliver and then applied as a prefix to the source
        // terminal id by the same rule as the submit source id above.
        if (this.serviceCode != null && this.serviceCode.length() > 0) {
          deliver.serviceCode = this.serviceCode;
          if (deliver.srcTerminalId == null || deliver.srcTerminalId.length() <= 0) {
            deliver.srcTerminalId = this.serviceCode;
          } else if (!deliver.srcTerminalId.startsWith(this.serviceCode)) {
            String temp = deliver.srcTerminalId;
            deliver.srcTerminalId = this.serviceCode;
            if (temp.length() > this.serviceCode.length())
              deliver.srcTerminalId = String.valueOf(String.valueOf(new StringBuffer().append(deliver.srcTerminalId))).concat(String.valueOf(String.valueOf(temp.substring(this.serviceCode.length())))); 
          } 
        } 
      } 
    } 
    return super.preprocessPacket(packet);
  }
  
  public final boolean postprocessPacket (SimplePacket packet) {
    return super.postprocessPacket(packet);
  }
  
  /**
   * Client side: builds a login from the prepared account and password with SENDER or RECEIVER as
   * the type, and succeeds only on a response with command 128 and status 0.
   */
  public final boolean login () {
    LoginPacket login = new LoginPacket();
    login.account = this.systemId;
    login.password = this.password;
    // Sequence 1 when the session is built only once data is available, otherwise the timer value.
    login.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();
    if (SessionTypeChecks.isTransmitter(getType())) {
      login.type = "SENDER";
    } else if (SessionTypeChecks.isReceiver(getType())) {
      login.type = "RECEIVER";
    } else {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeCString("invalid session type !").flush(); 
      return false;
    } 
    // Validation happens before the authenticator check, so an invalid login fails even where
    // authentication would be skipped.
    if (!login.isValid()) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeCString("invalid asiainfo MMS login !").flush(); 
      return false;
    } 
    try {
      BufferedPacketSession buffered = (BufferedPacketSession)getTransport();
      // A transport whose authenticator is not an Authenticator, including null, skips the
      // exchange: the session is marked authenticated and nothing is written.
      if (!(buffered.getAuthenticator() instanceof Authenticator)) {
        setAuthenticated(true);
        if (DebugFlags.isEnabled(2315131683445145600L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeCString("authentication was skipped !").flush(); 
        return true;
      } 
      ((BufferedPacketSession)getTransport()).writePacket(login);
      Packet response = (Packet)((BufferedPacketSession)getTransport()).readPacket();
      if (response == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeCString("fail to read packet !").flush(); 
        return false;
      } 
      if (response.command != 128) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeCString("invalid login response packet !").flush(); 
        return false;
      } 
      // The command check comes before this cast; a response of another class throws, and the
      // catch returns false.
      GenericResponse status = (GenericResponse)response;
      if (status.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").begin().writeString(StatusCodes.getStatusName(status.status)).writeString(" !").flush(); 
        return false;
      } 
      setAuthenticated(true);
    } catch (Exception outEx) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "login").writeException(outEx, false).flush(); 
      return false;
    } 
    return true;
  }
  
  // Server side of the login handshake: reads the client's login, checks it and answers.
  public final boolean isCloseable () {
    try {
      BufferedPacketSession buffered = (BufferedPacketSession)getTransport();
      // The same skip rule as login applies, so no client login is read.
      if (!(buffered.getAuthenticator() instanceof Authenticator)) {
        setAuthenticated(true);
        if (DebugFlags.isEnabled(2315131683445145600L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").writeCString("authentication was skipped !").flush(); 
        return true;
      } 
      Packet packet = (Packet)((BufferedPacketSession)getTransport()).readPacket();
      if (packet == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").writeCString("fail to read packet !").flush(); 
        return false;
      } 
      // Only command 1 is taken as a login; other packets are refused with no reply.
      if (packet.command != 1) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").writeCString("invalid connect packet !").flush(); 
        return false;
      } 
      LoginPacket login = (LoginPacket)packet;
      if (StringUtil.matches(login.type, "SENDER", false)) {
        setType("session.server.transmitter");
      } else if (StringUtil.matches(login.type, "RECEIVER", false)) {
        setType("session.server.receiver");
      } else {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").begin().writeString("invalid bind type(").writeString(login.type).writeString(") !").flush(); 
        return false;
      } 
      // The reply reuses the client's sequence. Any mismatch sets status 100, checked in the order
      // account, password, then a BaseGateway parent's authorize result; with no such parent the
      // status keeps its initial value.
      LoginResponse status = new LoginResponse(packet.sequence);
      if (!StringUtil.matches(login.account, this.systemId, false)) {
        status.status = 100;
      } else if (!StringUtil.matches(login.password, this.password, false)) {
        status.status = 100;
      } else if (getParent() instanceof BaseGateway) {
        status.status = ((BaseGateway)getParent()).authorize(getType2(), getType()) ? 100 : 0;
      } 
      // The login's parameter is copied onto the reply. The reply is written before the status
      // check, so a refused client still gets it.
      status.setParameter(login.getParameter());
      ((BufferedPacketSession)getTransport()).writePacket(status);
      if (status.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").begin().writeString("invalid status(").writeValue(status.status).writeString(") !").flush(); 
        return false;
      } 
      setAuthenticated(true);
    } catch (Exception outEx) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsisinfoMMSSession", getName(), "accept").writeException(outEx, false).flush(); 
      return false;
    } 
    return true;
  }
  
  /**
   * Always allows the disconnect and clears the authenticated flag that login and isCloseable set.
   */
  public final boolean canDisconnect () {
    setAuthenticated(false);
    return true;
  }
  
  // Whether a session of the given type may send a packet with the given command.
  public static boolean checkCommandType (String sessionType, int command) {
    // Each role sends what its counterpart imports: a client transmitter sends submits, a client
    // receiver sends deliver acks, and a client transceiver sends submits or acks. A server
    // transmitter sends submit acks, a server receiver sends delivers or reports, and a server
    // transceiver sends any of those. Unknown types send nothing, and a null type throws.
    if (sessionType.equals("session.client.transmitter"))
      return CommandCodes.isSubmit(command); 
    if (sessionType.equals("session.client.receiver"))
      return CommandCodes.isDeliverAck(command); 
    if (sessionType.equals("session.client.transceiver"))
      return CommandCodes.isSubmitOrAck(command); 
    if (sessionType.equals("session.server.transmitter"))
      return CommandCodes.isSubmitAck(command); 
    if (sessionType.equals("session.server.receiver"))
      return CommandCodes.isDeliverOrReport(command); 
    if (sessionType.equals("session.server.transceiver"))
      return CommandCodes.isDeliverOrReportOrSubmitAck(command); 
    return false;
  }
}
