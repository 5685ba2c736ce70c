/*
 * Implements the SMGP side of a packet session: it logs in as a client or accepts a login as a
 * server, sorts packets by command code, rewrites submit and deliver packets as they pass, and
 * logs out. isPrepared must succeed first. It loads the user profile, the enterprise code, the
 * prefix and the service code into fields. login, the accept routine in isCloseable and the two
 * packet hooks all read those fields. The session type string picks the login mode a client sends
 * and decides which commands count as importable or exportable, and the server-side accept sets
 * that type from the mode it receives.
 */
package com.zalrelia.smgp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.ActiveTest;
import com.zalrelia.j.smgp.CommandCodes;
import com.zalrelia.j.smgp.SmgpDeliver;
import com.zalrelia.j.smgp.SmgpExit;
import com.zalrelia.j.smgp.SmgpExitResponse;
import com.zalrelia.j.smgp.SmgpLogin;
import com.zalrelia.j.smgp.SmgpLoginResponse;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.StatusText;
import com.zalrelia.j.smgp.SubmitRequest;
import com.zalrelia.protocol.extended.BaseCodec;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.UserProfile2;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

/**
 * Extends PacketSession and casts its transport to BaseCodec for every read and write; the static
 * helpers at the end hold the type-to-command mapping and the packet rewrites, so they use no
 * session state.
 */
public class SmgpSession2 extends PacketSession {
  /**
   * ç”¨æˆ·æ¡£æ¡ˆã€‚
   */
  protected UserProfile2 profile;
  /**
   * å·ç å‰ç¼€ã€‚
   */
  private String prefix;
  /**
   * æœåŠ¡ä»£ç ã€‚
   */
  private String serviceCode;
  /**
   * ä¼ä¸šä»£ç ã€‚
   */
  private String enterpriseCode;
  
  /** 
   * åˆ›å»ºSMGPä¼šè¯å®ä¾‹ã€‚
   * 
   * @param role ä¼šè¯è§’è‰²ã€‚
   * @param type ä¼šè¯ç±»å‹ã€‚
   * 
   * @param codec SMGPç¼–è§£ç å™¨ã€‚
   */
  public SmgpSession2(String role, String type,BaseCodec codec) {
    // Passes role, type and codec unchanged to PacketSession; the profile and the three codes stay
    // null until isPrepared runs.
    super(role, type,codec);
  }
 
  /** 
   * æ‰§è¡Œå¯¹è±¡é”€æ¯å‰çš„æ¸…ç†å·¥ä½œã€‚
   */  
  public void finalize() {
    // Base cleanup runs first, then the four fields are dropped, so a later login or accept on
    // this object finds a null profile.
    super.finalize();
    
    this.profile = null;
    this.prefix = null;
    this.serviceCode = null;
    this.enterpriseCode = null;
  }
  
  /**
   * æ˜¯å¦åˆå§‹åŒ–å®Œæˆã€‚
   * 
   * @return è‹¥åˆå§‹åŒ–å®Œæˆï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isPrepared() {
    //
    // åŠ è½½ç”¨æˆ·æ¡£æ¡ˆ !
    //
    this.profile = (UserProfile2) getFirstCredential();
    // The first credential becomes the profile for the whole session; login and accept both take
    // the client id and the authenticator from it.
    if (this.profile == null) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "loadUserProfiles").message("fail to get authenticate !").flush();
      }      
      return false;
    }    
    this.enterpriseCode = this.profile.getProperty("\\enterprise_code", null);
    // A null or empty enterprise code fails preparation, but the prefix and service code below may
    // stay null; the prepare helpers skip the service-code rewrite when it is null or empty.
    if ((this.enterpriseCode == null) || (this.enterpriseCode.length() <= 0)) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "loadUserProfiles").message("invalid enterprise code !").flush();
      }
      
      return false;
    }   
    this.prefix = this.profile.getProperty("\\prefix", null);
    this.serviceCode = this.profile.getProperty("\\service_code", null);
    
    return true;
  }
  
  /**
   * æ˜¯å¦ä¸ºè¯·æ±‚æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºè¯·æ±‚æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isRequest(SimplePacket packet) {
    // Request and response sorting is left entirely to CommandCodes, using the raw command value.
    return CommandCodes.isRequest(packet.command);
  }
  
  /**
   * æ˜¯å¦ä¸ºå“åº”æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºå“åº”æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isResponse(SimplePacket packet) {
    return CommandCodes.isResponse(packet.command);
  }
  
  /**
   * æ˜¯å¦ä¸ºæ¢æ´»æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºæ¢æ´»æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isEnquire(SimplePacket packet) {
    // Matches exactly six values: the three positive codes 2, 3 and 5 and three negative codes. 2
    // and 3 are also the commands the pre and post hooks rewrite as submit and deliver.
    switch (packet.command) {
    case -2147483646:
    case -2147483645:
    case -2147483643:
    case 2:
    case 3:
    case 5:
      return true;
    default:
      return false;
    }
  }
  
  /**
   * æ˜¯å¦ä¸ºæ”¯æŒçš„æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºæ”¯æŒçš„æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isSupported(SimplePacket packet) {
    // Only commands 6 and -2147483642 count as supported, the same pair canDisconnect takes as an
    // incoming exit request and an exit response.
    if ((packet.command == 6) ||
        (packet.command == -2147483642)) {
      return true;   
    }    

    return false;
  }
  
  /**
   * æ˜¯å¦ä¸ºäº‹åŠ¡æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºäº‹åŠ¡æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isTransactional(SimplePacket packet) {
    // Commands 4 and -2147483644 are the only transactional ones; every other value, 0 included,
    // returns false.
    if ((packet.command == 4) ||
        (packet.command == -2147483644)) {
      return true;   
    }    

    return false;
  }
  
  /**
   * æ˜¯å¦ä¸ºå¯¼å‡ºæŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºå¯¼å‡ºæŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isExportable(SimplePacket packet) {
    // Exportable uses the session's own side: a client type is checked against client command sets
    // and a server type against server sets, and an unknown type yields false.
    return matchesSessionType(getType(), packet.command);
  }
  
  /**
   * æ˜¯å¦ä¸ºå¯¼å…¥æŠ¥æ–‡ï¼Ÿ
   * 
   * @param packet å¾…éªŒè¯çš„æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥ä¸ºå¯¼å…¥æŠ¥æ–‡ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isImportable(SimplePacket packet) {
    String type = getType();
    int command = packet.command;
    
    // Mirrors isExportable with the sides swapped: a client session imports server commands and a
    // server session imports client commands.
    if (type.equals("session.client.transmitter")) {
      return CommandCodes.isServerTransmitterCommand(command);
    }
    else if (type.equals("session.client.receiver")) {
      return CommandCodes.isServerReceiverCommand(command);
    }
    else if (type.equals("session.client.transceiver")) {
      return CommandCodes.isServerTransceiverCommand(command);
    }
    else if (type.equals("session.server.transmitter")) {
      return CommandCodes.isClientTransmitterCommand(command);
    }
    else if (type.equals("session.server.receiver")) {
      return CommandCodes.isClientReceiverCommand(command);
    }
    else if (type.equals("session.server.transceiver")) {
      return CommandCodes.isClientTransceiverCommand(command);
    }
    
    // unknown session type !
    return false;
  }
        
  /**
   * åœ¨æŠ¥æ–‡å‘é€å‰è¿›è¡Œé¢„å¤„ç†ã€‚
   * 
   * @param packet æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥é¢„å¤„ç†æˆåŠŸï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  protected boolean preprocessPacket(SimplePacket packet) {
    // Commands 2 and 3 are cast to SubmitRequest and SmgpDeliver and rewritten in place before the
    // base class sees them, so packets with those commands must be of those classes or the cast
    // throws.
    switch (packet.command) {
    case 2:
      prepareSubmit(this.prefix, this.serviceCode, this.enterpriseCode,
          (SubmitRequest) packet);
      break;  
      
    case 3:
      prepareDeliver(this.prefix, this.serviceCode, this.enterpriseCode,
          (SmgpDeliver) packet);
      break;
      
    default:
      break;
    }
    
    // The base result is returned as it is; the rewrite itself never fails the step.
    return super.preprocessPacket(packet);
  }
  
  /**
   *åœ¨æŠ¥æ–‡å‘é€åè¿›è¡Œé¢„å¤„ç†ã€‚
   * 
   * @param packet æŠ¥æ–‡ã€‚
   * 
   * @return è‹¥åé¢„å¤„ç†æˆåŠŸï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  protected boolean postprocessPacket(SimplePacket packet) {
    // Applies the same rewrites after sending. A second pass keeps a source id that already starts
    // with the service code, and it skips conversion because the format is no longer 8.
    switch (packet.command) {
    case 2:
      prepareSubmit(this.prefix, this.serviceCode, this.enterpriseCode,
          (SubmitRequest) packet);
      break;  
     
    case 3:
      prepareDeliver(this.prefix, this.serviceCode, this.enterpriseCode,
          (SmgpDeliver) packet);
      break;
      
    default:
      break;
    }
    
    return super.postprocessPacket(packet);
  }
  
  /**
   * ç™»å½•åˆ°æœåŠ¡å™¨ã€‚
   * 
   * @return è‹¥ç™»å½•æˆåŠŸï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public boolean login() {
    // A single Codec supplies the timestamp and is passed to computeAuthenticator; the server side
    // mirrors this by setting its Codec's time from the received timestamp before computing.
    Codec bcc = new Codec();
    
    // å‘é€ç™»å½•è¯·æ±‚æŠ¥æ–‡ï¼
    SmgpLogin login = new SmgpLogin();    
    // protocol version
    login.version = 19;    
    login.timestamp = Codec.toTimestamp(bcc.getTime());
    // this.profile must have been set by a successful isPrepared; it is used here, outside the
    // try, so a null profile throws instead of returning false.
    login.clientId = this.profile.getClientId(); 
    login.authenticatorClient = this.profile.computeAuthenticator(bcc);
    // Transmitter, receiver and transceiver map to login modes 0, 1 and 2; isCloseable maps the
    // same values back to a server session type.
    if (SessionTypeChecks.isTransmitter(getType())) 
      login.loginMode = 0;
    else if (SessionTypeChecks.isReceiver(getType())) 
      login.loginMode = 1;
    else if (SessionTypeChecks.isTransceiver(getType())) 
      login.loginMode = 2;
    else {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "login").message("invalid type of session !").flush();
      }
      
      // invalid type of session !
      return false;
    }
    // The sequence is 1 when isBuildWhenDataAvailable is true and the current getTimer value
    // otherwise; the response's sequence is compared with it below.
    login.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();    
    // isValid runs before anything is written, so an invalid login never reaches the transport.
    if (!login.isValid()) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "login").message("invalid SMGP login !").flush();
      }
      
      // invalid SMGP login !
      return false;
    }
    
    // The write and the read run one after the other on the same transport; any exception between
    // them is logged and becomes false.
    try {
      ((BaseCodec) getTransport()).writePacket(login);
      
      // æ¥æ”¶ç™»å½•å“åº”æŠ¥æ–‡ !
      SmgpPacket packet = (SmgpPacket) ((BaseCodec) getTransport()).readPacket();
      if (packet == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "login").message("fail to read packet !").flush();
        }
        
        // fail to read packet !
        return false;
      }      
      // Only the login response command is accepted; any other packet ends the login with no
      // retry.
      if (packet.command != -2147483647) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "login").message("invalid login response packet !").flush();
        }
        
        // invalid login response packet !
        return false;
      }
      // A mismatched sequence is not fatal: the timer moves past the peer's value (a response with
      // sequence 7 sets it to 8) and login goes on to the status check.
      if (packet.sequence != login.sequence) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "login").message("sequence is not according to previous !").flush();
        }
        
        // sequence is not according to previous !
        setTimer(packet.sequence + 1);
      }
      
      // éªŒè¯ç™»å½•å“åº”çŠ¶æ€ !
      SmgpLoginResponse loginResponse = (SmgpLoginResponse) packet;
      // Any nonzero status fails the login; StatusText turns the status into the logged text.
      if (loginResponse.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "login").begin().append(StatusText.statusText(loginResponse.status)).append(" !").flush();
        }
        
        // invalid status of login response packet !
        return false;      
      }
      // The session is marked authenticated only after the write, the read, the command check and
      // the status check all pass.
      this.setAuthenticated(true);
      
      // success !
      return true;
    }
    catch (Exception ex) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(),"login").exception(ex,false).flush();
      }
    }

    // fail to login !
    return false;
  }
     
  /**
   * æ¥å—æœåŠ¡è¿æ¥ã€‚
   * 
   * @return è‹¥è¿æ¥æˆåŠŸï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™è¿”å›falseã€‚
   */
  public boolean isCloseable() {
    // Performs the server side of a login: it reads one login request, sets the session type from
    // its mode, checks the client against the profile and answers with a login response. The
    // profile is used inside the try, so a missing one yields false.
    try {
      // æ¥æ”¶ç™»å½•è¯·æ±‚æŠ¥æ–‡ !
      SmgpPacket packet = (SmgpPacket) ((BaseCodec) getTransport()).readPacket();
      if (packet == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "accept").message("fail to read packet !").flush();
        }
        
        // fail to read packet !
        return false;
      }
      // Only command 1 is accepted as the first packet, and the cast to SmgpLogin below depends on
      // this check.
      if (packet.command != 1) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "accept").message("invalid connect packet !").flush();
        }
        
        // invalid connect packet !
        return false;
      }
      // A first sequence other than 1 is only logged and moves the timer past it (sequence 5 sets
      // it to 6), so later numbering continues after the peer's.
      if (packet.sequence != 0x0000001) {
        if (DebugFlags.isEnabled(2315131683445145600L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "accept").begin().append("sequence starts at ").number(packet.sequence).flush();
        }
        
        // sequence does not start at 1 !
        setTimer(packet.sequence + 1);
      }
      SmgpLogin login = (SmgpLogin) packet;
      // setType runs before authorization, so the gateway check below sees the new server type.
      switch (login.loginMode) {
      case 0:
        setType("session.server.transmitter");
        break;      
      case 1:
        setType("session.server.receiver");
        break;
      case 2:
        setType("session.server.transceiver");
        break;
        
      default:
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "accept").begin().append("invalid login_mode(").append(login.loginMode).append(") !").flush();
        }
        
        // invalid login_mode !
        return false;
      }
      
      // è®¤è¯ç”¨æˆ· !
      Codec bcc = new Codec();
      // The Codec takes the client's timestamp, so the server recomputes the authenticator for the
      // same time the client used.
      bcc.setTime(login.timestamp);
      
      // The response reuses the request's sequence so the client can match the two.
      SmgpLoginResponse loginResponse = new SmgpLoginResponse(packet.sequence);  
      loginResponse.status = 0;
      loginResponse.authenticatorServer = this.profile.computeAuthenticator(bcc);
      
      // The first failing check sets the status, in this order: client id, authenticator, version,
      // then gateway authorization, which is asked only when the parent is a BaseGateway.
      if (!StringUtil.isEqual(login.clientId, this.profile.getClientId(), false)) {
        // client id mismatch
        loginResponse.status = 49;
      }
      else if (!StringUtil.isEqual(login.authenticatorClient, loginResponse.authenticatorServer, false)) {
        // authenticator mismatch
        loginResponse.status = 21;            
      }
      else if (login.version != 19) {    
        // unsupported protocol version
        loginResponse.status = 22;
      }   
      else if (getParent() instanceof BaseGateway) {
        loginResponse.status = ((BaseGateway) getParent()).authorize(getType2(), getType()) ?
            2 : 0;          
      }     
      
      // å‘é€ç™»å½•å“åº”æŠ¥æ–‡ !
      ((BaseCodec) getTransport()).writePacket(loginResponse);   
      // The response is written before the status is tested, so the client gets a failure status
      // too; only status 0 marks the session authenticated.
      if (loginResponse.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "accept").begin().append("invalid status(").append(loginResponse.status).append(") !").flush();
        }
        
        // invalid status of login response packet !
        return false;
      }   
      this.setAuthenticated(true);
      
      // success !
      return true;
    }
    catch (Exception ex) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "accept").exception(ex,false).flush();
      }
    }

    // fail to accept !
    return false;
  }
  
  /**
   * æ–­å¼€ä¸æœåŠ¡çš„è¿æ¥ã€‚
   */
  public final boolean canDisconnect() {
    // Performs logout: sends an exit request numbered from the timer, then reads exactly one
    // packet in reply.
    SmgpExit exit = new SmgpExit();
    exit.sequence = getTimer();
    
    try {
      ((BaseCodec) getTransport()).writePacket(exit);
      
      // æ¥æ”¶é€€å‡ºå“åº”æŠ¥æ–‡ !
      SmgpPacket packet = (SmgpPacket) ((BaseCodec) getTransport()).readPacket();
      if (packet == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "logout").message("fail to read packet !").flush();
        }
        
        // fail to read packet !
        return false;
      }      
      // æ˜¯å¦ä¸ºæœåŠ¡ç«¯ä¸»åŠ¨çš„é€€å‡ºå“åº”ï¼Ÿ
      if (packet.command == 6) {
        // When the peer sends its own exit request instead of a response, it gets an exit response
        // with that request's sequence, and logout still counts as a success.
        SmgpExitResponse exitResponse = new SmgpExitResponse(packet.sequence);  
        ((BaseCodec) getTransport()).writePacket(exitResponse);
        
        if (DebugFlags.isEnabled(1162210178838298624L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "logout").message("exit request was received !").flush();
        }
      }
      else if (packet.command != -2147483642) {
        // Any reply other than an exit request or an exit response fails logout and leaves the
        // session authenticated.
        if (DebugFlags.isEnabled(-9214083362623324160L)) {
          SimpleLog.newBuffer("SMGPSession", getName(), "logout").message("invalid exit response packet !").flush();
        }
        
        // invalid exit response packet !
        return false;
      }
      else if (DebugFlags.isEnabled(1162210178838298624L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "logout").message("exit response was received !").flush();
      }
      // The authenticated flag is cleared after either accepted reply; a failed read or an
      // exception leaves it set.
      this.setAuthenticated(false);
      
      // success !
      return true;
    }
    catch (Exception ex) {
      if (DebugFlags.isEnabled(-9214083362623324160L)) {
        SimpleLog.newBuffer("SMGPSession", getName(), "logout").exception(ex,false).flush();
      }
    }
    
    // fail to logout !
    return false;
  }
  
  /**
   * æ˜¯å¦å›¢ä½“æ£€æŸ¥è®¤è¯ï¼Ÿ 
   * 
   * @return è‹¥ä¼šè¯å·²è®¤è¯ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™ï¼Œè¿”å›falseã€‚
   */
  public final boolean isSessionAuthenticated() {
    // send a session notice packet before delegating to the base class
    ActiveTest enquire = new ActiveTest();
    // Every call sends an ActiveTest carrying a SessionInfo built from this session's flags and
    // type, with session id -1 in both places. The return value then comes only from the base
    // class.
    enquire.sessionId = -1L;
    
    SessionInfo session = new SessionInfo();
    session.setSessionId(-1L);
    session.setFlags(-1L);
    session.setFlags(getFlags());
    session.setType(getType());
    session.setStatus(0);
    enquire.setParameter(session);
    
    sendPacket(enquire);
    
    return super.isSessionAuthenticated();
  }
  
  /**
   * æ˜¯å¦ä¸ºå—æ”¯æŒçš„ä¼šè¯ç±»å‹ã€‚
   * 
   * @param type ä¼šè¯ç±»å‹ã€‚
   * @param command æŠ¥æ–‡å‘½ä»¤ã€‚
   * 
   * @return è‹¥ä¸ºå—æ”¯æŒçš„ä¼šè¯ç±»å‹ï¼Œåˆ™è¿”å›trueï¼›å¦åˆ™è¿”å›falseã€‚
   */
  public static boolean matchesSessionType(String type, int command) {
    // Maps each of the six session type strings to the CommandCodes set of the same side and role;
    // type must not be null, since equals is called on it.
    if (type.equals("session.client.transmitter")) {
      return CommandCodes.isClientTransmitterCommand(command);
    }
    else if (type.equals("session.client.receiver")) {
      return CommandCodes.isClientReceiverCommand(command);
    }
    else if (type.equals("session.client.transceiver")) {
      return CommandCodes.isClientTransceiverCommand(command);
    }
    else if (type.equals("session.server.transmitter")) {
      return CommandCodes.isServerTransmitterCommand(command);
    }
    else if (type.equals("session.server.receiver")) {
      return CommandCodes.isServerReceiverCommand(command);
    }
    else if (type.equals("session.server.transceiver")) {
      return CommandCodes.isServerTransceiverCommand(command);
    }
        
    // unknown session type !
    return false;
  } 
  
  /**
   * é¢„å¤„ç†æ”¶å‘æŠ¥æ–‡ã€‚
   * 
   * @param prefix å·ç å‰ç¼€ã€‚
   * @param serviceCode æœåŠ¡ä»£ç ã€‚
   * @param enterpriseCode ä¼ä¸šä»£ç ã€‚
   * 
   * @param request æ”¶å‘æŠ¥æ–‡ã€‚
   */
  private static void prepareSubmit(String prefix, String serviceCode, String enterpriseCode,
      SubmitRequest request) {
    // ç»Ÿä¸€ä¸šåŠ¡ä»£ç  !
    if ((serviceCode != null) && (serviceCode.length() > 0)) {
      // With a service code set, a source id that is null or doesn't start with it is replaced by
      // the bare code: with code 1065, the source 106512 is kept but 9999 becomes 1065. The
      // destination ids then pass through removePrefixFromAll whatever the service code.
      if ((request.srcTermId == null) || !request.srcTermId.startsWith(serviceCode)) {
        request.srcTermId = serviceCode;
      }
    }
    // ç§»é™¤ç›®çš„å·ç å‰ç¼€ !
    request.destTermIds = AddressPrefixes.removePrefixFromAll(prefix, request.destTermIds);        
    
    // ç»Ÿä¸€ç¼–ç æ ¼å¼ !
    if (request.msgFmt == 8) {  
      // Format 8 becomes 15 and non-empty content is converted with the gb2312 charset name;
      // msgLength is set to the converted array's length, or 0 if the conversion returns null.
      // Null or empty content keeps its old length under the new format.
      request.msgFmt = 15;
      if ((request.msgContent != null) && (request.msgContent.length > 0)) {
        request.msgContent = TextCodec.convert(request.msgContent, "gb2312");
        request.msgLength = (request.msgContent!=null)?request.msgContent.length:0;   
      }
    }
  }
 
  /**
   * é¢„å¤„ç†ä¸ŠæŠ¥æŠ¥æ–‡ã€‚
   * 
   * @param prefix å·ç å‰ç¼€ã€‚
   * @param serviceCode æœåŠ¡ä»£ç ã€‚
   * @param enterpriseCode ä¼ä¸šä»£ç ã€‚
   * 
   * @param deliver ä¸ŠæŠ¥æŠ¥æ–‡ã€‚
   */
  private static void prepareDeliver(String prefix, String serviceCode, String enterpriseCode,
      SmgpDeliver deliver) {
    // ç»Ÿä¸€ä¸šåŠ¡ä»£ç  !
    if ((serviceCode != null) && (serviceCode.length() > 0)) {
      // Deliver applies the service code to the destination id rather than the source, and the
      // prefix is removed after that replacement, so a replaced id also goes through removePrefix.
      if ((deliver.destTermId == null) || !deliver.destTermId.startsWith(serviceCode)) {
        deliver.destTermId = serviceCode;
      }
    }
    // ç§»é™¤ç›®çš„å·ç å‰ç¼€ !
    deliver.destTermId = AddressPrefixes.removePrefix(prefix, deliver.destTermId);
    
    // ç»Ÿä¸€ç¼–ç æ ¼å¼ !
    if (deliver.msgFormat == 8) {  
      // msgLength is set from the converted bytes here too, so it matches msgContent once the
      // format changes from 8 to 15.
      deliver.msgFormat = 15;
      if ((deliver.msgContent != null) && (deliver.msgContent.length > 0)) {
        deliver.msgContent = TextCodec.convert(deliver.msgContent, "gb2312");
        deliver.msgLength = (deliver.msgContent!=null)?deliver.msgContent.length:0;   
      }
    }
  }        
}
