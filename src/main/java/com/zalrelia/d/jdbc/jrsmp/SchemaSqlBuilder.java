/*
 * Produces CREATE statements for one message table whose name the caller passes. The database type
 * comes from the JDBC URL through DbTypeUtil.getDbType and is matched by prefix. createTableSql
 * handles the "oracle", "mysql", "db2" and "mssqlserver" prefixes. On Oracle the sid key has no
 * generator of its own, so createSequenceSql and createTriggerSql supply one, and the trigger
 * refers to the sequence by name. createIndexSql adds an index on result. Each method only returns
 * SQL text and executes nothing. For an unsupported or missing type, the three helper methods
 * return an empty string and log only when the matching DebugFlags flag is enabled.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.Constants;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

// Builds the DDL statements of the message table for the supported database types.
public final class SchemaSqlBuilder
{

    /**
     * Only Oracle gets a sequence. For name "msg" the result is "CREATE SEQUENCE msg_sequence
     * START WITH 1 INCREMENT BY 1", so the first sid is 1.
     */
    public static String createSequenceSql(String serverURL, String name)
    {
        StringBuffer sql = new StringBuffer();

        String type = null;
        // A null or empty type skips all SQL, so the method returns an empty string.
        if ((type=DbTypeUtil.getDbType(serverURL)) != null && type.length() > 0)
        {
            if (type.startsWith("oracle"))
            {
                sql.append("CREATE SEQUENCE ").append(name).append("_sequence START WITH 1 INCREMENT BY 1");
            }
            else
            {
                // Other known types also return an empty string here, because their sid is
                // generated inside the table definition itself.
                if (DebugFlags.isEnabled(2311472508747907072L))
                {
                    SimpleLog.entry("JSMTable", "getSequenceSQL").beginError().append("type(").append(type).append(") not supported !").flush();
                }
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9217742537320562688L))
            {
                SimpleLog.entry("JSMTable", "getSequenceSQL").error("invalid JDBC type !").flush();
            }
        }

        return sql.toString();
    }

    /**
     * Each inserted Oracle row gets its sid from the next value of name_sequence. For "msg" the
     * text is CREATE TRIGGER msg_trigger BEFORE INSERT ON msg FOR EACH ROW BEGIN SELECT
     * msg_sequence.NEXTVAL INTO :new.sid FROM dual; END;
     */
    public static String createTriggerSql(String serverURL, String name)
    {
        StringBuffer sql = new StringBuffer();

        String type = null;
        if ((type=DbTypeUtil.getDbType(serverURL)) != null && type.length() > 0)
        {
            if (type.startsWith("oracle"))
            {
                // Pieces are joined with single spaces, so the whole trigger body is one line of
                // text. The sequence it names must come from createSequenceSql called with the
                // same name.
                sql.append("CREATE TRIGGER ").append(name).append("_trigger ").
                append("BEFORE INSERT ").
                append("ON ").append(name).append(" ").
                append("FOR EACH ROW ").
                append("BEGIN ").
                append("SELECT ").append(name).append("_sequence.NEXTVAL INTO :new.sid ").
                append("FROM dual; ").
                append("END;");
            }
            else
            {
                if (DebugFlags.isEnabled(2311472508747907072L))
                {
                    SimpleLog.entry("JSMTable", "getTriggerSQL").beginError().append("type(").append(type).append(") not supported !").flush();
                }
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9217742537320562688L))
            {
                SimpleLog.entry("JSMTable", "getTriggerSQL").error("invalid JDBC type !").flush();
            }
        }

        return sql.toString();
    }

    /**
     * All supported types get the same text, for example "CREATE INDEX msg_index ON msg (result) "
     * with a trailing space. The result column holds the negated sequence that insertPacket binds.
     */
    public static String createIndexSql(String serverURL, String name)
    {
        StringBuffer sql = new StringBuffer();

        String type = null;
        if ((type=DbTypeUtil.getDbType(serverURL)) != null && type.length() > 0)
        {
            // This method has no db2 branch, so a db2 type falls to the unsupported log and gets
            // an empty string.
            if (type.startsWith("mysql"))
            {
                sql.append("CREATE INDEX ").append(name).append("_index ").
                append("ON ").append(name).append(" (result) ");
            }
            else if (type.startsWith("oracle"))
            {
                sql.append("CREATE INDEX ").append(name).append("_index ").
                append("ON ").append(name).append(" (result) ");

            }
            else if (type.startsWith("mssqlserver"))
            {
                sql.append("CREATE INDEX ").append(name).append("_index ").
                append("ON ").append(name).append(" (result) ");

            }
            else
            {
                if (DebugFlags.isEnabled(2311472508747907072L))
                {
                    SimpleLog.entry("JSMTable", "getIndexSQL").beginError().append("type(").append(type).append(") not supported !").flush();
                }
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9217742537320562688L))
            {
                SimpleLog.entry("JSMTable", "getIndexSQL").error("invalid JDBC type !").flush();
            }
        }

        return sql.toString();
    }

    public static String createTableSql(String serverURL, String name)
    {
        StringBuffer sql = new StringBuffer();
        // The header is written before the type check, and " )" is appended at the end; only the
        // column list depends on the type.
        sql.append("CREATE TABLE ").append(name).append(" ( ").append(Constants.NEWLINE);

        String type = null;
        if ((type=DbTypeUtil.getDbType(serverURL)) != null && type.length() > 0)
        {
            // Every branch lists the same 19 columns in the same order, sid first and createTime
            // last. loadRecord reads them by position 2 to 18, and insertPacket binds tid to
            // destination as 1 to 17. A column added or moved here must therefore be matched there
            // and in every other branch.
            if (type.startsWith("oracle"))
            {
                // On Oracle, sid has no default or identity, so inserts depend on the trigger from
                // createTriggerSql to fill it.
                sql.append("sid                  INTEGER         NOT NULL PRIMARY KEY,").append(Constants.NEWLINE);
                sql.append("tid                  VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("cid                  VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("lid                  VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("registers            INTEGER         DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("serviceID            VARCHAR2(32)    NULL,").append(Constants.NEWLINE);
                sql.append("otherPeer            VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("actType              INTEGER         DEFAULT 1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("actCode              INTEGER         DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("sourcePeer           VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("destinationPeers     VARCHAR2(255)   NULL,").append(Constants.NEWLINE);
                sql.append("coding               INTEGER         DEFAULT 15 NOT NULL,").append(Constants.NEWLINE);
                // Every branch stores content as binary of up to 255. It holds the bytes
                // JdbcMessageDao produces from the ByteCodec text.
                sql.append("content              RAW(255)        NULL,").append(Constants.NEWLINE);
                // result defaults to -1 in every branch; insertPacket binds -sequence for it.
                sql.append("result               INTEGER         DEFAULT -1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("status               VARCHAR2(64)    NULL,").append(Constants.NEWLINE);
                sql.append("options              VARCHAR2(255)   NULL,").append(Constants.NEWLINE);
                sql.append("source               VARCHAR2(32)    NULL,").append(Constants.NEWLINE);
                sql.append("destination          VARCHAR2(32)    NULL,").append(Constants.NEWLINE);
                // The Oracle default fills createTime from the server clock at insert; the DB2 and
                // SQL Server branches do the same with their own functions.
                sql.append("createTime           DATE            DEFAULT SYSDATE NOT NULL").append(Constants.NEWLINE);
            }
            else if (type.startsWith("mysql"))
            {
                // MySQL generates sid through AUTO_INCREMENT, which requires the column to be a
                // key, hence the PRIMARY KEY (sid) clause after the last column.
                sql.append("sid                  INT(8)          NOT NULL AUTO_INCREMENT,").append(Constants.NEWLINE);
                sql.append("tid                  VARCHAR(64)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("cid                  VARCHAR(64)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("lid                  VARCHAR(64)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("registers            INT(8)          DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("serviceID            VARCHAR(32)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("otherPeer            VARCHAR(64)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("actType              INT(8)          DEFAULT 1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("actCode              INT(8)          DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("sourcePeer           VARCHAR(64)     DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("destinationPeers     VARCHAR(255)    DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("coding               INT(8)          DEFAULT 15 NOT NULL,").append(Constants.NEWLINE);
                sql.append(type!="mysql.4"&&type!="mysql.5"?"content              VARCHAR(255) BINARY DEFAULT NULL,":"content              VARBINARY(255)  DEFAULT NULL,").append(Constants.NEWLINE);
                sql.append("result               INT(8)          DEFAULT -1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("status               VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("options              VARCHAR(255)    NULL,").append(Constants.NEWLINE);
                sql.append("source               VARCHAR(32)     NULL,").append(Constants.NEWLINE);
                sql.append("destination          VARCHAR(32)     NULL,").append(Constants.NEWLINE);
                // The MySQL branch declares no default for createTime. The trailing comma is
                // needed because the PRIMARY KEY clause follows as the last item.
                sql.append("createTime           TIMESTAMP(14)   NOT NULL,").append(Constants.NEWLINE);
                sql.append("PRIMARY KEY (sid)").append(Constants.NEWLINE);
            }
            else if (type.startsWith("db2"))
            {
                // DB2 generates sid as an identity starting at 1 with NO CACHE, so values are
                // handed out one at a time without a preallocated block.
                sql.append("sid                  INTEGER         NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),").append(Constants.NEWLINE);
                sql.append("tid                  VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("cid                  VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("lid                  VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("registers            INTEGER         NOT NULL WITH DEFAULT 0,").append(Constants.NEWLINE);
                sql.append("serviceID            VARCHAR(32),").append(Constants.NEWLINE);
                sql.append("otherPeer            VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("actType              INTEGER         NOT NULL WITH DEFAULT 1,").append(Constants.NEWLINE);
                sql.append("actCode              INTEGER         NOT NULL WITH DEFAULT 0,").append(Constants.NEWLINE);
                sql.append("sourcePeer           VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("destinationPeers     VARCHAR(255),").append(Constants.NEWLINE);
                sql.append("coding               INTEGER         NOT NULL WITH DEFAULT 15,").append(Constants.NEWLINE);
                // FOR BIT DATA makes DB2 keep content as raw bytes with no code page conversion.
                sql.append("content              VARCHAR(255)    FOR BIT DATA,").append(Constants.NEWLINE);
                sql.append("result               INTEGER         NOT NULL WITH DEFAULT -1,").append(Constants.NEWLINE);
                sql.append("status               VARCHAR(64),").append(Constants.NEWLINE);
                sql.append("options              VARCHAR(255),").append(Constants.NEWLINE);
                sql.append("source               VARCHAR(32),").append(Constants.NEWLINE);
                sql.append("destination          VARCHAR(32),").append(Constants.NEWLINE);
                sql.append("createTime           TIMESTAMP       NOT NULL WITH DEFAULT CURRENT TIMESTAMP,").append(Constants.NEWLINE);
                sql.append("PRIMARY KEY(sid)").append(Constants.NEWLINE);
            }
            else if (type.startsWith("mssqlserver"))
            {
                // SQL Server generates sid with IDENTITY(1,1), giving first value 1 and step 1.
                // The key is declared inline, so no closing PRIMARY KEY clause follows.
                sql.append("sid                  INTEGER         IDENTITY(1,1) PRIMARY KEY,").append(Constants.NEWLINE);
                sql.append("tid                  VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("cid                  VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("lid                  VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("registers            INTEGER         DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("serviceID            VARCHAR(32)     NULL,").append(Constants.NEWLINE);
                sql.append("otherPeer            VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("actType              INTEGER         DEFAULT 1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("actCode              INTEGER         DEFAULT 0 NOT NULL,").append(Constants.NEWLINE);
                sql.append("sourcePeer           VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("destinationPeers     VARCHAR(255)    NULL,").append(Constants.NEWLINE);
                sql.append("coding               INTEGER         DEFAULT 15 NOT NULL,").append(Constants.NEWLINE);
                sql.append("content              VARBINARY(255)  NULL,").append(Constants.NEWLINE);
                sql.append("result               INTEGER         DEFAULT -1 NOT NULL,").append(Constants.NEWLINE);
                sql.append("status               VARCHAR(64)     NULL,").append(Constants.NEWLINE);
                sql.append("options              VARCHAR(255)    NULL,").append(Constants.NEWLINE);
                sql.append("source               VARCHAR(32)     NULL,").append(Constants.NEWLINE);
                sql.append("destination          VARCHAR(32)     NULL,").append(Constants.NEWLINE);
                sql.append("createTime           DATETIME        DEFAULT GETDATE() NOT NULL").append(Constants.NEWLINE);
            }
        }
        else
        {
            // No columns are added for a null or empty type; the error is logged only when its
            // flag is enabled.
            if (DebugFlags.isEnabled(-9217742537320562688L))
            {
                SimpleLog.entry("JSMTable", "getSQL").error("invalid JDBC type !").flush();
            }
        }

        // Every column line already ends with Constants.NEWLINE, so the closing parenthesis starts
        // its own line.
        sql.append(" )");
        return sql.toString();
    }

}
