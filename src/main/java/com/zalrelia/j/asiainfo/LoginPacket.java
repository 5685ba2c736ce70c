/*
 * Holds a login command as type, account and password, and converts it to and from the single text
 * line +LOGIN type account password that Packet carries. onDecoded builds the line and onEncoded
 * splits it back by spaces. isValid checks type and account before sending, and writeExternal and
 * readExternal serialize the three fields after the Packet fields.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.http.util.AddressCharacters;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * the <code>LoginPacket</code> class is the component
 * for login command of the ASIAINFO protocol
*/

public final class LoginPacket extends Packet {

  /** DEFINE Login type: SENDER or RECEIVER */
  public String                    type;
  /** define a account of a service provider */
  public String                    account;
  /** define a password of a service provider */
  public String                    password;

  /** Constructor */
  public LoginPacket() {
    // Command id 1 is login in CommandCodes; Packet.readFrom also assigns it to lines starting
    // with +LOGIN.
    super(1, 0);
  }

  /** Constructor */
  public LoginPacket(Packet header) {
    super(header);
  }

  public final void finalize() {
    super.finalize();
    type = null;
    account = null;
    password = null;
  }

  /**
   * Type must be exactly SENDER or RECEIVER, case-sensitive, and account must be non-empty.
   * Password is not checked, so a null password passes.
   */
  public final boolean isValid() {
    //type
    boolean id = false;
    if (type != null && type.length() > 0) {
      if (type.equals("SENDER")) { id = true; }
      else if (type.equals("RECEIVER")) { id = true; }
      else { id = false; }
    }
    if (!id) {
      if( DebugFlags.isEnabled(12384898975268865L) ) {
        SimpleLog.newBuffer("AsiainfoLogin","isValid").append("invalid type !").log();
      }
      return false;
    }

    //authen
    if (account == null || account.length() <= 0) {
      if( DebugFlags.isEnabled(12384898975268865L) ) {
        SimpleLog.newBuffer("AsiainfoLogin","isValid").append("invalid account !").log();
      }
      return false;
    }

    //otherwise return true
    return true;
  }

  /**
   * Empty fields are left out rather than held by a placeholder, so with no type, the account
   * lands in the type slot when onEncoded splits the line. The second CRLF makes the empty line
   * that ends Packet.readFrom.
   */
  public final void onDecoded() throws ProtocolException {
    StringBuffer buffer = new StringBuffer();
    buffer.append("+LOGIN");
    if (type != null && type.length() > 0) {
      buffer.append(' ').append(type);
    }
    if (account != null && account.length() > 0) {
      buffer.append(' ').append(account);
    }
    if (password != null && password.length() > 0) {
      buffer.append(' ').append(password);
    }
    buffer.append(LineSeparator.crlf);
    buffer.append(LineSeparator.crlf);
    setText(buffer.toString());
  }

  public final void onEncoded() throws ProtocolException {
    String line = readText();
    if (line == null || line.length() <= 0) {
      throw new ProtocolException("invalid login command");
    }

    //get login attributes
    String[] parts = AddressCharacters.split(line, " ");
    if (parts == null || parts.length <= 1) {
      throw new ProtocolException("fail to separate command");
    }
    if (!parts[0].equals("+LOGIN")) {
      throw new ProtocolException(new StringBuffer().append("invalid login command(").append(parts[0]).append(")").toString());
    }
    if (parts.length >= 2) { type = parts[1]; }
    if (parts.length >= 3) { account = parts[2]; }
    if (parts.length >= 4) { password = parts[3]; }
  }


  /**
   * The field order here must match readExternal exactly.
   */
  public final void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, type);
    ObjectWriter.writeSerialized(out, account);
    ObjectWriter.writeSerialized(out, password);
  }

  public final void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    type = (String) SerialUtil.readSerialized(in);
    account = (String) SerialUtil.readSerialized(in);
    password = (String) SerialUtil.readSerialized(in);
  }

  public final void dump(PrintWriter out) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("AsiainfoLogin.dump : show parameters !").append(Constants.newLine);
    buffer.append("\ttype = \"").append(type).append("\"").append(Constants.newLine);
    buffer.append("\taccount = \"").append(account).append("\"").append(Constants.newLine);
    // the password itself is never printed
    buffer.append("\tpassword = \"").append(password != null ? "******" : null).append("\"").append(Constants.newLine);
    out.print(buffer.toString());
  }
}
