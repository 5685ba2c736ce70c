/*
 * Maps MessageRecord objects to and from rows of the message table over JDBC. loadRecord copies
 * the current row of the inherited resultSet into a record. insertPacket binds a record to the
 * shared statement named "InsertStatement" and queues it with addBatch. Both choose how to handle
 * the content column's bytes from whether the URL is Oracle and from the driver's encoding type,
 * then pass the text through ByteCodec with the record's coding. Failures in either method are
 * rethrown unchanged by sneakyThrow.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.codec.ByteCodec;
import com.zalrelia.codec.CharsetConverter;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.ssmp.MessageRecord;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CHAR;

public final class JdbcMessageDao extends PacketDao
{

    public JdbcMessageDao()
    {
        super();
    }
    
    /**
     * Fills message from the current row of resultSet. Any failure, checked or not,
     * is rethrown unchecked.
     */
    protected final void loadRecord(MessageRecord message)
    {
        // Indices follow the column order that createTableSql writes, with sid at 1, so cid is
        // column 3 and lid is column 4. Neither sid nor result (column 14) is read here.
        try {
            //tid;
            message.tid = resultSet.getString(2);
            //lid
            message.lid = resultSet.getString(4);
            //cid;
            message.cid = resultSet.getString(3);
            //registers;
            message.registers = resultSet.getInt(5);
            //serviceID;
            message.serviceId = resultSet.getString(6);
            //otherPeer;
            message.otherPeer = resultSet.getString(7);
            //actType;
            message.actType = resultSet.getInt(8);
            //actCode;
            message.actCode = resultSet.getInt(9);
            //sourcePeer;
            message.sourcePeer = resultSet.getString(10);
            // Only sourcePeer is trimmed; the other strings keep any padding the driver returns.
            if (message.sourcePeer!=null && message.sourcePeer.length()>0) { message.sourcePeer = message.sourcePeer.trim(); }
            //destinationPeers;
            String t=resultSet.getString(11);
            // A null or empty column leaves destinationPeers as it was. StringTokenizer drops
            // empty tokens and each token is trimmed, so " p1 ,,p2" gives a count of 2 and the
            // array {"p1","p2"}.
            if (t!=null && t.length()>0)
            {
                StringTokenizer ts=new StringTokenizer(t,",");
                int count = ts.countTokens();
                message.destinationPeers = new String[count];
                for (int i = 0; i < count; i++)
                {
                    // count was taken from this same tokenizer, so tokens run out only after the
                    // last index.
                    if (!ts.hasMoreElements()) { break; }
                    t = (String)ts.nextElement(); 
                    if (t!=null && t.length()>0) { t = t.trim(); }
                    message.destinationPeers[i] = t;
                }			
            }
            //coding;
            message.coding = resultSet.getInt(12);
            //content;
            String content=null;
            // On Oracle, encoding type 1 reads the bytes as gb2312 and any other type reads an
            // Oracle CHAR. Other databases convert the bytes with the string getDriver() returns.
            // insertPacket takes the same branches in the write direction, so the two must change
            // together to keep rows readable.
            if (DbTypeUtil.isOracle(super.getUrl()))
            {
                switch (DbEncodings.getEncodingType(super.getDriver()))
                {
                    default:
                        CHAR values = ((OracleResultSet)resultSet).getCHAR(13);
                        if (values != null) { content = values.stringValue(); }
                        break;
                    case 1:
                        content = CharsetConverter.toText(resultSet.getBytes(13), "gb2312");
                        break;
                }
            }
            else
            {
                content = CharsetConverter.toText(resultSet.getBytes(13), super.getDriver());
            }

            // Null or empty text leaves message.content unchanged instead of decoding.
            if (content!=null && content.length()>0)
            {
                message.content = ByteCodec.decode(message.coding, content);
            }
            //status;
            message.status     = resultSet.getString(15);
            //options;
            message.options    = resultSet.getString(16);
            //source;
            String source      = resultSet.getString(17);
            if (source!=null && source.length()>0) 
            {
                // Source and destination share one SessionInfo, created only when a value is
                // present. Source is added first, and insertPacket reads both back through
                // getSource and getDestination.
                SessionInfo session = message.getParameter();
                if (session==null)
                {
                    session = new SessionInfo();		                
                    message.setParameter(session);
                }
                session.add(source);
            }
            //destination;
            String destination = resultSet.getString(18);
            if (destination!=null && destination.length()>0) 
            {
                SessionInfo session = message.getParameter();
                if (session==null)
                {
                    session = new SessionInfo();
                    message.setParameter(session);
                }
                session.add(destination);
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        } 		
    }

    protected final void insertPacket(MessageRecord message)
    {
        try 
        {		
            PreparedStatement pstmtInsertPacket=null;
            // A missing statement becomes an SQLException, which the catch below passes on
            // unwrapped.
            if ((pstmtInsertPacket=(PreparedStatement)getStatement("InsertStatement")) == null)
            {
                throw new SQLException("fail to get insert statement");
            }

            // The statement is shared, so every parameter and the addBatch call happen under its
            // lock. Without the lock, concurrent callers could mix two messages into one queued
            // row.
            synchronized (pstmtInsertPacket)
            {
                //tid
                pstmtInsertPacket.setString(1, message.tid);
                //cid
                pstmtInsertPacket.setString(2, message.cid);
                //lid
                pstmtInsertPacket.setString(3, message.lid);
                //registers
                pstmtInsertPacket.setInt(4, message.registers);
                //serviceID
                pstmtInsertPacket.setString(5, message.serviceId);
                //otherPeer
                pstmtInsertPacket.setString(6, message.otherPeer);
                //actType
                pstmtInsertPacket.setInt(7, message.actType);
                //actCode
                pstmtInsertPacket.setInt(8, message.actCode);
                //sourcePeer
                pstmtInsertPacket.setString(9, message.sourcePeer);
                //destinationPeers
                if (message.destinationPeers!=null && message.destinationPeers.length>0)
                {
                    // Joins the peers with commas, the reverse of loadRecord's split: {"p1","p2"}
                    // becomes "p1,p2".
                    StringBuffer dest=new StringBuffer();
                    for (int x=0; message.destinationPeers!=null && x<message.destinationPeers.length; x++)
                    {
                        dest.append(message.destinationPeers[x]);
                        if (x < message.destinationPeers.length - 1)
                        {
                            dest.append(',');
                        }
                    }			    
                    pstmtInsertPacket.setString(10, dest.toString());				
                }
                else
                {
                    pstmtInsertPacket.setString(10, null);					
                }
                //coding
                pstmtInsertPacket.setInt(11, message.coding);
                // content...
                {
                    String content=null;
                    // Content is first encoded by ByteCodec under coding; a null or empty result
                    // is bound as SQL NULL.
                    if ((content=ByteCodec.encode(message.coding, message.content))!=null && content.length()>0)
                    {						
                        if (DbTypeUtil.isOracle(super.getUrl()))
                        {
                            switch (DbEncodings.getEncodingType(super.getDriver()))
                            {
                                default:	
                                    CHAR cont = new CHAR(content, DbEncodings.getCharacterSet(super.getDriver()));					
                                    ((OraclePreparedStatement)pstmtInsertPacket).setCHAR(12, cont);					
                                    break;
                                case 1:
                                    pstmtInsertPacket.setBytes(12, CharsetConverter.toBytes(content, "gb2312"));
                                    break;
                            }
                        }
                        else
                        {
                            pstmtInsertPacket.setBytes(12, CharsetConverter.toBytes(content, super.getDriver()));
                        }			
                    }
                    else
                    {
                        pstmtInsertPacket.setString(12, null);
                    }
                }
                //result
                pstmtInsertPacket.setInt(13, -message.sequence);
                //status
                pstmtInsertPacket.setString(14, message.status);
                //options
                pstmtInsertPacket.setString(15, message.options);
                //session;
                SessionInfo session=message.getParameter();
                //source
                pstmtInsertPacket.setString(16, session!=null?session.getSource():null);
                //destination
                pstmtInsertPacket.setString(17, session!=null?session.getDestination():null);

                // Only queues the row; nothing in this class executes the batch.
                pstmtInsertPacket.addBatch();
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at each call and the cast is erased, so the original
        // Throwable, checked or not, is thrown as is. The return type only lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
    
}
