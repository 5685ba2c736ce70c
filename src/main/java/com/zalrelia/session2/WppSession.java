/*
 * WPP session over a ContentPacketChannel. A DomainConfig credential supplies the URL, domain,
 * notify address, password and enterprise code. Export and import are allowed by matching the SOAP
 * operation name against one of six session type strings. For WPP_PS envelopes, preprocessing
 * fills in a blank provider id, password and notify target from configuration and appends the
 * domain to message ids. Postprocessing rejects a packet whose provider id or password differs
 * from configuration, but it only logs missing values or a message id outside the domain.
 */
package com.zalrelia.session2;

import com.zalrelia.StringUtil;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.wpp.envelope.CommandNames;
import com.zalrelia.wpp.envelope.WppPsCommand;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.n.profile.DomainConfig;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.d.c.channel.ContentPacketChannel;

final public class WppSession extends HttpSession2
{

  /**
   * Suffix expected on WPP_PS message ids; when it is null or empty, appending and checking are
   * both skipped.
   */
  private String domain;
  /**
   * Becomes the notify target only for commands that ask for a report and have no target yet.
   */
  private String notifyAddress;
  private String password;
  /**
   * Set as the provider id of outgoing WPP_PS commands that lack one, and compared with the
   * provider id of incoming ones.
   */
  private String enterpriseCode;

  public WppSession( String sessionName, String sessionType )
  {
    // ContentPacketChannel takes the place of the plain PacketChannel used by the parent's
    // two-argument constructor.
    super( sessionName, sessionType, new ContentPacketChannel() );
  }

  public final void finalize()
  {
    super.finalize();

    domain = null;
    notifyAddress = null;
    password = null;
    enterpriseCode = null;
  }

  /**
   * WPP类型的通信策略。
   */
  public final Transport toCredential( ConfigNode configNode )
  {
    // Credentials here are DomainConfig rather than AuthConfig, and isPrepared casts the first
    // credential to that type.
    return new DomainConfig( configNode );
  }

  /**
   * 会话的准备工作。
   */
  public final boolean isPrepared()
  {
    // 取得用户名称和口令
    DomainConfig tmpAuthConfig = (DomainConfig) getFirstCredential();
    if( tmpAuthConfig == null ) {
      if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
        SimpleLog.newBuffer( "WPPSession", getSessionName(), "loadUserProfiles" ).begin( "fail to get authenticate !" ).end();
      }
      return false;
    }

    url = tmpAuthConfig.getString( "\\url", null );
    tmpAuthConfig.getString( "\\.type", null );
    // Absent entries leave the field null; a null enterprise code or password is then copied as-is
    // into commands that have blank values.
    domain = tmpAuthConfig.getString( "\\domain", null );
    notifyAddress = tmpAuthConfig.getString( "\\notify", null );
    password = tmpAuthConfig.getPassword();
    enterpriseCode = tmpAuthConfig.getString( "\\enterprise_code", null );
    return true;
  }

  @Override
  public final boolean isExportable( SimplePacket simplePacket )
  {
    // Packets that are not SOAP are never exported; SOAP packets are judged by their operation
    // name through checkSessionType.
    if( simplePacket instanceof SoapPacket ) {
      String address = ( (SoapPacket) simplePacket ).getOperation();
      return checkSessionType( getType(), address );
    }

    return false;
  }

  @Override
  public final boolean isImportable( SimplePacket simplePacket )
  {
    if( simplePacket instanceof SoapPacket ) {
      String sessionType = getType();
      String address = ( (SoapPacket) simplePacket ).getOperation();
      // A null or empty operation, or a session type other than the six listed, imports nothing.
      if( address != null && address.length() > 0 ) {
        // Each type imports what its counterpart exports: the CommandNames test used here for a
        // client type is the one checkSessionType applies to the matching server type, and the
        // reverse.
        if( sessionType.equals( "session.client.transmitter" ) ) {
          return CommandNames.isWppPsResponse( address );
        }
        else if( sessionType.equals( "session.client.receiver" ) ) {
          return CommandNames.isResultNotificationResponse( address );
        }
        else if( sessionType.equals( "session.client.transceiver" ) ) {
          return CommandNames.isWppResponseOrNotification( address );
        }
        else if( sessionType.equals( "session.server.transmitter" ) ) {
          return CommandNames.isWppPs( address );
        }
        else if( sessionType.equals( "session.server.receiver" ) ) {
          return CommandNames.isResultNotification( address );
        }
        else if( sessionType.equals( "session.server.transceiver" ) ) {
          return CommandNames.isWppPsOrResultResponse( address );
        }
      }
      return false;
    }

    return false;
  }

  /**
   * 已重写。
   */
  public final boolean preprocessPacket( SimplePacket simplePacket )
  {
    // Only HttpRequest packets whose envelope text is WPP_PS are completed; all others go straight
    // to the parent.
    if( simplePacket instanceof HttpRequest ) {
      String partnerId = ( (HttpRequest) simplePacket ).getEnvelopeText();
      if( StringUtil.isEqual( partnerId, "WPP_PS", false ) ) {
        // The envelope content is cast to WppPsCommand, so a WPP_PS envelope must carry one.
        WppPsCommand messageInfo = (WppPsCommand) ( (HttpRequest) simplePacket ).getEnvelopeContent();
        String providerId = messageInfo.getSpId();
        // A value already present in the command is kept; only a null or empty one takes the
        // configured value.
        if( providerId == null || providerId.length() <= 0 ) {
          messageInfo.setSpId( enterpriseCode );
        }

        String messagePasswd = messageInfo.getSpPassword();
        if( messagePasswd == null || messagePasswd.length() <= 0 ) {
          messageInfo.setSpPassword( password );
        }

        if( notifyAddress != null && notifyAddress.length() > 0 ) {
          // The target is filled only when a notify address is configured, the command asks for a
          // report, and it has no target yet.
          if( messageInfo.isReportNeeded() ) {
            String messageNotify = messageInfo.getNotifyRequestTo();
            if( messageNotify == null || messageNotify.length() <= 0 ) {
              messageInfo.setNotifyRequestTo( notifyAddress );
            }
          }
        }

        // 准备域来修正消息主机
        if( domain != null && domain.length() > 0 ) {
          String messageId = messageInfo.getMessageId();
          if( messageId != null && messageId.length() > 0 ) {
            if( !messageId.endsWith( domain ) ) {
              StringBuffer buf = new StringBuffer();
              buf.append( messageId ).append( '@' ).append( domain );
              messageInfo.setMessageId( buf.toString() );
            }
          }
        }
      }
    }

    return super.preprocessPacket( simplePacket );
  }

  /**
   * 已重写。
   */
  public final boolean postprocessPacket( SimplePacket simplePacket )
  {
    if( simplePacket instanceof HttpRequest ) {
      String partnerId = ( (HttpRequest) simplePacket ).getEnvelopeText();
      if( StringUtil.isEqual( partnerId, "WPP_PS", false ) ) {
        WppPsCommand messageInfo = (WppPsCommand) ( (HttpRequest) simplePacket ).getEnvelopeContent();
        // 检查账户名称
        String providerId = messageInfo.getSpId();
        // A different provider id rejects the packet with false before the parent runs; a missing
        // one is only logged and checking continues.
        if( providerId != null && providerId.length() > 0 ) {
          if( !StringUtil.isEqual( providerId, enterpriseCode, true ) ) {
            if( DebugFlags.isEnabled( 2315131683445145600L ) ) {
              SimpleLog.newBuffer( "WPPSession", getSessionName(), "postprocess" ).begin().append( "invalid provider id(" ).append(
                  providerId ).append( ") !" ).end();
            }
            return false;
          }
        }
        else {
          if( DebugFlags.isEnabled( 2315131683445145600L ) ) {
            SimpleLog.newBuffer( "WPPSession", getSessionName(), "postprocess" ).begin( "fail to get provider id !" ).end();
          }
        }

        // 检查口令鉴别
        String messagePasswd = messageInfo.getSpPassword();
        // The password follows the same rule: a mismatch returns false, while an absent password
        // is only logged.
        if( messagePasswd != null && messagePasswd.length() > 0 ) {
          if( !StringUtil.isEqual( messagePasswd, password, true ) ) {
            if( DebugFlags.isEnabled( 2315131683445145600L ) ) {
              SimpleLog.newBuffer( "WPPSession", getSessionName(), "postprocess" ).begin().append( "invalid password(" ).append(
                  messagePasswd ).append( ") !" ).end();
            }
            return false;
          }
        }
        else {
          if( DebugFlags.isEnabled( 2315131683445145600L ) ) {
            SimpleLog.newBuffer( "WPPSession", getSessionName(), "postprocess" ).begin( "fail to get password !" ).end();
          }
        }

        // 提取域来检测消息主机
        if( domain != null && domain.length() > 0 ) {
          String messageId = messageInfo.getMessageId();
          if( messageId != null && messageId.length() > 0 ) {
            // Unlike the provider id and password checks, a message id outside the domain is only
            // logged and does not reject the packet.
            if( !messageId.endsWith( domain ) ) {
              if( DebugFlags.isEnabled( 2315131683445145600L ) ) {
                SimpleLog.newBuffer( "WPPSession", getSessionName(), "postprocess" ).begin().append( "invalid message id(" ).append(
                    messageId ).append( ") !" ).end();
              }
            }
          }
        }
      }
    }

    // Reached when the checks pass or do not apply, so the parent decides the final result.
    return super.postprocessPacket( simplePacket );
  }

  /**
   * 确定当前的会话是否可以传输或接受给定地址的消息。
   */
  public static boolean checkSessionType( String sessionType, String address )
  {
    // Maps each session type to the CommandNames test for what it may send; a null or empty
    // address, or an unknown type, gives false. sessionType must not be null once the address is
    // non-empty, because equals is called on it.
    if( address != null && address.length() > 0 ) {
      if( sessionType.equals( "session.client.transmitter" ) ) {
        return CommandNames.isWppPs( address );
      }
      else if( sessionType.equals( "session.client.receiver" ) ) {
        return CommandNames.isResultNotification( address );
      }
      else if( sessionType.equals( "session.client.transceiver" ) ) {
        return CommandNames.isWppPsOrResultResponse( address );
      }
      else if( sessionType.equals( "session.server.transmitter" ) ) {
        return CommandNames.isWppPsResponse( address );
      }
      else if( sessionType.equals( "session.server.receiver" ) ) {
        return CommandNames.isResultNotificationResponse( address );
      }
      else if( sessionType.equals( "session.server.transceiver" ) ) {
        return CommandNames.isWppResponseOrNotification( address );
      }
    }

    return false;
  }

}
