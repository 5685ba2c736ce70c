/*
 * Runs the CMPP connect handshake from either end of a session. login builds a connect request
 * from the profile's account and authenticator, writes it on the transport and succeeds only on a
 * matching reply with status 0. isCloseable reads a client's request, sets the server session type
 * from its version and writes back a status. Both methods use the profile, the transport as a
 * CommandFactory, the timer as a sequence source and the authenticated flag, and both log and
 * return false on any failure.
 */
package com.zalrelia.net.session.asiainfo;

import com.zalrelia.StringUtil;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppConnectResultCode;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.SessionTypeChecks;

public final class Cmpp3Session extends com.zalrelia.cmpp.session.Cmpp3Session
{
  public Cmpp3Session (String servicePath, String type2) {
    super(servicePath, type2);
  }
  
  /**
   * Client side: transmitter sessions ask for version 0 and receiver sessions for version 1, and
   * any other type fails before anything is written. The session is marked authenticated only when
   * the reply passes the command, sequence and status checks.
   */
  public final boolean login () {
    ConnectRequest connect = new ConnectRequest();
    connect.timestamp = 0;
    connect.sourceAddress = profile.getAccount();
    // isCloseable compares this value with the value its own profile produces, so both ends need
    // profiles that give the same authenticator.
    connect.authenticatorSource = profile.authenticate();
    if (SessionTypeChecks.isTransmitter(getType()))
      connect.version = 0;
    else if (SessionTypeChecks.isReceiver(getType()))
      connect.version = 1;
    else {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").begin().writeString("session type(").writeString(getType()).writeString(") is not supported !").flush(); 
      return false;
    } 
    // A session built only when data is available always starts at sequence 1; otherwise the timer
    // value is used, and the reply must echo it.
    connect.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();
    if (!connect.isValid()) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").writeCString("invalid CMPP connect !").flush(); 
      return false;
    } 
    try {
      ((CommandFactory)getTransport()).writePacket(connect);
      CmppMessage cmppMessage = (CmppMessage)((CommandFactory)getTransport()).readPacket();
      if (cmppMessage == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").writeCString("fail to read packet !").flush(); 
        return false;
      } 
      if (cmppMessage.command != -2147483647) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").writeCString("invalid connect response packet !").flush(); 
        return false;
      } 
      // A reply for another request is refused: a request sent with sequence 5 accepts only a
      // reply carrying 5.
      if (cmppMessage.sequence != connect.sequence) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").writeCString("sequence is not according to previous !").flush(); 
        return false;
      } 
      CmppConnectResponse2 connectResponse = (CmppConnectResponse2)cmppMessage;
      if (connectResponse.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").begin().writeString(CmppConnectResultCode.getConnectResultText(connectResponse.status)).writeString(" !").flush(); 
        return false;
      } 
      setAuthenticated(true);
    } catch (Exception outEx) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "login").writeException(outEx, false).flush(); 
      return false;
    } 
    return true;
  }
  
  // Server side of the connect handshake: reads the client's connect request, checks it and answers.
  public final boolean isCloseable () {
    CmppConnectResponse connectResponse;
    try {
      CmppMessage cmppMessage = (CmppMessage)((CommandFactory)getTransport()).readPacket();
      if (cmppMessage == null) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").writeCString("fail to read packet !").flush(); 
        return false;
      } 
      if (cmppMessage.command != 1) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").writeCString("invalid connect packet !").flush(); 
        return false;
      } 
      ConnectRequest connect = (ConnectRequest)cmppMessage;
      // A client that does not start at 1 moves the timer one past its sequence; for example,
      // sequence 7 sets the timer to 8.
      if (connect.sequence != 1) {
        if (DebugFlags.isEnabled(2315131683445145600L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").begin().writeString("sequence starts at ").resize(connect.sequence).flush(); 
        setTimer(connect.sequence + 1);
      } 
      // Version 0 makes a server transmitter and version 1 a server receiver; any other version
      // fails without writing a response.
      switch (connect.version) {
        case 0:
          setType("session.server.transmitter");
          break;
        case 1:
          setType("session.server.receiver");
          break;
        default:
          if (DebugFlags.isEnabled(-9214083362623324160L))
            SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").begin().writeString("invalid version(").writeValue(connect.version).writeString(") !").flush(); 
          return false;
      } 
      connectResponse = new CmppConnectResponse(connect.sequence);
      connectResponse.version = connect.version;
      connectResponse.authenticatorIsmg = profile.authenticate();
      // The first failing check sets the status: an account mismatch gives 2, then an
      // authenticator mismatch gives 3. Only when both match does a BaseGateway parent's authorize
      // result decide, and without such a parent the status keeps its initial value.
      if (!StringUtil.matches(connect.sourceAddress, profile.getAccount(), false)) {
        connectResponse.status = 2;
      } else if (!StringUtil.matches(connect.authenticatorSource, connectResponse.authenticatorIsmg, false)) {
        connectResponse.status = 3;
      } else if (getParent() instanceof BaseGateway) {
        connectResponse.status = ((BaseGateway)getParent()).authorize(getType2(), getType()) ? -1 : 0;
      } 
      ((CommandFactory)getTransport()).writePacket(connectResponse);
      // The response has already been written, so a refused client still receives the status
      // before false is returned.
      if (connectResponse.status != 0) {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").begin().writeString("invalid status(").writeValue(connectResponse.status).writeString(") !").flush(); 
        return false;
      } 
      setAuthenticated(true);
    } catch (Exception outEx) {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("AsiainfoCMPP3Session", getName(), "accept").writeException(outEx, false).flush(); 
      return false;
    } 
    return true;
  }
}
