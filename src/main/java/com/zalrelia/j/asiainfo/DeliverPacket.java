/*
 * Holds the fields of an ASIAINFO deliver command and converts them to and from the XML-like text
 * that Packet carries as its data. onDecoded writes the fields into a <Deliver> block and stores
 * it as packet data, while onEncoded parses that data back into the fields and tries to unpack
 * base64 content into a Multipart. isValid checks field ranges and lengths before sending.
 * writeExternal and readExternal copy every field in one fixed order, after the Packet fields, for
 * Java object serialization.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.ObjectWriter;
import com.zalrelia.Constants;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.Base64;
import com.zalrelia.http.util.AddressCharacters;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * the <code>DeliverPacket</code> class is the component
 * for deliver command of the ASIAINFO protocol
*/

public final class DeliverPacket extends Packet {

	/** define a message source */
  public String                    msgSrc;
  /** define a destination id */
  public String                    destId;
  /** define a linked id */
  public String                    linkId;
  /** define a originate number */
  public String                    srcTerminalId;
  /** define destination numbers */
  public String[]                  destTerminalIds;
  /** define a scheduled time for deliver */
  public String                    atTime;
  /** define a TP-PID value */
  public byte                      tpPid;
  /** define a subject */
  public String                    subject;
  /** define a service provider id */
  public String                    srcSpId;
  /** define a service provider id's service code */
  public String                    serviceCode;
  /** define a message id */
  public String                    msgId;
  /** Message Class - 1 = sms; 2 = mms; 3 = wap; 4 = ivr */
  public int                       msgClass;
  /** Message Type - 1 = submit; 2 = deliver; 3 = status_report */
  public int                       msgType;

  /** define a flag of a registered delivery */
  public boolean                   registeredDelivery;
  /** define a format of a message content */
  public byte                      msgFormat = 8;
  /** define a length of a message content */
  public int                       msgLength;
  /** define a content */
  public String                    msgContent;
  /** define a flag for base64 coded */
  public boolean                   base64Coded;

  /** define a multipart object */
  public Multipart                 multipart;

  /** constructor */
  public DeliverPacket() {
    // Command id 3 is deliver in CommandCodes, and status starts at 0; msgType 2 is the value dump
    // prints as deliver.
    super(3, 0);
    msgType = 2;
  }

  /** constructor */
  public DeliverPacket(Packet header) {
    // Takes command and status from a header that has already been read, and sets msgType to 2 as
    // the default constructor does; onEncoded later overwrites it from the MSG_TYPE tag.
    super(header);
    msgType = 2;
  }

  /** finalizer */
  public final void finalize() {
    // Clears every reference field after the parent finalizer runs; the primitive fields keep
    // their values.
    super.finalize();
    msgSrc = null;
    destId = null;
    linkId = null;
    srcTerminalId = null;
    destTerminalIds = null;
    atTime = null;
    subject = null;
    srcSpId = null;
    serviceCode = null;
    msgId = null;
    msgContent = null;
    multipart = null;
  }

  /**
   * Returns false at the first failed check and logs the reason only when the debug flag is on.
   * For example, priority 1 with msgFormat 8 passes the first two checks, while priority 3 stops
   * at the first.
   */
  public final boolean isValid() {
    //priority range
    if (priority < 0 || priority > 2) {
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("invalid msg_level !").log();
      }
      return false;
    }

    //msgFmt
    if (msgFormat != 0 && msgFormat != 3 && msgFormat != 4 && msgFormat != 8 && msgFormat != 15) {
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("msg_fmt not defined in Asiainfo !").log();
      }
      return false;
    }

    //msgSrc length
    if( msgSrc != null && msgSrc.length() > 6 ){
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("msg_src length exceed !").log();
      }
      return false;
    }

    //atTime length
    if( atTime != null && atTime.length() != 16
                       && atTime.length() != 0 ){
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("invalid at_time !").log();
      }
      return false;
    }

    //srcTerminalId length
    if( srcTerminalId != null && srcTerminalId.length() > 21 ) {
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("src_terminal_id length exceed !").log();
      }
      return false;
    }

    //destTerminalIds length
    for (int i = 0;
         destTerminalIds != null && i < destTerminalIds.length;
         i++) {
      // Each destination number may be at most 21 characters, the same limit as the source number;
      // null entries are skipped.
      if (destTerminalIds[i] != null && destTerminalIds[i].length() > 21) {
        if( DebugFlags.isEnabled(12384898975268866L) ) {
          SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("dest_terminal_id length exceed !").log();
        }
        return false;
      }
    }

    //msgContent length
    if( msgContent == null || msgContent.length() != msgLength ){
      if( DebugFlags.isEnabled(12384898975268866L) ) {
        SimpleLog.newBuffer("AsiainfoDeliver","isValid").append("invalid msg_content !").log();
      }
      return false;
    }

    //otherwise return true
    return true;
  }


  /**
   * Serializes the fields into a <Deliver> block with one tag per line, each ended by CRLF, and
   * stores it as packet data for writeTo. Text fields are XML-escaped and left out when null or
   * empty, while TpPid, MsgLevel, MSG_CLASS, MSG_TYPE, RegDel and MsgFmt are always written.
   */
  public final void onDecoded() throws ProtocolException {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<Deliver>").append(LineSeparator.crlf);
    if (msgSrc != null && msgSrc.length() > 0) {
      buffer.append("<MsgSrc>").append(StatusReport.escapeXml(msgSrc)).append("</MsgSrc>").append(LineSeparator.crlf);
    }
    if (destId != null && destId.length() > 0) {
      buffer.append("<DestId>").append(StatusReport.escapeXml(destId)).append("</DestId>").append(LineSeparator.crlf);
    }
    if (linkId != null && linkId.length() > 0) {
      buffer.append("<LinkId>").append(StatusReport.escapeXml(linkId)).append("</LinkId>").append(LineSeparator.crlf);
    }
    if (srcTerminalId != null && srcTerminalId.length() > 0) {
    	buffer.append("<SrcTerId>").append(StatusReport.escapeXml(srcTerminalId)).append("</SrcTerId>").append(LineSeparator.crlf);
    }
    // Destinations are joined with commas in one tag, the same separator onEncoded splits on; ids
    // a and b give <DestTerId>a,b</DestTerId>.
    if (destTerminalIds != null && destTerminalIds.length > 0) {
      buffer.append("<DestTerId>");
      for (int i = 0; i < destTerminalIds.length; i++) {
        if (i > 0) { buffer.append(','); }
        buffer.append(StatusReport.escapeXml(destTerminalIds[i]));
      }
      buffer.append("</DestTerId>").append(LineSeparator.crlf);
    }
    if (atTime != null && atTime.length() > 0) {
      buffer.append("<AtTime>").append(StatusReport.escapeXml(atTime)).append("</AtTime>").append(LineSeparator.crlf);
    }
    buffer.append("<TpPid>").append(tpPid).append("</TpPid>").append(LineSeparator.crlf);
    buffer.append("<MsgLevel>").append(priority).append("</MsgLevel>").append(LineSeparator.crlf);
  	if (subject != null && subject.length() > 0) {
      buffer.append("<Subject>").append(StatusReport.escapeXml(subject)).append("</Subject>").append(LineSeparator.crlf);
    }
    if (srcSpId != null && srcSpId.length() > 0) {
      buffer.append("<SrcSpId>").append(StatusReport.escapeXml(srcSpId)).append("</SrcSpId>").append(LineSeparator.crlf);
    }
  	if (serviceCode != null && serviceCode.length() > 0) {
      buffer.append("<SrcServiceNo>").append(StatusReport.escapeXml(serviceCode)).append("</SrcServiceNo>").append(LineSeparator.crlf);
    }
    if (msgId != null && msgId.length() > 0) {
      buffer.append("<MsgId>").append(StatusReport.escapeXml(msgId)).append("</MsgId>").append(LineSeparator.crlf);
    }
  	buffer.append("<MSG_CLASS>").append(msgClass).append("</MSG_CLASS>").append(LineSeparator.crlf);
  	buffer.append("<MSG_TYPE>").append(msgType).append("</MSG_TYPE>").append(LineSeparator.crlf);
  	// The flag goes out as 1 or 0, which onEncoded reads back with == 1.
  	buffer.append("<RegDel>").append((registeredDelivery ? 1 : 0)).append("</RegDel>").append(LineSeparator.crlf);
  	buffer.append("<MsgFmt>").append(msgFormat).append("</MsgFmt>").append(LineSeparator.crlf);

    // A multipart takes the place of msgContent. It is packed by MultipartCodec and
    // base64-encoded, and MsgLen becomes the base64 length rather than msgLength.
    if (multipart != null) {
      try {
        //encoding multipart
        byte[] buff = MultipartCodec.encodeMultipart(multipart);
        if (buff == null || buff.length <= 0) {
          throw new ProtocolException("fail to pack multipart");
        }
        // Marks the packet as carrying base64 content, which dump shows and serialization keeps.
        base64Coded = true;
        String content = Base64.encode(buff);

        //content is split into lines of 76 characters
        int pos = 0;
        buffer.append("<MsgLen>").append(content.length()).append("</MsgLen>").append(LineSeparator.crlf);
        buffer.append("<MsgContent>");
        // Writes the base64 text in lines of at most 76 characters, with CRLF only between them.
        // For example, 160 characters give lines of 76, 76 and 8, with two CRLFs. Packet.readFrom
        // trims each line and joins them without separators, so the wrapped text reads back as one
        // string.
        while( pos < content.length() ) {
          int segmentLength = 76;
          if( pos + segmentLength > content.length() ) {
            segmentLength = content.length() - pos;
          }
          buffer.append( content.substring(pos, pos+segmentLength) );
          pos += segmentLength;
          if( pos < content.length() ) {
            buffer.append( LineSeparator.crlf );
          }
        }
        buffer.append("</MsgContent>").append(LineSeparator.crlf);
      }
      catch (IOException ex) {
        // Codec failures surface as a ProtocolException with the same message.
        throw new ProtocolException(ex.getMessage());
      }
    }
    else {    
    	// For plain content, MsgLen is the msgLength field as set; it is not recomputed from
    	// msgContent.
    	buffer.append("<MsgLen>").append(msgLength).append("</MsgLen>").append(LineSeparator.crlf);
    	if (msgContent != null && msgContent.length() > 0) {
      	buffer.append("<MsgContent>").append(StatusReport.escapeXml(msgContent)).append("</MsgContent>").append(LineSeparator.crlf);
      }
    }

    buffer.append("</Deliver>").append(LineSeparator.crlf);
    // The extra CRLF leaves an empty line after </Deliver>, and Packet.readFrom stops reading a
    // packet at the first empty line.
    buffer.append(LineSeparator.crlf);
    String line = buffer.toString();

    //assign
    if( line.length() <= capacity() ){
      setText(line);
    }
    else{
      byte[] buff = line.getBytes();
      setData(buff);
      setSize(buff.length);
    }
  }

  /**
   * Parses the packet data as XML and fills each field from its tag, using a default when the tag
   * is missing. It throws ProtocolException when the text is empty or when the XML or its root
   * fails to load.
   */
  public final void onEncoded() throws ProtocolException {
    String line = readText();
    if (line == null || line.length() <= 0) {
      throw new ProtocolException("invalid login response");
    }

    //load line
    XmlParser parser = new XmlParser();
    boolean success = parser.load(getData());
    if (!success) {
      throw new ProtocolException("fail to load xml");
    }

    //load root
    ConfigNode root = parser.getRoot();
    if (root == null) {
      throw new ProtocolException("fail to load node");
    }

    //others
    msgSrc = root.getString("\\MsgSrc", null);
    destId = root.getString("\\DestId", null);
    linkId = root.getString("\\LinkId", null);
    srcTerminalId = root.getString("\\SrcTerId", null);
    String s = root.getString("\\DestTerId", null);
    // Only a present, non-empty DestTerId replaces destTerminalIds, so without that tag the array
    // keeps its earlier value.
    if (s != null && s.length() > 0) {
      destTerminalIds = AddressCharacters.split(s, ",");
    }
    atTime = root.getString("\\AtTime", null);
    tpPid = root.getByte("\\TpPid", (byte) 0);
    priority = root.getInt("\\MsgLevel", 0);
    subject = root.getString("\\Subject", null);
    srcSpId = root.getString("\\SrcSpId", null);
    serviceCode = root.getString("\\SrcServiceNo", null);
    msgId = root.getString("\\MsgId", null);
    msgClass = root.getInt("\\MSG_CLASS", 0);
    msgType = root.getInt("\\MSG_TYPE", 0);
    registeredDelivery = (root.getInt("\\RegDel", 0) == 1);
    // A missing MsgFmt reads as 15 here, unlike the field's initial value of 8.
    msgFormat = root.getByte("\\MsgFmt", (byte) 15);
    msgLength = root.getInt("\\MsgLen", 0);
    msgContent = root.getString("\\MsgContent", null);


    //content
    if (msgContent == null || msgContent.length() <= 0) {
      return;
    }

    //when base64; text of base64 characters that does not unpack into a multipart is plain text
    base64Coded = Base64.isBase64(msgContent);
    if (base64Coded) {
      // If the text decodes and MultipartCodec accepts it, multipart is set and its parts are
      // parsed. decodeMultipart throws IOException when the Content-Type is not multipart; the
      // catch then resets both fields, so the content stays plain text. In both cases msgContent
      // is kept as received.
      try {
        byte[] bytes = Base64.decode(msgContent);
        if (bytes != null && bytes.length > 0) {
          multipart = MultipartCodec.decodeMultipart(bytes);
        }

        if (multipart != null) {
          // A decoded multipart always passes through FilePart.parseParts.
          FilePart.parseParts(multipart);
        }
      }
      catch (IOException ex) {
        base64Coded = false;
        multipart = null;
      }
    }
  }


  /**
   * Writes the Packet fields, then every field in a fixed order that readExternal reads back in
   * the same order, so adding or moving a field means changing both methods. The destination array
   * is written as a count followed by that many entries, with a null array written as count 0.
   * tpPid and msgFormat each go out as one byte through write(int).
   */
  public final void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, msgSrc);
    ObjectWriter.writeSerialized(out, destId);
    ObjectWriter.writeSerialized(out, linkId);
    ObjectWriter.writeSerialized(out, srcTerminalId);
    int count = (destTerminalIds != null ? destTerminalIds.length : 0);
    out.writeInt(count);
    for (int ii = 0; ii < count; ii++) {
      ObjectWriter.writeSerialized(out, destTerminalIds[ii]);
    }
    ObjectWriter.writeSerialized(out, atTime);
    out.write(tpPid & 0xff);
    ObjectWriter.writeSerialized(out, subject);
    ObjectWriter.writeSerialized(out, srcSpId);
    ObjectWriter.writeSerialized(out, serviceCode);
    ObjectWriter.writeSerialized(out, msgId);
    out.writeInt(msgClass);
    out.writeInt(msgType);
    out.writeBoolean(registeredDelivery);
    out.write(msgFormat & 0xff);
    out.writeInt(msgLength);
    ObjectWriter.writeSerialized(out, msgContent);
    out.writeBoolean(base64Coded);
    ObjectWriter.writeSerialized(out, multipart);
  }

  /**
   * Reverses writeExternal step for step. For a count of 0 or less, destTerminalIds is not
   * allocated and keeps its current value. A byte read back as 255 is cast to (byte) -1, the same
   * value that was written.
   */
  public final void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    msgSrc = (String) SerialUtil.readSerialized(in);
    destId = (String) SerialUtil.readSerialized(in);
    linkId = (String) SerialUtil.readSerialized(in);
    srcTerminalId = (String) SerialUtil.readSerialized(in);
    int count = in.readInt();
    if (count > 0) {
      destTerminalIds = new String[count];
    }
    for (int ii = 0; ii < count; ii++) {
      destTerminalIds[ii] = (String) SerialUtil.readSerialized(in);
    }
    atTime = (String) SerialUtil.readSerialized(in);
    tpPid = (byte) (in.read() & 0xff);
    subject = (String) SerialUtil.readSerialized(in);
    srcSpId = (String) SerialUtil.readSerialized(in);
    serviceCode = (String) SerialUtil.readSerialized(in);
    msgId = (String) SerialUtil.readSerialized(in);
    msgClass = in.readInt();
    msgType = in.readInt();
    registeredDelivery = in.readBoolean();
    msgFormat = (byte) (in.read() & 0xff);
    msgLength = in.readInt();
    msgContent = (String) SerialUtil.readSerialized(in);
    base64Coded = in.readBoolean();
    multipart = (Multipart) SerialUtil.readSerialized(in);
  }

  /**
   * Prints every field on its own line, and also names msgClass and msgType. Values outside 1 to 4
   * and 1 to 3 respectively print as reserved, and null strings print as null.
   */
  public final void dump(PrintWriter out) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("AsiainfoDeliver.dump : show parameters !").append(Constants.newLine);
    buffer.append("\tmsg_class = ").append(msgClass).append(" (");
    switch(msgClass){
    	case 1:
        buffer.append("sms");
        break;
      case 2:
        buffer.append("mms");
        break;
      case 3:
        buffer.append("wap");
        break;
      case 4:
        buffer.append("ivr");
        break;
      default:
      	buffer.append("reserved");
      	break;
    }
    buffer.append(")").append(Constants.newLine);
    buffer.append("\tmsg_type = ").append(msgType).append(" (");
    switch(msgType){
    	case 1:
          buffer.append("submit");
          break;
      case 2:
          buffer.append("deliver");
          break;
      case 3:
          buffer.append("status_report");
          break;
    	default:
          buffer.append("reserved");
        break;
    }
    buffer.append(")").append(Constants.newLine);
    buffer.append("\tmsg_id = \"").append(msgId).append("\"").append(Constants.newLine);
    buffer.append("\tmsg_src = \"").append(msgSrc).append("\"").append(Constants.newLine);
    buffer.append("\tdest_id = \"").append(destId).append("\"").append(Constants.newLine);
    buffer.append("\tlink_id = \"").append(linkId).append("\"").append(Constants.newLine);
    buffer.append("\tsrc_sp_id = \"").append(srcSpId).append("\"").append(Constants.newLine);
    buffer.append("\tservice_code = \"").append(serviceCode).append("\"").append(Constants.newLine);
    buffer.append("\tsrc_terminal_id = \"").append(srcTerminalId).append("\"").append(Constants.newLine);
    for (int ii = 0; destTerminalIds != null && ii < destTerminalIds.length; ii++) {
      buffer.append("\tdest_terminal_id[").append(ii).append("] = \"").append(destTerminalIds[ii]).append("\"").append(Constants.newLine);
    }
    buffer.append("\tsubject = \"").append(subject).append("\"").append(Constants.newLine);
    buffer.append("\tregistered_delivery = ").append(registeredDelivery).append(Constants.newLine);
    buffer.append("\tat_time = \"").append(atTime).append("\"").append(Constants.newLine);
    buffer.append("\tmsg_fmt = ").append(msgFormat).append(Constants.newLine);
    buffer.append("\ttp_pid = ").append(tpPid).append(Constants.newLine);
    buffer.append("\tmsg_length = ").append(msgLength).append(Constants.newLine);
    buffer.append("\tbase64coded = ").append(base64Coded).append(Constants.newLine);
    // Content is printed whole only in verbose mode or when it has at most 64 characters; a
    // 100-character content shows its first 64 characters followed by six dots.
    if (DebugFlags.isVerbose()) {
      buffer.append("\tmsg_content = \"").append(msgContent).append("\"").append(Constants.newLine);
    }
    else if (msgContent != null && msgContent.length() > 64) {
      buffer.append("\tmsg_content = \"").append(msgContent.substring(0, 64)).append("......\"").append(Constants.newLine);
    }
    else {
      buffer.append("\tmsg_content = \"").append(msgContent).append("\"").append(Constants.newLine);
    }
    out.print(buffer.toString());

    //multipart
    if (multipart != null) {
      // The multipart prints its own dump after the packet's fields.
      multipart.dump(out);
    }
  }
}
