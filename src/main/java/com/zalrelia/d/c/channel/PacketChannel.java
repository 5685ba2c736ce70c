/*
 * Moves packets between a session's connection and typed packet objects. readPacket fills one
 * reused readBuffer from a data stream or a Channel and hands it to decodePacket, which maps the
 * command and a normalized Content-Type to a request or response wrapper. writePacket goes the
 * other way: it copies a typed packet into one reused writeBuffer and sends it over the same two
 * kinds of connection. readPacket and writePacket are final, so subclasses can change only
 * decodePacket.
 */
package com.zalrelia.d.c.channel;

import com.zalrelia.HexFormat;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.Connection;
import com.zalrelia.d.channel.Channel;
import com.zalrelia.transport.stream.DataStreamConnection;
import com.zalrelia.transport.stream.StreamConnection;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.FormResponse;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.http.multipart.JsonRequest;
import com.zalrelia.http.multipart.XmlRequest;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;
import com.zalrelia.packet.SimplePacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketChannel extends BaseSession {
   /**
    * the PacketChannel encapsulates packet/buffer.
    */
   public PacketChannel() {
      // Each buffer is one Packet reused for every call. readPacket resets readBuffer before each
      // fill, and writePacket refills writeBuffer with copyFrom.
      readBuffer = new Packet();
      writeBuffer = new Packet();
   }

   public void finalize() {
      super.finalize();
      readBuffer = null;
      writeBuffer = null;
   }

   /**
    * Replaces both buffers' data arrays only when the size is above 2048. For example,
    * reserveBuffers(1024) leaves the current arrays as they are, while reserveBuffers(4096) gives
    * each buffer a new 4096-byte array.
    */
   public final void reserveBuffers(final int size) {
      if (size > 2048) {
         readBuffer.setData(new byte[size]);
         writeBuffer.setData(new byte[size]);
      }
   }

   /**
    * First reduces the Content-Type header to a bare media type, then picks a wrapper class from
    * the command and that type, calls onEncoded on the wrapper and returns it. Commands 1 and 3
    * give request wrappers and 9 gives response wrappers; any other command throws
    * ProtocolException.
    */
   protected Packet decodePacket(final Packet packet) throws ProtocolException {
      if (DebugFlags.isEnabled(5066549580791807L))
         SimpleLog.logPacket(packet);

      String contentType = packet.getHeader("Content-Type");
      // A missing or empty header becomes null, so the ContentTypes checks below receive null in
      // that case.
      if ((contentType != null) && (contentType.length() > 0)) {
         // Each branch replaces a header that starts with a listed media type by that bare type,
         // which drops any parameters. For example, "application/x-www-form-urlencoded;
         // charset=UTF-8" becomes "application/x-www-form-urlencoded". The first matching prefix
         // in this order wins, so moving a line can change the result, and a header that matches
         // no prefix is kept unchanged.
         if (contentType.startsWith("*/*"))
            contentType = "*/*";
         else if (contentType.startsWith("text/*"))
            contentType = "text/*";
         else if (contentType.startsWith("text/html"))
            contentType = "text/html";
         else if (contentType.startsWith("text/plain"))
            contentType = "text/plain";
         else if (contentType.startsWith("text/x-hdml"))
            contentType = "text/x-hdml";
         else if (contentType.startsWith("text/x-ttml"))
            contentType = "text/x-ttml";
         else if (contentType.startsWith("text/x-vCalendar"))
            contentType = "text/x-vCalendar";
         else if (contentType.startsWith("text/x-vCard"))
            contentType = "text/x-vCard";
         else if (contentType.startsWith("text/vnd.wap.wml"))
            contentType = "text/vnd.wap.wml";
         else if (contentType.startsWith("text/vnd.wap.wmlscript"))
            contentType = "text/vnd.wap.wmlscript";
         else if (contentType.startsWith("text/vnd.wap.channel"))
            contentType = "text/vnd.wap.channel";
         else if (contentType.startsWith("multipart/*"))
            contentType = "multipart/*";
         else if (contentType.startsWith("multipart/mixed"))
            contentType = "multipart/mixed";
         else if (contentType.startsWith("multipart/form-data"))
            contentType = "multipart/form-data";
         else if (contentType.startsWith("multipart/byteranges"))
            contentType = "multipart/byteranges";
         else if (contentType.startsWith("multipart/alternative"))
            contentType = "multipart/alternative";
         else if (contentType.startsWith("application/*"))
            contentType = "application/*";
         else if (contentType.startsWith("application/zip"))
            contentType = "application/zip";
         else if (contentType.startsWith("application/java-vm"))
            contentType = "application/java-vm";
         else if (contentType.startsWith("application/octet-stream"))
            contentType = "application/octet-stream";
         else if (contentType.startsWith("application/x-www-form-urlencoded"))
            contentType = "application/x-www-form-urlencoded";
         else if (contentType.startsWith("application/x-hdmlc"))
            contentType = "application/x-hdmlc";
         else if (contentType.startsWith("application/vnd.wap.wmlc"))
            contentType = "application/vnd.wap.wmlc";
         else if (contentType.startsWith("application/vnd.wap.wmlscriptc"))
            contentType = "application/vnd.wap.wmlscriptc";
         else if (contentType.startsWith("application/vnd.wap.channelc"))
            contentType = "application/vnd.wap.channelc";
         else if (contentType.startsWith("application/vnd.wap.uaprof"))
            contentType = "application/vnd.wap.uaprof";
         else if (contentType.startsWith("application/vnd.wap.wtls-ca-certificate"))
            contentType = "application/vnd.wap.wtls-ca-certificate";
         else if (contentType.startsWith("application/vnd.wap.wtls-user-certificate"))
            contentType = "application/vnd.wap.wtls-user-certificate";
         else if (contentType.startsWith("application/x-x509-ca-cert"))
            contentType = "application/x-x509-ca-cert";
         else if (contentType.startsWith("application/x-x509-user-cert"))
            contentType = "application/x-x509-user-cert";
         else if (contentType.startsWith("image/*"))
            contentType = "image/*";
         else if (contentType.startsWith("image/gif"))
            contentType = "image/gif";
         else if (contentType.startsWith("image/jpeg"))
            contentType = "image/jpeg";
         else if (contentType.startsWith("image/tiff"))
            contentType = "image/tiff";
         else if (contentType.startsWith("image/png"))
            contentType = "image/png";
         else if (contentType.startsWith("image/vnd.wap.wbmp"))
            contentType = "image/vnd.wap.wbmp";
         else if (contentType.startsWith("application/vnd.wap.multipart.*"))
            contentType = "application/vnd.wap.multipart.*";
         else if (contentType.startsWith("application/vnd.wap.multipart.mixed"))
            contentType = "application/vnd.wap.multipart.mixed";
         else if (contentType.startsWith("application/vnd.wap.multipart.form-data"))
            contentType = "application/vnd.wap.multipart.form-data";
         else if (contentType.startsWith("application/vnd.wap.multipart.byteranges"))
            contentType = "application/vnd.wap.multipart.byteranges";
         else if (contentType.startsWith("application/vnd.wap.multipart.alternative"))
            contentType = "application/vnd.wap.multipart.alternative";
         else if (contentType.startsWith("application/xml"))
            contentType = "application/xml";
         else if (contentType.startsWith("text/xml"))
            contentType = "text/xml";
         else if (contentType.startsWith("application/vnd.wap.wbxml"))
            contentType = "application/vnd.wap.wbxml";
         else if (contentType.startsWith("application/x-x968-cross-cert"))
            contentType = "application/x-x968-cross-cert";
         else if (contentType.startsWith("application/x-x968-ca-cert"))
            contentType = "application/x-x968-ca-cert";
         else if (contentType.startsWith("application/x-x968-user-cert"))
            contentType = "application/x-x968-user-cert";
         else if (contentType.startsWith("text/vnd.wap.si"))
            contentType = "text/vnd.wap.si";
         else if (contentType.startsWith("application/vnd.wap.sic"))
            contentType = "application/vnd.wap.sic";
         else if (contentType.startsWith("text/vnd.wap.sl"))
            contentType = "text/vnd.wap.sl";
         else if (contentType.startsWith("application/vnd.wap.slc"))
            contentType = "application/vnd.wap.slc";
         else if (contentType.startsWith("text/vnd.wap.co"))
            contentType = "text/vnd.wap.co";
         else if (contentType.startsWith("application/vnd.wap.coc"))
            contentType = "application/vnd.wap.coc";
         else if (contentType.startsWith("application/vnd.wap.multipart.related"))
            contentType = "application/vnd.wap.multipart.related";
         else if (contentType.startsWith("application/vnd.wap.sia"))
            contentType = "application/vnd.wap.sia";
         else if (contentType.startsWith("text/vnd.wap.connectivity-xml"))
            contentType = "text/vnd.wap.connectivity-xml";
         else if (contentType.startsWith("application/vnd.wap.connectivity-wbxml"))
            contentType = "application/vnd.wap.connectivity-wbxml";
         else if (contentType.startsWith("application/vnd.wap.mms-message"))
            contentType = "application/vnd.wap.mms-message";
      } else
         contentType = null;

      Packet unwrapped = null;
      switch (packet.command) {
      // Commands 1 and 3 are treated alike. A urlencoded type and the fallback both give
      // FormRequest, so only a form-data type changes the result, to JsonRequest.
      case 1:
      case 3:
         if (ContentTypes.isFormUrlEncoded(contentType))
            unwrapped = new FormRequest(packet);
         else if (ContentTypes.isFormData(contentType))
            unwrapped = new JsonRequest(packet);
         else
            unwrapped = new FormRequest(packet);
         break;
      // For command 9 each branch gives a different class: FormResponse for urlencoded, XmlRequest
      // for form-data, and Response for anything else, including a null type.
      case 9:
         if (ContentTypes.isFormUrlEncoded(contentType))
            unwrapped = new FormResponse(packet);
         else if (ContentTypes.isFormData(contentType))
            unwrapped = new XmlRequest(packet);
         else
            unwrapped = new Response(packet);
         break;
      default:
         throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
      }
      // Every wrapper built above runs onEncoded exactly once before it is returned, so readPacket
      // hands back packets on which this hook has already run.
      unwrapped.onEncoded();
      if (DebugFlags.isEnabled(5066549580791807L))
         SimpleLog.logPacket(unwrapped);
      return unwrapped;
   }

   /**
    * Reads a packet from a connection.
    */
   public final SimplePacket readPacket() throws ConnectionException, ProtocolException, IOException {
      Connection connection = null;
      if ((connection = getConnection()) == null)
         throw new ConnectionException("connnection is null");
      Packet packet = null;
      // For a stream connection, the shared buffer is reset and filled from the connection's input
      // stream. That stream must be a DataInputStream, or the cast throws ClassCastException.
      if (connection instanceof DataStreamConnection) {
         readBuffer.reset();
         final DataInputStream dis = (DataInputStream) ((StreamConnection) connection).getInputStream();
         readBuffer.readFrom(dis);
         packet = readBuffer;
      } else if (connection instanceof Channel) {
         // For a Channel, offer fills the buffer and reports whether it did so. If it returns
         // false, packet is null and readPacket returns null without decoding.
         readBuffer.reset();
         packet = (((Channel) connection).offer(readBuffer)) ? readBuffer : null;
      } else
         throw new ConnectionException("connection(" + connection.getClass().getName() + ") not supported");

      // Only a filled buffer is logged and decoded. After decodePacket, packet refers to the
      // wrapper it returned instead of readBuffer.
      if (packet != null) {
         if (DebugFlags.isEnabled(1407374883553279L))
            SimpleLog.logBuffer((SimpleBuffer) packet);
         if ((packet = decodePacket(packet)) == null) // to unwrap packet from
                                                      // buffer
            throw new ProtocolException("fail to unwrap packet(0x" + HexFormat.format(packet.sessionId) + ")");
         // This runs after decoding, so it sets the field on the returned wrapper, not on
         // readBuffer.
         packet.sessionId = packet.sequence; // packet received
      }
      return packet;
   }

   /**
    * Writes a packet to a connection.
    */
   public final void writePacket(final SimplePacket packet) throws ConnectionException, ProtocolException, IOException {
      // The caller must pass a Packet; any other SimplePacket fails this cast with
      // ClassCastException before anything is sent.
      final Packet p = (Packet) packet;
      // onDecoded runs on the caller's packet before copyFrom, so any changes it makes become part
      // of what is copied into writeBuffer.
      p.onDecoded();
      if (DebugFlags.isEnabled(5066549580791807L))
         SimpleLog.logPacket(p);
      writeBuffer.copyFrom(p);
      if (DebugFlags.isEnabled(5066549580791807L))
         SimpleLog.logPacket(writeBuffer);
      if (writeBuffer == null)
         throw new ProtocolException("fail to wrap packet(0x" + HexFormat.format(writeBuffer.sessionId) + ")");
      if (DebugFlags.isEnabled(1407374883553279L))
         SimpleLog.logBuffer((SimpleBuffer) writeBuffer);

      // The connection is looked up only after the copy, so when the connection is missing,
      // onDecoded has already run on the caller's packet before the exception.
      Connection connection = null;
      if ((connection = getConnection()) == null)
         throw new ConnectionException("connection is null");
      // Supports the same two connection kinds as readPacket. A stream connection writes the
      // buffer to its output stream, which must be a DataOutputStream. A Channel takes the buffer
      // through send. Any other type throws ConnectionException naming its class.
      if (connection instanceof DataStreamConnection) {
         final DataOutputStream dos = (DataOutputStream) ((StreamConnection) connection).getOutputStream();
         writeBuffer.writeTo(dos);
      } else if (connection instanceof Channel)
         ((Channel) connection).send(writeBuffer);
      else
         throw new ConnectionException("connection(" + connection.getClass().getName() + ") not supported");
   }

   /**
    * Created in the constructor and reused across calls; readPacket uses only readBuffer and
    * writePacket only writeBuffer.
    */
   private Packet readBuffer;
   private Packet writeBuffer;
}
