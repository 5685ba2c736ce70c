/*
 * Works like DbStore for a table with an extra message column after subject, which moves every
 * later column up by one: 18 insert parameters and result columns up to 19. It overrides
 * createStatement, readRecord and writeRecord, and DbStore's final poll and process call these
 * overrides. Multipart bodies are kept in a new folder under directory, named by a generated
 * token, and are loaded back by reading that whole folder. A null or empty subject or message is
 * stored as NULL.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.TokenGenerator;
import com.zalrelia.codec.CharsetConverter;
import com.zalrelia.multipart.MultipartKeeper;
import com.zalrelia.multipart.MultipartLoader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.MessagePacket;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CHAR;

public final class LegacyDbStore extends DbStore
{
  /**
   * Inserts message between subject and files, with 18 placeholders to match the 18 bind indexes
   * in writeRecord.
   */
  public final void createStatement(String tableName) throws SQLException
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("INSERT INTO ").append(tableName).append(" (").append("tid,").append("cid,").append("lid,").append("registers,").append("serviceID,").append("otherPeer,").append("actType,").append("actCode,").append("sourcePeer,").append("destinationPeers,").append("subject,").append("message,").append("files,").append("result,").append("status,").append("options,").append("source,").append("destination").append(" )").append(" VALUES(").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?,").append("?)");

    putPreparedStatement("InsertStatement", buffer.toString());
  }

  /**
   * Column 1 holds the id, so subject is column 12, message 13, folder 14 and status 16. Column 15
   * is not read.
   */
  protected final void readRecord(MessagePacket packet)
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
      if ((packet.sourcePeer != null) && (packet.sourcePeer.length() > 0))
        packet.sourcePeer = packet.sourcePeer.trim();

      // As in DbStore, "a, b,,c" yields {"a","b","c"}, and a null or empty column leaves
      // destinationPeers unchanged.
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

      // Both text columns are decoded the same way, matching how writeRecord encodes them.
      if(DbTypeUtil.isOracle(getUrl())) {
        switch(DbEncodings.getEncodingType(getEncoding())) {
          case 1:
            packet.subject = CharsetConverter.toText(this.resultSet.getBytes(12), "gb2312");
            packet.message = CharsetConverter.toText(this.resultSet.getBytes(13), "gb2312");
            break;
          default:
            CHAR chars = ((OracleResultSet)this.resultSet).getCHAR(12);
            packet.subject = (chars != null) ? chars.stringValue() : null;

            chars = ((OracleResultSet)this.resultSet).getCHAR(13);
            packet.message = (chars != null) ? chars.stringValue() : null;
        }
      } else {
        packet.subject = CharsetConverter.toText(this.resultSet.getBytes(12), getEncoding());
        packet.message = CharsetConverter.toText(this.resultSet.getBytes(13), getEncoding());
      }

      // The folder name is resolved against directory and loaded only when it exists as a
      // directory; otherwise multipart is left unchanged.
      if ((packet instanceof ReplyMessage) || ((packet instanceof LongMessageList) && ((packet.registers & 0xF) == 0)))
      {
        String folder = this.resultSet.getString(14);
        if ((folder != null) && (folder.length() > 0)) {
          File folderFile = new File(this.directory, folder);
          if ((folderFile.exists()) && (folderFile.isDirectory()))
            packet.multipart = MultipartLoader.loadDirectory(folderFile);
        }
      }

      packet.status = this.resultSet.getString(16);
      packet.options = this.resultSet.getString(17);

      // Both values parse into one SessionInfo, created on first need, with the source parsed
      // first.
      String source = this.resultSet.getString(18);
      if ((source != null) && (source.length() > 0)) {
        SessionInfo info = packet.getParameter();
        if (info == null) {
          info = new SessionInfo();
          packet.setParameter(info);
        }
        info.parse(source);
      }

      String destination = this.resultSet.getString(19);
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
   * Binds 18 parameters under the statement's lock and adds them to the batch. A missing
   * "InsertStatement" raises SQLException through sneakyThrow.
   */
  protected final void writeRecord(MessagePacket packet)
  {
    try
    {
      PreparedStatement statement = (PreparedStatement)getStatement("InsertStatement");
      if (statement == null)
      {
        throw new SQLException("fail to get insert statement");
      }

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

        if ((packet.destinationPeers != null) && (packet.destinationPeers.length > 0)) {
          StringBuffer buffer = new StringBuffer();
          for (int index = 0; (packet.destinationPeers != null) && (index < packet.destinationPeers.length); index++) {
            buffer.append(packet.destinationPeers[index]);

            if (index < packet.destinationPeers.length - 1) {
              buffer.append(',');
            }
          }
          statement.setString(10, buffer.toString());
        }
        else {
          statement.setString(10, null);
        }

        // A null or empty subject binds NULL through setString and skips the encoding branch, so
        // an empty subject reads back as null.
        if((packet.subject != null) && (packet.subject.length() > 0)) {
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
        } else {
          statement.setString(11, null);
        }

        // The message follows the same rule at index 12: an empty message is stored as NULL.
        if((packet.message != null) && (packet.message.length() > 0)) {
          if(DbTypeUtil.isOracle(getUrl())) {
            switch(DbEncodings.getEncodingType(getEncoding())) {
              case 1:
                statement.setBytes(12, CharsetConverter.toBytes(packet.message, "gb2312"));
                break;
              default:
                CHAR chars = new CHAR(packet.message, DbEncodings.getCharacterSet(getEncoding()));
                ((OraclePreparedStatement)statement).setCHAR(12, chars);
            }
          } else {
            statement.setBytes(12, CharsetConverter.toBytes(packet.message, getEncoding()));
          }
        } else {
          statement.setString(12, null);
        }

        // Only a qualifying packet with a non-null multipart gets a folder, named by a new token
        // from TokenGenerator. mkdir returns false when the folder exists or cannot be made; then
        // no parts are written, but the name is still bound at index 13.
        String folder = null;
        if (((packet instanceof ReplyMessage) || ((packet instanceof LongMessageList) && ((packet.registers & 0xF) == 0))) && (packet.multipart != null))
        {
          folder = TokenGenerator.nextToken(false);

          File folderFile = new File(this.directory, folder);
          if (folderFile.mkdir())
            MultipartKeeper.keepMultipart(folderFile, packet.multipart);
        }

        statement.setString(13, folder);

        // The negated sequence moves to index 14 because of the extra message column.
        statement.setInt(14, -packet.sequence);

        statement.setString(15, packet.status);
        statement.setString(16, packet.options);
        // One SessionInfo supplies source and destination; with none, both bind NULL.
        SessionInfo info = packet.getParameter();
        statement.setString(17, (info != null) ? info.getSource() : null);

        statement.setString(18, (info != null) ? info.getDestination() : null);

        statement.addBatch();
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked after erasure, so the original exception propagates as it is and is
    // not wrapped.
    throw (T)thrown;
  }
}
