/*
 * Holds the directory that multipart folders are kept under and registers a 17-column insert under
 * the name "InsertStatement". writeRecord fetches that insert with getStatement, so
 * createStatement must run before any packet is written.
 */
package com.zalrelia.d.jdbc.jrsmp;

import java.io.File;
import java.sql.SQLException;

public abstract class FileDbStore extends PacketStatementBase
{
  protected File directory;

  public void finalize()
  {
    super.finalize();
    this.directory = null;
  }

  public final void setDirectory(File directory)
  {
    this.directory = directory;
  }

  public void createStatement(String tableName)
    throws SQLException
  {
    StringBuffer buffer = new StringBuffer();
    // The placeholder order is the bind order in writeRecord: tid is 1, files 12, destination 17.
    buffer.append("INSERT INTO ").append(tableName).append(" (").append("tid,").append("cid,").append("lid,").append("registers,").append("serviceID,").append("otherPeer,").append("actType,").append("actCode,").append("sourcePeer,").append("destinationPeers,").append("subject,").append("files,").append("result,").append("status,").append("options,").append("source,").append("destination").append(" )").append(" VALUES(").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?,").append("?,").append("?,").append("?, ").append("?,").append("?)");

    putPreparedStatement("InsertStatement", buffer.toString());
  }
}
