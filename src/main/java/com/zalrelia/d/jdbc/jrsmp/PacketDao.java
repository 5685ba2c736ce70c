/*
 * Moves message packets between database tables and the connection layer. poll returns any packet
 * queued through addResponse first. Otherwise it builds a packet from the current row of the
 * inherited resultSet, chosen by the inherited command code, and batches an UpdateStatement that
 * gives the row a non-negative result so the "result < 0" select skips it. process goes the other
 * way: by packet type it batches an insert, a report update plus a queued DeliverResponse, or a
 * response update. None of these writes run at the call; they wait in named batches until
 * executeBatch runs them.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.ParameterList;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.DeliverResponse;
import com.zalrelia.packet.ssmp.MessageRecord;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.packet.ssmp.SubmitResponse;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class PacketDao extends AbstractJdbcDao
{
    /**
     * Fills a message from the current row of a whole-row select, reading columns 2 to 18 by
     * position except 14; column 1, the row id, is read by poll. The cursor must already be on a
     * row, since every getter reads the current one.
     */
    protected void loadRecord(MessageRecord message)
        throws SQLException
    {
        message.tid = resultSet.getString(2);

        message.lid = resultSet.getString(4);
        message.cid = resultSet.getString(3);

        message.registers = resultSet.getInt(5);
        message.serviceId = resultSet.getString(6);
        message.otherPeer = resultSet.getString(7);
        message.actType = resultSet.getInt(8);
        message.actCode = resultSet.getInt(9);

        message.sourcePeer = resultSet.getString(10);
        // Only a non-empty value is trimmed; null and empty values are kept as read.
        if (message.sourcePeer != null && message.sourcePeer.length() > 0)
        {
            message.sourcePeer = message.sourcePeer.trim();
        }

        String value;
        // StringTokenizer drops empty tokens, so "a,,b" yields two entries and a trailing comma
        // adds none. A null or empty column leaves message.destinationPeers as it was.
        if ((value = resultSet.getString(11)) != null && value.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(value, ",");

            // The count is taken before reading, so the array is sized exactly: " a , b " gives 2
            // tokens, stored as "a" and "b" after trimming.
            int count = st.countTokens();
            message.destinationPeers = new String[count];

            for (int i = 0; i < count && st.hasMoreElements(); i++)
            {
                String str = (String) st.nextElement();
                if (str != null && str.length() > 0)
                {
                    str = str.trim();
                }

                message.destinationPeers[i] = str;
            }
        }

        message.coding = resultSet.getInt(12);

        message.content = resultSet.getBytes(13);

        // Column 14 is not read; status and options come from columns 15 and 16.
        message.status = resultSet.getString(15);
        message.options = resultSet.getString(16);

        // parameter
        if ((value = resultSet.getString(17)) != null && value.length() > 0)
        {
            // Columns 17 and 18 each add to one SessionInfo, which is created here only when the
            // message has none yet; a null or empty column adds nothing.
            SessionInfo info = message.getParameter();
            if (info == null)
            {
                info = new SessionInfo();
                message.setParameter(info);
            }

            info.add(value);
        }

        if ((value = resultSet.getString(18)) != null && value.length() > 0)
        {
            SessionInfo info = message.getParameter();
            if (info == null)
            {
                info = new SessionInfo();
                message.setParameter(info);
            }

            info.add(value);
        }
    }

    /**
     * Reads the response select (sid, tid, result): tid becomes messageId and result is negated
     * into sequence, so a stored -17 gives sequence 17. error is set to 0 whatever the row holds.
     */
    private void loadResponseMessage(ResponseMessage response)
        throws SQLException
    {
        response.messageId = resultSet.getString(2);
        response.sequence = -resultSet.getInt(3);

        response.error = 0;
    }

    /**
     * Adds one row to the InsertStatement batch, which is written only when that batch is
     * executed. Throws SQLException when no statement is registered under that name.
     */
    protected void insertPacket(MessageRecord message)
        throws SQLException
    {
        PreparedStatement statement = (PreparedStatement) getStatement("InsertStatement");
        if (statement == null)
        {
            throw new SQLException("fail to get insert statement");
        }

        // Locks the shared prepared statement so two threads cannot mix their parameter values
        // before addBatch records them.
        synchronized (statement)
        {
            statement.setString(1, message.tid);

            statement.setString(2, message.cid);
            statement.setString(3, message.lid);

            statement.setInt(4, message.registers);
            statement.setString(5, message.serviceId);
            statement.setString(6, message.otherPeer);
            statement.setInt(7, message.actType);
            statement.setInt(8, message.actCode);

            statement.setString(9, message.sourcePeer);
            if (message.destinationPeers != null && message.destinationPeers.length > 0)
            {
                // Joins peers with commas, the reverse of the split in loadRecord: ["a", "b"]
                // becomes "a,b" with no trailing comma. A null or empty array stores SQL NULL.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; message.destinationPeers != null && i < message.destinationPeers.length; i++)
                {
                    buffer.append(message.destinationPeers[i]);
                    if (i < message.destinationPeers.length - 1)
                    {
                        buffer.append(',');
                    }
                }
                statement.setString(10, buffer.toString());
            }
            else
            {
                statement.setString(10, null);
            }
            statement.setInt(11, message.coding);

            statement.setBytes(12, message.content);

            // The sequence is stored negated, so sequence 17 is written as -17.
            statement.setInt(13, -message.sequence);
            statement.setString(14, message.status);
            statement.setString(15, message.options);

            SessionInfo info = message.getParameter();
            // A message with no parameter stores NULL in both parameter columns.
            statement.setString(16, info != null ? info.getFirst() : null);
            statement.setString(17, info != null ? info.getSecond() : null);

            statement.addBatch();
        }
    }

    /**
     * Batches an UpdateStatement row that, by the SQL from prepareUpdateQuery, sets tid to
     * messageId and result to error where sid equals the sequence. The three values must stay in
     * this order.
     */
    private void updateResponse(ResponseMessage response)
        throws SQLException
    {
        ParameterList head = new ParameterList();

        head.add(response.messageId);
        head.add(response.error);
        head.add(response.sequence);

        addBatch("UpdateStatement", head);
    }

    /**
     * Returns the next packet: a response queued by process, else one built from the cursor's
     * current row, else null. It relies on hasPending having just returned true for a row, which
     * leaves the cursor on the row read here.
     */
    public final SimplePacket poll()
        throws SQLException
    {
        SimplePacket packet = takeResponse();
        if (packet == null)
        {
            switch (command)
            {
                // Response rows come from the three-column select. The batched update writes the
                // row's tid back, sets result to 0 and keys on sid, so the row no longer matches
                // "result < 0".
                case -2147483645:
                {
                    int id = resultSet.getInt(1);
                    SubmitResponse submitResponse = new SubmitResponse(id);

                    loadResponseMessage(submitResponse);

                    // update status
                    ParameterList head = new ParameterList();
                    head.add(submitResponse.messageId);
                    head.add(0L);
                    head.add(id);
                    addBatch("UpdateStatement", head);

                    if (DebugFlags.isEnabled(1156017729350664192L))
                    {
                        SimpleLog.open("JSSMPConnection", "loadSubmitResponse").begin().text(
                                "submit response(").number(submitResponse.sequence).text(",0x").text(submitResponse.messageId).text(") was loaded !").print();
                    }
                    packet = submitResponse;
                    break;
                }
                case -2147483644:
                {
                    int id = resultSet.getInt(1);
                    DeliverResponse deliverResponse = new DeliverResponse(id);

                    loadResponseMessage(deliverResponse);

                    // update status
                    ParameterList head = new ParameterList();
                    head.add(deliverResponse.messageId);
                    head.add(0L);
                    head.add(id);
                    addBatch("UpdateStatement", head);

                    if (DebugFlags.isEnabled(1156017729350664192L))
                    {
                        SimpleLog.open("JSSMPConnection", "loadDeliverResponse").begin().text(
                                "deliver response(").number(deliverResponse.sequence).text(",0x").text(deliverResponse.messageId).text(") was loaded !").print();
                    }
                    packet = deliverResponse;
                    break;
                }
                // Whole rows get result 65536 and tid set to their id as text; row 42 gets tid
                // "42". The non-negative result keeps later selects from returning the row.
                case 3:
                {
                    int id = resultSet.getInt(1);
                    ControlMessage submit = new ControlMessage(id);
                    submit.recordId = id;

                    loadRecord(submit);

                    // update status
                    ParameterList head = new ParameterList();
                    head.add(Integer.toString(id));
                    head.add(65536L);
                    head.add(id);
                    addBatch("UpdateStatement", head);

                    if (DebugFlags.isEnabled(1156017729350664192L))
                    {
                        SimpleLog.open("JSSMPConnection", "loadSubmit").begin().text(
                                "submit(").number(submit.sequence).text(",0x").text(submit.tid).text(") was loaded !").print();
                    }
                    packet = submit;
                    break;
                }
                case 4:
                {
                    int id = resultSet.getInt(1);
                    DataMessage deliver = new DataMessage(id);
                    deliver.recordId = id;

                    loadRecord(deliver);

                    // update status
                    ParameterList head = new ParameterList();
                    head.add(Integer.toString(id));
                    head.add(65536L);
                    head.add(id);
                    addBatch("UpdateStatement", head);

                    if (DebugFlags.isEnabled(1156017729350664192L))
                    {
                        SimpleLog.open("JSSMPConnection", "loadDeliver").begin().text(
                                "deliver(").number(deliver.sequence).text(",0x").text(deliver.tid).text(") was loaded !").print();
                    }
                    packet = deliver;
                    break;
                }
                // An unknown command returns null and batches no update, so the row keeps its
                // negative result and can be selected again.
                default:
                    if (DebugFlags.isEnabled(-9220275812110958592L))
                    {
                        SimpleLog.open("JSSMPConnection", "readPacket").begin().text("command(").number(command).text(") not supported !").print();
                    }
                    break;
            }
        }

        // The dump covers packets from the queue as well as those read from a row.
        if (DebugFlags.isEnabled(10977524091715583L) && packet != null)
        {
            SimpleLog.dump(packet);
        }

        return packet;
    }

    /**
     * Stores an outgoing packet by its runtime type. The first instanceof check that matches wins,
     * and a packet of any other type is only logged.
     */
    public final void process(SimplePacket packet)
        throws SQLException
    {
        if (DebugFlags.isEnabled(10977524091715583L) && packet != null)
        {
            SimpleLog.dump(packet);
        }
        if (packet instanceof ControlMessage)
        {
            ControlMessage submit = (ControlMessage) packet;

            insertPacket(submit);
            if (DebugFlags.isEnabled(1156017729350664192L))
            {
                SimpleLog.open("JSSMPConnection", "saveSubmit").begin().text(
                        "submit(").number(submit.sequence).text(",0x").text(submit.tid).text(") was saved !").print();
            }
        }
        else if (packet instanceof DataMessage)
        {
            DataMessage deliver = (DataMessage) packet;
            // Only commands 4 and 8 are handled; a DataMessage with any other command is dropped
            // with no write and no log line.
            if (deliver.command == 4)
            {
                insertPacket(deliver);
                if (DebugFlags.isEnabled(1156017729350664192L))
                {
                    SimpleLog.open("JSSMPConnection", "saveDeliver").begin().text(
                            "deliver(").number(deliver.sequence).text(",0x").text(deliver.tid).text(") was saved !").print();
                }
            }
            else if (deliver.command == 8)
            {
                // By the SQL from prepareReportQuery these set cid and status where sid matches.
                // recordId must therefore be the row id that poll read from column 1.
                ParameterList head = new ParameterList();

                head.add(deliver.cid);
                head.add(deliver.status);
                head.add(deliver.recordId);

                // update status
                addBatch("ReportStatement", head);

                // The acknowledgement is not written anywhere. It is queued and returned by the
                // next poll ahead of any row, carrying the delivery's sequence, tid, linkId and
                // parameter.
                DeliverResponse response = new DeliverResponse(deliver.sequence);
                response.command = -2147483640;

                response.messageId = deliver.tid;
                response.linkId = deliver.linkId;

                response.setParameter(deliver.getParameter());

                addResponse(response);

                if (DebugFlags.isEnabled(1156017729350664192L))
                {
                    SimpleLog.open("JSSMPConnection", "saveDeliver").begin().text(
                            "submit(").number(deliver.sequence).text(",0x").text(deliver.tid).text(") was updated !").print();
                }
            }
        }
        else if (packet instanceof SubmitResponse)
        {
            SubmitResponse submitResponse = (SubmitResponse) packet;

            // update status
            updateResponse(submitResponse);
            if (DebugFlags.isEnabled(1156017729350664192L))
            {
                SimpleLog.open("JSSMPConnection", "saveSubmitResponse").begin().text(
                        "submit response(").number(submitResponse.sequence).text(",0x").text(submitResponse.messageId).text(") was saved !").print();
            }
        }
        else if (packet instanceof DeliverResponse)
        {
            DeliverResponse deliverResponse = (DeliverResponse) packet;

            // update status
            updateResponse(deliverResponse);
            if (DebugFlags.isEnabled(1156017729350664192L))
            {
                SimpleLog.open("JSSMPConnection", "saveDeliverResponse").begin().text(
                        "deliver response(").number(deliverResponse.sequence).text(",0x").text(deliverResponse.messageId).text(") was saved !").print();
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9220275812110958592L))
            {
                SimpleLog.open("JSSMPConnection", "writePacket").beginWith("packet not supported !").print();
            }
        }
    }
}
