/*
 * Converts SMIL message packets and their responses to and from rows of a JDBC result set and
 * batched statements, keeping multipart bodies as folders under the inherited directory. poll
 * first returns any packet from takeResponse. Otherwise it builds a packet from the current row
 * according to the inherited command and adds an UpdateStatement batch entry keyed by the row id.
 * process goes the other way: it batches inserts through writeRecord, updates through
 * writeResponse or ReportStatement, and queues a DeliverResponse with addResponse for a later poll
 * to return. Text columns use the Oracle CHAR type or raw bytes in a set encoding, chosen by the
 * connection URL.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.ParameterList;
import com.zalrelia.codec.CharsetConverter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.multipart.MultipartKeeper;
import com.zalrelia.multipart.MultipartLoader;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.smil.DeliverResponse;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.MessagePacket;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.smil.SubmitResponse;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CHAR;

public class DbStore extends FileDbStore
{
  /**
   * Fills the packet from the current row, where column 1 holds the record id that poll reads, so
   * each field sits one column after its insert parameter index: tid is parameter 1 and column 2,
   * files is parameter 12 and column 13. Column 14 is not read. Any failure, SQLException
   * included, is rethrown unchanged through sneakyThrow.
   */
  protected void readRecord(MessagePacket packet)
  {
    try
    {
      packet.tid = this.resultSet.getString(2);

      packet.lid = this.resultSet.getString(4);
      packet.cid = this.resultSet.getString(3);

      packet.registers = this.resultSet.getInt(5);

      packet.serviceId = this.resultSet.getString(6);
      packet.otherPeer = this.resultSet.getString(7);

      packet.actType = this.resultSet.getInt(8);
      packet.actCode = this.resultSet.getInt(9);

      packet.sourcePeer = this.resultSet.getString(10);
      // Only a non-empty value is trimmed; null stays null.
      if ((packet.sourcePeer != null) && (packet.sourcePeer.length() > 0)) {
        packet.sourcePeer = packet.sourcePeer.trim();
      }
      // StringTokenizer skips empty tokens, so "a, b,,c" gives a count of 3 and the array
      // {"a","b","c"} after trimming. A null or empty column leaves destinationPeers as it was.
      String peers = this.resultSet.getString(11);
      if ((peers != null) && (peers.length() > 0)) {
        StringTokenizer tokenizer = new StringTokenizer(peers, ",");
        int count = tokenizer.countTokens();
        packet.destinationPeers = new String[count];

        for (int index = 0; (index < count) && (tokenizer.hasMoreElements()); index++) {
          String peer = (String)tokenizer.nextElement();
          if ((peer != null) && (peer.length() > 0)) {
            peer = peer.trim();
          }
          packet.destinationPeers[index] = peer;
        }
      }

      // These branches mirror writeRecord's, so a subject written in one form is read back in the
      // same form: gb2312 bytes for encoding type 1, Oracle CHAR for other types on Oracle, and
      // bytes in getEncoding() elsewhere.
      if(DbTypeUtil.isOracle(getUrl())) {
        switch(DbEncodings.getEncodingType(getEncoding())) {
          case 1:
            packet.subject = CharsetConverter.toText(this.resultSet.getBytes(12), "gb2312");
            break;
          default:
            CHAR chars = ((OracleResultSet)this.resultSet).getCHAR(12);
            packet.subject = (chars != null) ? chars.stringValue() : null;
        }
      } else {
        packet.subject = CharsetConverter.toText(this.resultSet.getBytes(12), getEncoding());
      }

      // Only a ReplyMessage, or a LongMessageList whose low four register bits are zero, carries a
      // multipart: registers 0x30 gives 0x30 & 0xF = 0 and loads it, 0x31 gives 1 and skips it. A
      // null or empty folder leaves multipart unchanged.
      if (((packet instanceof ReplyMessage)) || (((packet instanceof LongMessageList)) && ((packet.registers & 0xF) == 0)))
      {
        String folder = this.resultSet.getString(13);
        if ((folder != null) && (folder.length() > 0)) {
          packet.multipart = MultipartLoader.loadFromList(this.directory, folder);
        }
      }

      packet.status = this.resultSet.getString(15);
      packet.options = this.resultSet.getString(16);

      // Source and destination parse into the same SessionInfo, which is created only when the
      // packet has none, so the destination is parsed after the source into that object.
      String source = this.resultSet.getString(17);
      if ((source != null) && (source.length() > 0)) {
        SessionInfo info = packet.getParameter();
        if (info == null) {
          info = new SessionInfo();
          packet.setParameter(info);
        }
        info.parse(source);
      }

      String destination = this.resultSet.getString(18);
      if ((destination != null) && (destination.length() > 0)) {
        SessionInfo info = packet.getParameter();
        if (info == null) {
          info = new SessionInfo();
          packet.setParameter(info);
        }
        info.parse(destination);
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Column 3 is negated because writeRecord stores -sequence: a stored -42 comes back as sequence
   * 42. error is reset to 0 on every load.
   */
  private void readResponse(ResponseMessage response) throws SQLException {
    response.messageId = this.resultSet.getString(2);
    response.sequence = (-this.resultSet.getInt(3));
    response.error = 0;
  }

  /**
   * Binds the 17 parameters in the column order that createStatement registered and adds them to
   * the batch without executing it. If no "InsertStatement" is registered, it throws SQLException
   * through sneakyThrow before binding anything.
   */
  protected void writeRecord(MessagePacket packet)
  {
    try
    {
      PreparedStatement statement = (PreparedStatement)getStatement("InsertStatement");
      if (statement == null)
      {
        throw new SQLException("fail to get insert statement");
      }

      // The prepared statement is shared, so holding its lock from the first setter to addBatch
      // keeps one packet's values together in a single batch entry; without it, concurrent callers
      // could mix two packets' values.
      synchronized (statement)
      {
        statement.setString(1, packet.tid);
        statement.setString(2, packet.cid);
        statement.setString(3, packet.lid);
        statement.setInt(4, packet.registers);

        statement.setString(5, packet.serviceId);
        statement.setString(6, packet.otherPeer);

        statement.setInt(7, packet.actType);
        statement.setInt(8, packet.actCode);

        statement.setString(9, packet.sourcePeer);

        // {"a","b","c"} joins to "a,b,c" with no trailing comma; a null or empty array binds SQL
        // NULL, which readRecord reads back as no peers.
        if ((packet.destinationPeers != null) && (packet.destinationPeers.length > 0)) {
          StringBuffer buffer = new StringBuffer();
          for (int index = 0; (packet.destinationPeers != null) && (index < packet.destinationPeers.length); index++) {
            buffer.append(packet.destinationPeers[index]);

            if (index < packet.destinationPeers.length - 1) {
              buffer.append(',');
            }
          }
          statement.setString(10, buffer.toString());
        } else {
          statement.setString(10, null);
        }

        if(DbTypeUtil.isOracle(getUrl())) {
          switch(DbEncodings.getEncodingType(getEncoding())) {
            case 1:
              statement.setBytes(11, CharsetConverter.toBytes(packet.subject, "gb2312"));
              break;
            default:
              CHAR chars = new CHAR(packet.subject, DbEncodings.getCharacterSet(getEncoding()));
              ((OraclePreparedStatement)statement).setCHAR(11, chars);
          }
        } else {
          statement.setBytes(11, CharsetConverter.toBytes(packet.subject, getEncoding()));
        }

        // Non-qualifying packets bind a null folder. For the others, multipart/related content is
        // kept with keepRelated first, and keepMixed is used when that yields a null or empty name
        // or the content is of another type.
        String folder = null;
        if ((packet instanceof ReplyMessage) || ((packet instanceof LongMessageList) && ((packet.registers & 0xF) == 0))) {
          if (ContentTypes.isMultipartRelated(packet.multipart.getContentType())) {
            folder = MultipartKeeper.keepRelated(this.directory, packet.multipart);
          }
          if ((folder == null) || (folder.length() <= 0))
            folder = MultipartKeeper.keepMixed(this.directory, packet.multipart);
        }

        statement.setString(12, folder);

        // Stored negated and restored by readResponse's negation; Integer.MIN_VALUE negates to
        // itself.
        statement.setInt(13, -packet.sequence);

        statement.setString(14, packet.status);
        statement.setString(15, packet.options);
        // One SessionInfo supplies both columns; with none, both bind NULL.
        SessionInfo info = packet.getParameter();
        statement.setString(16, (info != null) ? info.getSource() : null);

        statement.setString(17, (info != null) ? info.getDestination() : null);

        statement.addBatch();
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The argument order (message id, error, sequence) matches the UpdateStatement entries that poll
   * adds when it marks loaded rows.
   */
  private void writeResponse(ResponseMessage response) throws SQLException {
    ParameterList arguments = new ParameterList();
    arguments.addString(response.messageId);
    arguments.addLong(response.error);
    arguments.addInt(response.sequence);
    addBatch("UpdateStatement", arguments);
  }

  /**
   * Reads at most one packet per call from the current row, without advancing the result set. It
   * returns null when nothing is queued and the command is unsupported.
   */
  public final SimplePacket poll() throws SQLException {
    SimplePacket packet = takeResponse();
    if (packet == null) {
      switch (this.command) {
      // Response rows: the id in column 1 becomes the packet sequence, readResponse fills the
      // rest, and the row is marked through UpdateStatement with the message id, error 0 and the
      // id.
      case -2147483642: {
        int id = this.resultSet.getInt(1);
        SubmitResponse submitResponse = new SubmitResponse(id);
        readResponse(submitResponse);
        ParameterList arguments = new ParameterList();
        arguments.addString(submitResponse.messageId);
        arguments.addLong(0L);
        arguments.addInt(id);
        addBatch("UpdateStatement", arguments);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "loadSubmitResponse").begin().append("submit response(").appendNumber(submitResponse.sequence).append(",0x").append(submitResponse.messageId).append(") was loaded !").end();
        }
        packet = submitResponse;
        break;
      }
      case -2147483641: {
        int id = this.resultSet.getInt(1);
        DeliverResponse deliverResponse = new DeliverResponse(id);
        readResponse(deliverResponse);
        ParameterList arguments = new ParameterList();
        arguments.addString(deliverResponse.messageId);
        arguments.addLong(0L);
        arguments.addInt(id);
        addBatch("UpdateStatement", arguments);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "loadDeliverResponse").begin().append("deliver response(").appendNumber(deliverResponse.sequence).append(",0x").append(deliverResponse.messageId).append(") was loaded !").end();
        }
        packet = deliverResponse;
        break;
      }
      // Record rows: the id is also kept as recordId, which process later passes to
      // ReportStatement. The mark uses the id in text form, the fixed value 65536 and the id as
      // the key.
      case 6: {
        int id = this.resultSet.getInt(1);
        ReplyMessage submit = new ReplyMessage(id);
        submit.recordId = id;
        readRecord(submit);
        ParameterList arguments = new ParameterList();
        arguments.addString(Integer.toString(id));
        arguments.addLong(65536L);
        arguments.addInt(id);
        addBatch("UpdateStatement", arguments);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "loadSubmit").begin().append("submit(").appendNumber(submit.sequence).append(",0x").append(submit.tid).append(") was loaded !").end();
        }
        packet = submit;
        break;
      }
      case 7: {
        int id = this.resultSet.getInt(1);
        LongMessageList deliver = new LongMessageList(id);
        deliver.recordId = id;
        readRecord(deliver);
        ParameterList arguments = new ParameterList();
        arguments.addString(Integer.toString(id));
        arguments.addLong(65536L);
        arguments.addInt(id);
        addBatch("UpdateStatement", arguments);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "loadDeliver").begin().append("deliver(").appendNumber(deliver.sequence).append(",0x").append(deliver.tid).append(") was loaded !").end();
        }
        packet = deliver;
        break;
      }
      // packet stays null, so the caller gets null after the log.
      default:
        if (DebugFlags.isEnabled(-9220275812110958592L))
          SimpleLog.newBuffer("JSMILConnection", "readPacket").begin().append("command(").appendNumber(this.command).append(") not supported !").end();
      }
    }
    // Logs the returned packet whether it came from the response queue or from a row.
    if ((DebugFlags.isEnabled(10977524091715583L)) && (packet != null)) {
      SimpleLog.logPacket(packet);
    }
    return packet;
  }

  /**
   * Dispatches on the packet's runtime type. Every path only adds batch entries or queues a
   * response, and packets of other types are only logged.
   */
  public final void process(SimplePacket packet)
    throws SQLException
  {
    if ((DebugFlags.isEnabled(10977524091715583L)) && (packet != null)) {
      SimpleLog.logPacket(packet);
    }
    if ((packet instanceof ReplyMessage)) {
      ReplyMessage submit = (ReplyMessage)packet;
      writeRecord(submit);
      if (DebugFlags.isEnabled(1156017729350664192L)) {
        SimpleLog.newBuffer("JSMILConnection", "saveSubmit").begin().append("submit(").appendNumber(submit.sequence).append(",0x").append(submit.tid).append(") was saved !").end();
      }
    } else if ((packet instanceof LongMessageList)) {
      LongMessageList deliver = (LongMessageList)packet;
      // Command 7 inserts a new row. Command 8 updates the row given by recordId and answers with
      // a DeliverResponse. Other commands do nothing.
      if (deliver.command == 7) {
        writeRecord(deliver);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "saveDeliver").begin().append("deliver(").appendNumber(deliver.sequence).append(",0x").append(deliver.tid).append(") was saved !").end();
        }
      }
      else if (deliver.command == 8) {
        ParameterList arguments = new ParameterList();
        arguments.addString(deliver.cid);
        arguments.addString(deliver.status);
        arguments.addInt(deliver.recordId);
        addBatch("ReportStatement", arguments);
        // The reply reuses the delivery's sequence, takes tid as its message id and carries the
        // linkId and SessionInfo over. addResponse queues it, so the next poll returns it through
        // takeResponse before reading a row.
        DeliverResponse deliverResponse = new DeliverResponse(deliver.sequence);
        deliverResponse.command = -2147483640;
        deliverResponse.messageId = deliver.tid;
        deliverResponse.linkId = deliver.linkId;

        deliverResponse.setParameter(deliver.getParameter());

        addResponse((SimplePacket)deliverResponse);
        if (DebugFlags.isEnabled(1156017729350664192L)) {
          SimpleLog.newBuffer("JSMILConnection", "saveDeliver").begin().append("submit(").appendNumber(deliver.sequence).append(",0x").append(deliver.tid).append(") was updated !").end();
        }
      }

    }
    else if ((packet instanceof SubmitResponse)) {
      SubmitResponse submitResponse = (SubmitResponse)packet;
      writeResponse(submitResponse);
      if (DebugFlags.isEnabled(1156017729350664192L)) {
        SimpleLog.newBuffer("JSMILConnection", "saveSubmitResponse").begin().append("submit response(").appendNumber(submitResponse.sequence).append(",0x").append(submitResponse.messageId).append(") was saved !").end();
      }
    } else if ((packet instanceof DeliverResponse)) {
      DeliverResponse deliverResponse = (DeliverResponse)packet;
      writeResponse(deliverResponse);
      if (DebugFlags.isEnabled(1156017729350664192L)) {
        SimpleLog.newBuffer("JSMILConnection", "saveDeliverResponse").begin().append("deliver response(").appendNumber(deliverResponse.sequence).append(",0x").append(deliverResponse.messageId).append(") was saved !").end();
      }
    }
    else if (DebugFlags.isEnabled(-9220275812110958592L)) {
      SimpleLog.newBuffer("JSMILConnection", "writePacket").beginWith("packet not supported !").end();
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The generic cast is erased, so nothing is checked at run time and a checked exception leaves
    // undeclared. The RuntimeException return type never returns; it only lets callers write
    // "throw sneakyThrow(...)" to end a path.
    throw (T)thrown;
  }
}
