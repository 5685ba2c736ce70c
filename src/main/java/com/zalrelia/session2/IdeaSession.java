/*
 * Adds account checks to the HTTP session. isPrepared loads the URL, account and password from the
 * AuthConfig credential. When preprocessing a Request, it adds the account and an uppercase hex
 * MD5 digest of the password as parameters. When postprocessing, it checks those same parameters
 * against the stored values. A failed check is recorded in the request's error field and does not
 * stop processing, so both directions always continue into the HttpSession2 handling.
 */
package com.zalrelia.session2;

import com.zalrelia.HexFormat;
import com.zalrelia.StringUtil;
import com.zalrelia.http.packet.Request;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.AuthConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.d.c.channel.PacketChannel;

final public class IdeaSession extends HttpSession2
{

  /** 表达自己的账户名称。 */
  private String account;
  /** 表达自己的账户口令。 */
  private String password;

  public IdeaSession( String sessionName, String sessionType )
  {
    super( sessionName, sessionType, new PacketChannel() );
  }

  public final void finalize()
  {
    super.finalize();

    account = null;
    password = null;
  }

  /**
   * IDEA类型的通信策略。
   */
  public final Transport toCredential( ConfigNode configNode )
  {
    // Same AuthConfig wrapping as the parent, which lets isPrepared read the account and password
    // from it.
    return new AuthConfig( configNode );
  }

  /**
   * Web类型会话的准备工作。
   */
  public final boolean isPrepared()
  {
    // 取得用户名称和口令
    AuthConfig tmpAuthConfig = (AuthConfig) getFirstCredential();
    if( tmpAuthConfig == null ) {
      if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
        SimpleLog.newBuffer( "IDEASession", getSessionName(), "loadUserProfiles" ).begin( "fail to get authenticate !" ).end();
      }
      return false;
    }

    url = tmpAuthConfig.getString( "\\url", null );
    tmpAuthConfig.getString( "\\.type", null );
    // Both stay null until isPrepared succeeds; until then preprocessPacket adds no access
    // parameters.
    account = tmpAuthConfig.getAccount();
    password = tmpAuthConfig.getPassword();
    return true;
  }

  /**
   * 给出加密后的密码摘要。
   */
  private String computePasswordDigest()
  {
    try {
      // 取得原始密码
      StringBuffer buf = new StringBuffer();
      // A null or empty password is hashed as the empty string, so a digest is still produced.
      if( password != null && password.length() > 0 ) {
        buf.append( password );
      }
      String text = buf.toString();
      // 计算散列值
      java.security.MessageDigest digest = java.security.MessageDigest.getInstance( "MD5" );
      // getBytes uses the platform default charset, so non-ASCII passwords hash according to that
      // encoding.
      digest.update( text.getBytes() );
      // The 16-byte MD5 result becomes 32 hex characters, which is the length postprocessPacket
      // requires.
      byte[] result = digest.digest();
      // 给出密文
      return HexFormat.toHexString( result ).toUpperCase();
    }
    catch( Exception e ) {
      // Any failure, such as MD5 being unavailable, is logged under the debug flag and yields
      // null.
      if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
        SimpleLog.newBuffer( "IDEASession", getSessionName(), "getVerify" ).append( e, false ).end();
      }
    }
    return null;
  }

  /**
   * 已重写。
   */
  public final boolean preprocessPacket( SimplePacket simplePacket )
  {
    if( simplePacket instanceof Request ) {
      Request request = (Request) simplePacket;
      // Each parameter is added only when its stored value is non-empty, and the password is sent
      // as its digest rather than as plain text.
      if( account != null && account.length() > 0 ) {
        request.setParameter( "accessaccount", account );
      }
      if( password != null && password.length() > 0 ) {
        String verify = computePasswordDigest();
        request.setParameter( "accesspwd", verify );
      }
    }

    return super.preprocessPacket( simplePacket );
  }

  /**
   * 已重写。
   */
  public final boolean postprocessPacket( SimplePacket simplePacket )
  {
    if( simplePacket instanceof Request ) {
      Request request = (Request) simplePacket;
      // 提取账户名称
      String requestAccount = request.getParameter( "accessaccount" );
      // Error 1 marks a missing value and error 3 a mismatch; either way the packet still reaches
      // the parent postprocessing.
      if( requestAccount ==null || requestAccount.length() <=0) {
        request.error  = 1;
        if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
          SimpleLog.newBuffer( "IDEASession", getSessionName(), "postprocess" ).begin( "fail to get account !" ).end();
        }
      }
      else if( !StringUtil.isEqual( account, requestAccount, false ) ) {
        request.error = 3;
        if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
          SimpleLog.newBuffer( "IDEASession", getSessionName(), "postprocess" ).begin( "invalid account !" ).end();
        }
      }
      else {
        // 提取密码鉴别
        String requestPassword = request.getParameter( "accesspwd" );
        // A received digest must be exactly 32 characters, the hex length of an MD5 value; any
        // other length is treated as missing.
        if( requestPassword == null || requestPassword.length() !=32) {
          request.error = 1;
          if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
            SimpleLog.newBuffer( "IDEASession", getSessionName(), "postprocess" ).begin( "fail to get password !" ).end();
          }
        }
        else if( !StringUtil.isEqual( computePasswordDigest(), requestPassword, true ) ) {
          // Reached when hashing the stored password again does not reproduce the received digest.
          request.error = 3;
          if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
            SimpleLog.newBuffer( "IDEASession", getSessionName(), "postprocess" ).begin( "invalid password !" ).end();
          }
        }
      }
    }

    return super.postprocessPacket( simplePacket );
  }

}
