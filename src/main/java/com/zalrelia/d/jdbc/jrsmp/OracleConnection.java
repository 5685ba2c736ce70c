/*
 * Maps message packets to and from table rows. readRecord fills a message from the current row of
 * the inherited resultSet, and writeRecord binds a message to the named statement InsertStatement
 * and adds it to the batch. The body column is handled the same way in both directions, by
 * database type and charset. Multipart content of reply messages and some long message lists is
 * kept as files in a subdirectory of the inherited directory, named by a token stored in the row.
 * Any failure leaves either method as the original exception, through rethrow.
 */
package com.zalrelia.d.jdbc.jrsmp;

import com.zalrelia.TokenGenerator;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.codec.CharsetConverter;
import com.zalrelia.multipart.MultipartKeeper;
import com.zalrelia.multipart.MultipartLoader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.MessagePacket;
import com.zalrelia.packet.smil.ReplyMessage;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CHAR;

/**
 * Message store that reads and writes message records, with Oracle specific content handling.
 */

public class OracleConnection
extends DbStore
{
	public OracleConnection()
	{
		super();		
	}
	/**
	 * Reads columns 2 to 18 of the current row, each one position past writeRecord's parameter for
	 * the same field; column 14, which holds the negated sequence, is not read.
	 */
	protected void readRecord(MessagePacket message)
	{
		int i;
		try
		{
			message.tid=resultSet.getString(2);
			message.lid=resultSet.getString(4);
			message.cid=resultSet.getString(3);
			message.registers=resultSet.getInt(5);
			message.serviceId=resultSet.getString(6);
			message.otherPeer=resultSet.getString(7);
			message.actType=resultSet.getInt(8);
			message.actCode=resultSet.getInt(9);
			message.sourcePeer=resultSet.getString(10);
			if(message.sourcePeer!=null&&message.sourcePeer.length()>0) message.sourcePeer=message.sourcePeer.trim();
			
			String destinations,destination;
			if((destinations=resultSet.getString(11))!=null&&destinations.length()>0)
			{
				i=0;
				// Splits on commas and trims each token, so "a, b" gives {"a","b"};
				// StringTokenizer skips empty tokens, so "a,,b" also gives two entries. A null or
				// empty column leaves destinationPeers unset.
				StringTokenizer tokenizer=new StringTokenizer(destinations,",");
				message.destinationPeers=new String[tokenizer.countTokens()];
				while(i<message.destinationPeers.length&&tokenizer.hasMoreElements())
				{
					if((destination=(String)tokenizer.nextElement())!=null&&destination.length()>0) destination=destination.trim();
					message.destinationPeers[i]=destination;
					i++;
				}
			}
			
			// When the URL is not Oracle, the body column is decoded with the adapter charset. For
			// Oracle, encoding type 1 decodes the raw bytes as gb2312 and any other type reads an
			// Oracle CHAR, mirroring writeRecord.
			if(!DbTypeUtil.isOracle(getUrl()))
			{
				message.subject=CharsetConverter.toText(resultSet.getBytes(12),getDriver());
			}
			else
			{
				switch(DbEncodings.getEncodingType(getDriver()))
				{
					case 1:
						message.subject=CharsetConverter.toText(resultSet.getBytes(12),"gb2312");
						break;
					default:
						CHAR content=((OracleResultSet)resultSet).getCHAR(12);
						message.subject=content!=null?content.stringValue():null;
				}
			}
			
			String uuid;
			File mdir;
			// && binds tighter than ||, so a ReplyMessage always qualifies, while a
			// LongMessageList needs the low four bits of registers clear: 0x10 qualifies and 0x11
			// does not.
			if((message instanceof ReplyMessage)||(message instanceof LongMessageList)&&(message.registers&0xf)==0)
				if((uuid=resultSet.getString(13))!=null
						&&uuid.length()>0
						&&(mdir=new File(directory,uuid)).exists()
						&&mdir.isDirectory()) message.multipart=MultipartLoader.loadDirectory(mdir);
			
			message.status=resultSet.getString(15);
			message.options=resultSet.getString(16);
			
			String srcAddr,dstAddr;
			SessionInfo session;
			// A session is created only when an address is present, so a row with both address
			// columns empty leaves the parameter as it was.
			if((srcAddr=resultSet.getString(17))!=null
					&&srcAddr.length()>0)
			{
				if((session=message.getParameter())==null)
				{
					session=new SessionInfo();
					message.setParameter(session);
				}
				session.addDestination(srcAddr);
			}
			if((dstAddr=resultSet.getString(18))!=null
					&&dstAddr.length()>0)
			{
				if((session=message.getParameter())==null)
				{
					session=new SessionInfo();
					message.setParameter(session);
				}
				session.addDestination(dstAddr);
			}
		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}
	protected void writeRecord(MessagePacket message)
	{
		int i;
		PreparedStatement insertStatement;
		try
		{
			// The prepared statement must already be stored as InsertStatement, for example by
			// loadStatements; each call binds seventeen parameters and adds one row, which runs
			// only when the batch is executed.
			if((insertStatement=(PreparedStatement)getStatement("InsertStatement"))==null) throw new SQLException("fail to get insert statement");
			// Locks the same statement object that JdbcConnection's addBatch and executeBatch
			// lock, so concurrent writers cannot mix parameter sets.
			synchronized(insertStatement)
			{
				insertStatement.setString(1,message.tid);
				insertStatement.setString(2,message.cid);
				insertStatement.setString(3,message.lid);
				insertStatement.setInt(4,message.registers);
				insertStatement.setString(5,message.serviceId);
				insertStatement.setString(6,message.otherPeer);
				insertStatement.setInt(7,message.actType);
				insertStatement.setInt(8,message.actCode);
				
				insertStatement.setString(9,message.sourcePeer);
				if(message.destinationPeers!=null&&message.destinationPeers.length>0)
				{
					StringBuffer destinations=new StringBuffer();
					if(message.destinationPeers!=null)
					{
						for(i=0;i<message.destinationPeers.length;i++)
						{
							destinations.append(message.destinationPeers[i]);
							if(i<(message.destinationPeers.length-1)) destinations.append(',');
						}
					}
					insertStatement.setString(10,destinations.toString());
				}
				else
				{
					insertStatement.setString(10,null);
				}
				
				if(message.subject!=null&&message.subject.length()>0)
				{
					if(!DbTypeUtil.isOracle(getUrl()))
					{
						insertStatement.setBytes(11,CharsetConverter.toBytes(message.subject,getDriver()));
					}
					else
					{
						switch(DbEncodings.getEncodingType(getDriver()))
						{
							case 1:
								insertStatement.setBytes(11,CharsetConverter.toBytes(message.subject,"gb2312"));
								break;
							default:
								// Other Oracle encoding types bind an Oracle CHAR in the character
								// set mapped from the adapter charset.
								CHAR content=new CHAR(message.subject,DbEncodings.getCharacterSet(getDriver()));
								((OraclePreparedStatement)insertStatement).setCHAR(11,content);
						}
					}
				}
				else insertStatement.setString(11,null);
				
				File mdir;
				String multipartKey=null;
				if(((message instanceof ReplyMessage)
						||(message instanceof LongMessageList)
						&&(message.registers&0xf)==0)
						&&message.multipart!=null)
				{
					// Each stored multipart gets a fresh token as its directory name under
					// directory, and the token goes into the row so readRecord can find the files.
					multipartKey=TokenGenerator.generate(false);
					if((mdir=new File(directory,multipartKey)).mkdir()) MultipartKeeper.keepMultipart(mdir,message.multipart);
				}
				insertStatement.setString(12,multipartKey);
				
				// The sequence is stored negated, so 42 becomes -42.
				insertStatement.setInt(13,-message.sequence);
				insertStatement.setString(14,message.status);
				insertStatement.setString(15,message.options);
				SessionInfo session=message.getParameter();
				insertStatement.setString(16,session!=null?session.getSource():null);
				insertStatement.setString(17,session!=null?session.getDestination():null);				
				insertStatement.addBatch();
			}
		}
		catch(Throwable e)
		{
			throw rethrow(e);
		}
	}
	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
