/*
 * Holds the shared polling state: a first-in-first-out queue of response packets, the open cursor,
 * the command code, and a timer that spaces out the pending-row query. Callers set the command,
 * then build the named statements (SelectStatement, UpdateStatement, ReportStatement). hasPending
 * flushes write batches, runs the select when the timer allows and steps the cursor; close closes
 * the cursor and flushes all three batches. Pending rows are those with a negative result, and
 * each select returns at most 512 rows on SQL Server and MySQL.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.HexFormat;
import com.zalrelia.ParameterList;
import com.zalrelia.Timer;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.d.jdbc.PacketConnection;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.db.util.DbTypeUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public abstract class PacketStatementBase extends PacketConnection
{
    /**
     * Responses that poll returns before any row; every access locks the vector itself.
     */
    private Vector pending = new Vector();

    /**
     * Limits how often hasPending re-runs the select; it is reset each time a query is issued.
     */
    private Timer throttle = new Timer(5000L);

    /**
     * Open cursor over pending rows, or null when none is open.
     */
    protected ResultSet resultSet;

    protected int command;

    public void finalize()
    {
        super.finalize();
        if (pending != null)
        {
            pending.removeAllElements();
            pending = null;
        }
        resultSet = null;
        throttle = null;
    }

    final void addResponse(SimplePacket response)
    {
        synchronized (pending)
        {
            pending.addElement(response);
        }
    }

    /**
     * Removes and returns the oldest queued response, or null when the queue is empty.
     */
    final SimplePacket takeResponse()
    {
        synchronized (pending)
        {
            if (pending.size() <= 0)
            {
                return null;
            }

            SimplePacket next = (SimplePacket) pending.elementAt(0);
            pending.removeElementAt(0);

            return next;
        }
    }

    public final void setCommand(int command)
    {
        this.command = command;
    }

    /**
     * Closes the cursor before flushing, so no update runs while it is open. Any failure is
     * rethrown with only its message; super.close still runs.
     */
    public final void close()
        throws ConnectionException
    {
        try {
            if (resultSet != null)
            {
                resultSet.close();
            }

            executeBatch("UpdateStatement");
            executeBatch("ReportStatement");
            executeBatch("InsertStatement");
        } catch (Exception ex) {
            throw new ConnectionException(ex.getMessage());
        } finally {
            super.close();
        }
    }

    /**
     * Builds the ReportStatement used by process. SQL Server, MySQL and Oracle also stamp
     * createTime with their own current-time function; any other database leaves createTime
     * unchanged.
     */
    public final void prepareReportQuery(String reportTable)
        throws SQLException
    {
        StringBuffer buffer = new StringBuffer();

        if (DbTypeUtil.isSqlServer(getUrl()))
        {
            buffer.append("UPDATE ").append(reportTable).append(" SET cid = ?,status = ?,createTime = GETDATE() WHERE sid = ?");
        }
        else if (DbTypeUtil.isMySql(getUrl()))
        {
            buffer.append("UPDATE ").append(reportTable).append(" SET cid = ?,status = ?,createTime = NOW() WHERE sid = ?");
        }
        else if (DbTypeUtil.isOracle(getUrl()))
        {
            buffer.append("UPDATE ").append(reportTable).append(" SET cid = ?,status = ?,createTime = SYSDATE WHERE sid = ?");
        }
        else
        {
            buffer.append("UPDATE ").append(reportTable).append(" SET cid = ?,status = ? WHERE sid = ?");
        }
        putPreparedStatement("ReportStatement", buffer.toString());
    }

    public final void prepareUpdateQuery(String messageTable)
        throws SQLException
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("UPDATE ").append(messageTable).append(" SET tid = ?,result = ? WHERE sid = ?");
        putPreparedStatement("UpdateStatement", buffer.toString());
    }

    /**
     * Must follow setCommand, because the command picks the query shape. An unsupported command
     * throws with its code in hex.
     */
    public final void selectPending(String messageTable)
        throws SQLException
    {
        switch (command)
        {
            case -2147483645:
            case -2147483644:
            case -2147483642:
            case -2147483641:
                // Response commands select only sid, tid and result, the three columns that poll
                // and loadResponseMessage read, with no ORDER BY.
                StringBuffer buffer = new StringBuffer();

                if (DbTypeUtil.isSqlServer(getUrl()))
                {
                    buffer.append("SELECT TOP ").append(512).append(" sid,tid,result FROM ").append(messageTable).append(" WHERE result < 0");
                }
                else
                {
                    buffer.append("SELECT sid,tid,result FROM ").append(messageTable).append(" WHERE result < 0");
                }

                if (DbTypeUtil.isMySql(getUrl()))
                {
                    buffer.append(" LIMIT ").append(512);
                }

                putPreparedStatement("SelectStatement", buffer.toString());
                break;
            case 3:
            case 4:
            case 6:
            case 7:
                // Record commands select whole rows sorted by result. The 512-row cap goes in TOP
                // for SQL Server or LIMIT for MySQL, and other databases get no cap.
                buffer = new StringBuffer();

                if (DbTypeUtil.isSqlServer(getUrl()))
                {
                    buffer.append("SELECT TOP ").append(512).append(" * FROM ").append(messageTable).append(" WHERE result < 0");
                }
                else
                {
                    buffer.append("SELECT * FROM ").append(messageTable).append(" WHERE result < 0");
                }
                buffer.append(" ORDER BY result");

                if (DbTypeUtil.isMySql(getUrl()))
                {
                    buffer.append(" LIMIT ").append(512);
                }

                putPreparedStatement("SelectStatement", buffer.toString());
                break;
            default:
                throw new SQLException("command(0x" + HexFormat.toHex(command) + ") not supported");
        }
    }

    /**
     * Returns true when a queued response or a cursor row is ready for poll. Report and insert
     * batches are flushed first, so their rows are written before the next select.
     */
    public final boolean hasPending()
        throws SQLException
    {
        // push report with batch
        executeBatch("ReportStatement");

        // push insert with batch
        executeBatch("InsertStatement");

        synchronized (pending)
        {
            if (pending.size() > 0)
            {
                return true;
            }
        }
        synchronized (throttle)
        {
            // A new query runs only after the previous cursor is used up and the timer has
            // expired; until then the call returns false.
            if (resultSet == null && throttle.isExpired())
            {
                throttle.reset();
                resultSet = executeQuery("SelectStatement", (ParameterList) null);
            }

            if (resultSet != null)
            {
                // A true result leaves the cursor on this row for poll to read.
                if (resultSet.next())
                {
                    return true;
                }
                // The cursor is closed before the update batch runs, so the status updates batched
                // while it was open are applied together.
                resultSet.close();
                resultSet = null;

                // commit update
                executeBatch("UpdateStatement");
            }
        }
        return false;
    }
}
