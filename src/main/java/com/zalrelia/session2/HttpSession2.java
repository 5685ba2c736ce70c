/*
 * Packet session for HTTP traffic. It wraps configuration nodes as AuthConfig credentials, takes
 * the default URL from the first credential in isPrepared, and classifies packets by command as
 * requests or responses. Client session types send requests and accept responses, and server types
 * do the reverse. Pre- and post-processing each give packets with a blank URL the session url, add
 * a Connection: Close header when the transactor is synchronous, stamp a fresh Date header, and
 * then hand the packet to the parent class.
 */
package com.zalrelia.session2;

import com.zalrelia.SimpleTime;
import com.zalrelia.packet.http.HttpCommands;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.UrlHolder;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.AuthConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.session.transactor.SynchronizePacketTransactor;
import com.zalrelia.d.c.channel.PacketChannel;

import java.io.File;

/**
 * HTTP类型会话。
 */
public class HttpSession2 extends PacketSession
{

  protected String url;

  public HttpSession2( String sessionName, String protocolType )
  {
    super( sessionName, protocolType, new PacketChannel() );
  }

  public HttpSession2( String sessionName, String protocolType, PacketChannel packetChannel )
  {
    super( sessionName, protocolType, packetChannel );
  }

  public void finalize()
  {
    super.finalize();

    url = null;
  }

  /**
   * Web类型的通信策略。
   */
  public Transport toCredential( ConfigNode configNode )
  {
    // Each config node passed in becomes an AuthConfig, which isPrepared later casts the first
    // credential back to.
    return new AuthConfig( configNode );
  }

  /**
   * Web类型会话的准备工作。
   */
  public boolean isPrepared()
  {
    // 取得用户名称和口令
    AuthConfig tmpAuthConfig = (AuthConfig) getFirstCredential();
    // Without a first credential the session is not ready; the message is logged only when that
    // debug flag is on.
    if( tmpAuthConfig == null ) {
      if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
        SimpleLog.newBuffer( "HTTPSession", getSessionName(), "loadUserProfiles" ).begin( "fail to get authenticate !" ).end();
      }
      return false;
    }

    url = tmpAuthConfig.getString( "\\url", null );
    tmpAuthConfig.getString( "\\.type", null );
    return true;
  }

  /**
   * 已重写。
   */
  protected boolean configure( ConfigNode properties, File baseDirectory )
  {
    int maxPacketSize = properties.getInt( "\\packet.max", -1 );
    // Only sizes above 2048 resize the channel buffers. For example, packet.max=4096 reserves
    // 4096, while 1024 or the default -1 leaves them unchanged.
    if( maxPacketSize > 2048 ) {
      PacketChannel packetChannel = (PacketChannel) getTransport();
      // With no transport set, the size is only logged and the parent configuration still runs.
      if( packetChannel == null ) {
        if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
          SimpleLog.newBuffer( "HTTPSession", getSessionName(), "prepare" ).begin().append( "fail to set max size(" ).append(
              maxPacketSize ).append( ") !" ).end();
        }
      }
      else {
        packetChannel.reserveBuffers( maxPacketSize );
      }
    }

    // The parent configuration runs in every case, and its result is returned.
    return super.configure( properties, baseDirectory );
  }

  // ==========================实现==============================

  public final boolean isRequest( SimplePacket simplePacket )
  {
    return HttpCommands.isRequestCommand( simplePacket.command );
  }

  public final boolean isResponse( SimplePacket simplePacket )
  {
    return HttpCommands.isResponseCommand( simplePacket.command );
  }

  public final boolean isEnquire( SimplePacket simplePacket )
  {
    // Commands 1 and 3 count as enquiries; every other command value does not.
    switch( simplePacket.command ) {
      case 1 :
      case 3 :
        return true;
    }

    return false;
  }

  /**
   * No packet is reported as supported, whatever its command.
   */
  public final boolean isSupported( SimplePacket simplePacket )
  {
    return false;
  }

  public final boolean isTransactional( SimplePacket simplePacket )
  {
    return false;
  }

  public boolean isExportable( SimplePacket simplePacket )
  {
    String sessionType = getType();
    int command = simplePacket.command;
    // Client types export requests and server types export responses; a type that is neither
    // exports nothing.
    if( SessionTypeChecks.isClientType( sessionType ) ) {
      return HttpCommands.isRequestCommand( command );
    }

    if( SessionTypeChecks.isServerType( sessionType ) ) {
      return HttpCommands.isResponseCommand( command );
    }

    return false;
  }

  public boolean isImportable( SimplePacket simplePacket )
  {
    String sessionType = getType();
    int command = simplePacket.command;
    // This is the mirror of isExportable: clients import responses and servers import requests.
    if( SessionTypeChecks.isClientType( sessionType ) ) {
      return HttpCommands.isResponseCommand( command );
    }

    if( SessionTypeChecks.isServerType( sessionType ) ) {
      return HttpCommands.isRequestCommand( command );
    }

    return false;
  }

  /**
   * 已重写。
   */
  public boolean preprocessPacket( SimplePacket simplePacket )
  {
    // An explicit URL is kept; only a null or empty one is replaced by the session url.
    if( simplePacket instanceof UrlHolder ) {
      String requestUrl = ( (UrlHolder) simplePacket ).getUrl();
      if( requestUrl == null || requestUrl.length() <= 0 ) {
        ( (UrlHolder) simplePacket ).setUrl( url );
      }
    }

    // The packet must be a Packet for these header casts. With a synchronous transactor, Close is
    // added only if no Connection header is present yet.
    if( getTransactor() instanceof SynchronizePacketTransactor ) {
      if( !( (Packet) simplePacket ).hasHeader( "Connection" ) ) {
        ( (Packet) simplePacket ).setHeader( "Connection", "Close" );
      }
    }

    // Date is overwritten with the current time on every pass, not only when it is absent.
    long currentTime = System.currentTimeMillis();
    ( (Packet) simplePacket ).setHeader( "Date", SimpleTime.formatDateTime( currentTime ) );

    return super.preprocessPacket( simplePacket );
  }

  /**
   * 已重写。
   */
  public boolean postprocessPacket( SimplePacket simplePacket )
  {
    if( simplePacket instanceof UrlHolder ) {
      String requestUrl = ( (UrlHolder) simplePacket ).getUrl();
      if( requestUrl == null || requestUrl.length() <= 0 ) {
        ( (UrlHolder) simplePacket ).setUrl( url );
      }
    }

    // Unlike preprocessPacket, this replaces any Connection header that is already present.
    if( getTransactor() instanceof SynchronizePacketTransactor ) {
      ( (Packet) simplePacket ).setHeader( "Connection", "Close" );
    }

    long currentTime = System.currentTimeMillis();
    ( (Packet) simplePacket ).setHeader( "Date", SimpleTime.formatDateTime( currentTime ) );

    return super.postprocessPacket( simplePacket );
  }

  /**
   * Web类型的会话总被认证。
   */
  public final boolean login()
  {
    // No credentials are checked: the session is marked authenticated and login reports success.
    setAuthenticated( true );
    return true;
  }

  /**
   * Web类型的会话类同于UDP，当前链接总被建立。
   */
  public final boolean isCloseable()
  {
    // Marks the session authenticated and always reports it as closeable.
    setAuthenticated( true );
    return true;
  }

  public final boolean canDisconnect()
  {
    // Clears the authenticated flag and always allows a disconnect.
    setAuthenticated( false );
    return true;
  }

}
