/*
 * Turns incoming submit and deliver requests into rows of a table and answers each one with a
 * queued response. prepareInsertStatement must run first, to build the insert that insertRequest
 * binds and executes. process dispatches each packet, and hasPending and poll drain the responses
 * in arrival order. Response packets that arrive from the peer are only logged and are not stored.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.HexFormat;
import com.zalrelia.RandomUtil;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.d.jdbc.PacketConnection;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.DeliverResponse;
import com.zalrelia.packet.ssmp.MessageRecord;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.packet.ssmp.SubmitResponse;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Stores submitted and delivered requests in a table and queues their responses.
 */

public final class JrsmpConnection
extends PacketConnection
{
	/**
	 * FIFO of the ResponseMessage objects built by insertRequest; poll takes from index 0.
	 */
	private Vector pending=new Vector();
	private MsgId msgId;
	private PreparedStatement insertStatement;
	public JrsmpConnection()
	{
		// Each connection gets its own MsgId, seeded from three random bytes in hex; its packId
		// values become the message ids of the responses.
		msgId=new MsgId(HexFormat.toHex(RandomUtil.randomBytes(3)));
	}
	public final void finalize()
	{
		super.finalize();
		if(pending!=null)
		{
			pending.removeAllElements();
			pending=null;
		}
		msgId=null;
		insertStatement=null;		
	}
	/**
	 * If closing the insert statement fails, super.close still runs before the exception leaves.
	 */
	public final void close() throws ConnectionException
	{
		try
		{
			if(insertStatement!=null) insertStatement.close();
		}
		catch(Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
		finally
		{
			super.close();
		}
	}
	public final void prepareInsertStatement(String table) throws SQLException
	{
		StringBuffer sql=new StringBuffer();
		// The table name is concatenated into the SQL as given; the seventeen placeholders follow
		// the column list in order, and insertRequest binds them by those positions.
		sql.append("INSERT INTO ").append(table).append(" (")
		.append("tid,")
		.append("cid,")
		.append("lid,")
		.append("registers,")
		.append("serviceID,")
		.append("otherPeer,")
		.append("actType,")
		.append("actCode,")
		.append("sourcePeer,")
		.append("destinationPeers,")
		.append("coding,")
		.append("content,")
		
		.append("result,")
		.append("status,")
		.append("options,")
		.append("source,")
		.append("destination")
		
		.append(" )")
		.append(" VALUES")
		.append("(")
		.append("?,")
		.append("?,")
		.append("?,")
		.append("?,")
		.append("?, ")
		.append("?,")
		.append("?,")
		.append("?,")
		.append("?,")
		.append("?, ")
		.append("?,")
		.append("?,")
		
		.append("?,")
		.append("?,")
		.append("?, ")
		.append("?,")
		.append("?")
		
		.append(")");
		// Leaves insertStatement null when no adapter is attached, because prepareStatement then
		// returns null.
		insertStatement=prepareStatement(sql.toString());
	}
	public final boolean hasPending()
	{
		if(pending.size()>0) return true;
		return false;
	}
	public final SimplePacket poll()
	{
		// Returns null when the queue is empty; otherwise removes and returns the oldest response.
		if(pending.size()<=0) return null;
		SimplePacket pdu=(SimplePacket)pending.elementAt(0);
		if(DebugFlags.isEnabled(10977524091715583L)&&pdu!=null) SimpleLog.logPacket(pdu);
		pending.removeElementAt(0);
		return pdu;
	}
	// inserts the request and queues the matching response
	private void insertRequest(MessageRecord request) throws SQLException
	{
		int i;
		insertStatement.setString(1,request.tid);
		insertStatement.setString(2,request.cid);
		insertStatement.setString(3,request.lid);
		insertStatement.setInt(4,request.registers);
		insertStatement.setString(5,request.serviceId);
		insertStatement.setString(6,request.otherPeer);
		insertStatement.setInt(7,request.actType);
		insertStatement.setInt(8,request.actCode);
		insertStatement.setString(9,request.sourcePeer);
		
		// Joins destinationPeers with commas, so {"a","b"} gives "a,b"; a null array stores an
		// empty string rather than null.
		StringBuffer dests=new StringBuffer();
		if(request.destinationPeers!=null)
		{
			for(i=0;i<request.destinationPeers.length;i++)
			{
				dests.append(request.destinationPeers[i]);
				if(i<(request.destinationPeers.length-1)) dests.append(',');
			}
		}
		insertStatement.setString(10,dests.toString());
		insertStatement.setInt(11,request.coding);
		insertStatement.setBytes(12,request.content);
		
		// A new row always starts with -1 in the result column.
		insertStatement.setInt(13,-1);
		insertStatement.setString(14,request.status);
		insertStatement.setString(15,request.options);
		
		// Source and destination come from the session parameter and are null when there is no
		// session.
		SessionInfo session=request.getParameter();
		insertStatement.setString(16,session!=null?session.getSource():null);
		insertStatement.setString(17,session!=null?session.getDestination():null);
		
		// The row is written before the command is checked, so an unsupported command throws after
		// the insert and queues nothing.
		insertStatement.execute();
		
		ResponseMessage response;
		// Command 3 is answered with a SubmitResponse and command 4 with a DeliverResponse; each
		// echoes the request's sequence.
		switch(request.command)
		{
			case 3:
				response=new SubmitResponse(request.sequence);
				break;
			case 4:
				response=new DeliverResponse(request.sequence);
				break;
			default:
				throw new SQLException("invalid request command(0x"+HexFormat.format(request.command)+")");
		}
		// The message id is the next packId value, formatted in hex.
		response.messageId=HexFormat.format(msgId.packId());
		pending.addElement(response);
	}
	private static void logDiscardedResponse(ResponseMessage response)
	{
		if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JRSMPConnection","processResponse").start().append("response(").appendValue(response.sequence).append(",0x").append(response.messageId).append(") was discarded !").flush();
	}
	public final void process(SimplePacket pdu) throws SQLException
	{
		if(DebugFlags.isEnabled(10977524091715583L)&&pdu!=null) SimpleLog.logPacket(pdu);
		// ControlMessage and DataMessage both go through insertRequest, and each queues one
		// response; SubmitResponse and DeliverResponse are only logged, and any other packet, or
		// null, is ignored.
		if((pdu instanceof ControlMessage))
		{
			ControlMessage submit=(ControlMessage)pdu;
			insertRequest(submit);
			if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JRSMPConnection","processSubmit").start().append("submit(").appendValue(submit.sequence).append(",0x").append(submit.tid).append(") was processed !").flush();
		}
		else if((pdu instanceof DataMessage))
		{
			DataMessage deliver=(DataMessage)pdu;
			insertRequest(deliver);
			if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JRSMPConnection","processDeliver").start().append("deliver(").appendValue(deliver.sequence).append(",0x").append(deliver.tid).append(") was processed !").flush();
		}
		else if((pdu instanceof SubmitResponse))
		{
			SubmitResponse response=(SubmitResponse)pdu;
			// Responses from the peer are not matched to stored rows; they are logged as
			// discarded.
			logDiscardedResponse(response);
			if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JRSMPConnection","processSubmitResponse").start().append("submit response(").appendValue(response.sequence).append(",0x").append(response.messageId).append(") was processed !").flush();
		}
		else if((pdu instanceof DeliverResponse))
		{
			DeliverResponse response=(DeliverResponse)pdu;
			logDiscardedResponse(response);
			if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JRSMPConnection","processDeliverResponse").start().append("deliver response(").appendValue(response.sequence).append(",0x").append(response.messageId).append(") was processed !").flush();
		}
	}
	public final void applyProperties(Properties properties)
	{
		super.applyProperties(properties);
		// Runs after super, so the adapter never sees this entry; it reports the queue's current
		// capacity, not its size.
		properties.put("packet capacity",Integer.toString(pending.capacity()));
	}
}
