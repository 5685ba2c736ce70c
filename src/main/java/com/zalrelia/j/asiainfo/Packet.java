package com.zalrelia.j.asiainfo;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * the <code>Packet</code> class is the parent
 * component of all ASIAINFO packet classes
*/

public class Packet extends SimplePacket {

  /** constructor */
  public Packet() {
    super();
  }

  /** constructor */
  public Packet(int commandId, int commandStatus) {
    super(commandId, commandStatus);
  }

  /** constructor */
  public Packet(Packet header) {
    super(header);
  }

  /**
   * Reads one text packet. Up to 10 blank lines may come before the command line; an 11th throws.
   * The end of the stream at this point also throws.
   */
  public final void readFrom(DataInputStream in) throws IOException {
    String line = null;

    //waiting for first data
    int retry = 0;
    while( true ) {
      if( retry > 10 ) {
        throw new IOException("too many empty line");
      }
      retry++;

      //read
      line = SerialUtil.readLine(in);
      if( line == null ) {
        throw new IOException("unexpected end of line");
      }
      line = line.trim();
      if( line.length() > 0 ) {
        break;
      }
    }

    //command_id
    if (line.startsWith("+LOGIN")) {
      // The command is chosen by the prefix of the first non-blank line. "-OK" and "-ERR" both
      // become 128, and only the text keeps them apart.
      command = 1;
    }
    else if (line.startsWith("-OK")) {
      command = 128;
    }
    else if (line.startsWith("-ERR")) {
      command = 128;
    }
    else if (line.startsWith("<Submit>")) {
      command = 2;
    }
    else if (line.startsWith("<Deliver>")) {
      command = 3;
    }
    else if (line.startsWith("<StatusReport>")) {
      command = 4;
    }
    else {
      throw new IOException("invalid command line");
    }

    //first
    StringBuffer buffer = new StringBuffer();
    buffer.append(line);

    //others
    line = null;
    retry = 0;
    // At most 8192 lines may follow the first one. Each is trimmed and appended with no separator,
    // so 76-char Base64 lines join back into one string.
    while( true ) {
      if( retry > 8192 ) {
        throw new IOException("too many data line");
      }
      retry++;

      //read
      line = SerialUtil.readLine(in);
      // Emptiness is tested before trimming, so a line of only spaces is kept and does not end the
      // packet.
      if( line == null || line.length() <= 0 ) {
        break;
      }
      line = line.trim();

      //append
      buffer.append(line);
    }

    //insert to data; submit, deliver and status_report are utf-8 encoded
    line = buffer.toString();
    // Submit, deliver and status_report are stored as UTF-8. Other commands use the platform
    // default charset.
    boolean isUtf8Format =
            (command == 2 || command == 3 || command == 4);
    byte[] buff = (isUtf8Format ? line.getBytes("utf-8") : line.getBytes());
    setData(buff);
  }

  public final void writeTo(DataOutputStream out) throws IOException {
    // Only the stored data length is written. With zero length nothing is written, but the stream
    // is still flushed.
    total = getSize();
    if( total > 0 ) {
      out.write(getData(), 0, total);
    }
    out.flush();
  }

  /**
   * Puts the text in as the whole data of the packet, in the charset that readFrom uses for its
   * command.
   */
  public final void setText(String text) throws ProtocolException {
    try {
      setData(isUtf8Format() ? text.getBytes("utf-8") : text.getBytes());
    }
    catch (UnsupportedEncodingException e) {
      throw new ProtocolException(e.getMessage());
    }
  }

  /**
   * The data of the packet as text, in the charset that readFrom uses for its command.
   */
  public final String readText() throws ProtocolException {
    try {
      return isUtf8Format() ? new String(getData(), 0, getSize(), "utf-8") : new String(getData(), 0, getSize());
    }
    catch (UnsupportedEncodingException e) {
      throw new ProtocolException(e.getMessage());
    }
  }

  /**
   * A copy of the data of the packet.
   */
  public final byte[] getBody() {
    byte[] body = new byte[getSize()];
    System.arraycopy(getData(), 0, body, 0, body.length);
    return body;
  }

  private boolean isUtf8Format() {
    return (command == 2 || command == 3 || command == 4);
  }

  public void onDecoded() throws ProtocolException {
    //do nothing
  }

  public void onEncoded() throws ProtocolException {
    //do nothing
  }

  public void dump(PrintWriter out) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("AsiainfoPacket.dump : show parameters !").append(Constants.newLine);
    buffer.append("\tcommand_id = 0x").append(HexFormat.toHex(command)).append(" (").append(CommandCodes.getCommandName(command)).append(")").append(Constants.newLine);
    out.print(buffer.toString());
  }
}
