/*
 * Models the SMIAS short-message submit command as a MessageHeader subclass whose SP, fee,
 * scheduling, addressing and message-body fields are public mutable state. encodeBody and
 * decodeBody move these fields to and from the wire form in one fixed order through the inherited
 * put and get helpers. writeExternal and readExternal copy the same fields for Java serialization
 * in their own parallel order. isValid checks field ranges and cross-field rules before deferring
 * to the header's own check, and dump prints each field in readable form. Callers fill the fields
 * directly, so count and length fields must be kept in step with their arrays by hand.
 */
package com.zalrelia.smias;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.j.mpcp.MpcpDataCoding;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * SMIAS接口 -- 短消息发送命令
 */
public final class SmiasSubmit extends MessageHeader
{
	
	/**
	 * SP ID.
	 */
	public String spId;
	
	/**
	 * 业务类型.
	 */
	public String serviceType;
	
	/**
	 * SMIAS.allowable FEE_TYPE
	 */
	static final byte FT_BILLING      = 0; // 计费
	/**
	 * isValid accepts only the range FT_BILLING to FT_SELF_CHARGE, 0 to 5, and dump gives each of
	 * these a label.
	 */
	static final byte FT_FREE         = 1; // 免费
	static final byte FT_EVERY_PIECE  = 2; // 点对点每次计费
	static final byte FT_MONTHLY      = 3; // 点对点包月收费
	static final byte FT_UPPER_LIMITE = 4; // 点对点封顶收费
	static final byte FT_SELF_CHARGE  = 5; // 点对点自行收费

	/**
	 * 付费类型.
	 */
	public byte feeType = FT_FREE;
	
	/**
	 * 信息费用.
	 */
	public int infoFee;

	/**
	 * 协议ID.
	 */
	public byte protocolId;

	/**
	 * 消息模式.
	 */
	public byte messageMode;
	
	/**
	 * 信息有效期限，16个字符或为空.
	 */
	public String validityPeriod;
	
	/**
	 * 发送消息日期-时刻，16个字符或为空.
	 */
	public String schedule;
	
	/**
	 * SMIAS.allowable FEE_USER_TYPE
	 */
	static final byte FUT_CHARGE_DESTINATION = 0; // 对目的地址收费
	/**
	 * isValid accepts only 0 to 3; dump labels each of these and prints any other value as
	 * reserved.
	 */
	static final byte FUT_CHARGE_SOURCE      = 1; // 对源地址收费
	static final byte FUT_CHARGE_SP          = 2; // 对SP帐号SP收费
	static final byte FUT_CHARGE_OTHERS      = 3; // 对其它帐号收费

	/**
	 * 收信用户-计费用户的标识类型.
	 */
	public byte feeUserType = FUT_CHARGE_SOURCE;
	
	/**
	 * 信息费用接信用户帐号.
	 */
	public String feeUser;
	
	/**
	 * 短消息发送用户.
	 */
	public String sourceAddress;

	/**
	 * 本条消息发送的用户数.
	 */
	public byte destinationCount;
	
	/**
	 * 收信用户的标识号
	 */
	public String[] destinationAddresses;
	
	/**
	 * 短消息编码格式
	 */
	public byte dataCoding;

	/**
	 * 短消息实际长度.
	 */
	public int smLength;
	
	/**
	 * 待发送的短消息正文.
	 */
	public byte[] shortMessage;
	
	/**
	 * Default constructor.
	 */
	public SmiasSubmit()
	{
		// Both constructors leave the body fields at their declared defaults: feeType FT_FREE,
		// feeUserType FUT_CHARGE_SOURCE, references null and numbers zero.
		super( 4, 0 );
	}

	/**
	 * Constructor from a header.
	 * @param hdr MessageHeader
	 */
	public SmiasSubmit( MessageHeader hdr )
	{
		// Header state comes from hdr through the MessageHeader constructor; the body fields stay
		// at their defaults until decodeBody or readExternal fills them.
		super( hdr );
	}
	
	/**
	 * Runs the header's finalize first, then drops every reference field declared in this class;
	 * primitive fields are left as they are.
	 */
	public final void finalize()
	{
		super.finalize();
		
		spId = null;
		serviceType = null;
		validityPeriod = null;
		schedule = null;
		feeUser = null;
		sourceAddress = null;
		
		destinationAddresses = null;
		shortMessage = null;
	}

	/**
	 * Is valid packet ?
	 *
	 * @return boolean
	 */
	public final boolean isValid()
	{
		// Checks run in field order and stop at the first failure, which returns false and logs a
		// one-line reason only when the debug flag is set; null strings skip their length checks.
		// Priority must lie in 0 to 9.
		if( priority < 0 || priority > 9 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid priority_level !" ).print();
			}
			return( false );
		}
		
		if( serviceType != null && serviceType.length() > 10 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"service_type length exceed !" ).print();
			}
			return( false );
		}
		
		if( feeUserType < FUT_CHARGE_DESTINATION || feeUserType > FUT_CHARGE_OTHERS )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid fee_user_type !" ).print();
			}
			return( false );
		}
		
		// feeUser must be absent when the source or the SP is charged, and non-empty when another
		// account is charged; charging the destination accepts either. Example: feeUserType 3 with
		// an empty feeUser fails at the next check.
		if( (feeUserType == FUT_CHARGE_SOURCE || feeUserType == FUT_CHARGE_SP) && feeUser != null )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"fee_user is not null !" ).print();
			}
			return( false );
		}
		
		if( feeUserType == FUT_CHARGE_OTHERS )
		{
			if( feeUser == null || feeUser.length() == 0 )
			{
				if( DebugFlags.isEnabled( 10133099161583648L ) )
				{
					SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
						"null fee_user !" ).print();
				}
				return( false );
			}
		}
		
		// Applies to every fee user type, so a 22-character feeUser under type 0 also fails.
		if( feeUser != null && feeUser.length() > 21 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"fee_user length exceed !" ).print();
			}
			return( false );
		}
		
		if( spId != null && spId.length() > 6 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"sp_id length exceed !" ).print();
			}
			return( false );
		}
		
		if( feeType < FT_BILLING || feeType > FT_SELF_CHARGE )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid fee_type !" ).print();
			}
			return( false );
		}
		
		// infoFee must be 0 to 999999, at most six decimal digits; 1000000 fails.
		if( infoFee < 0 || infoFee > 999999 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"info_fee exceed !" ).print();
			}
			return( false );
		}
		
		// Null, empty, or exactly 16 characters pass; a 15-character value fails. The schedule
		// check below keeps the same rule.
		if( validityPeriod != null && validityPeriod.length() != 16 && validityPeriod.length() != 0 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid validity_period !" ).print();
			}
			return( false );
		}
		
		if( schedule != null && schedule.length() != 16 && schedule.length() != 0 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid schedule !" ).print();
			}
			return( false );
		}
		
		if( sourceAddress != null && sourceAddress.length() > 20 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"source_address length exceed !" ).print();
			}
			return( false );
		}
		
		// At least one destination is needed, and the next check requires the array length to
		// equal destinationCount, so changing one without the other fails.
		if( destinationCount <= 0 || destinationCount >= 256 )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid count_of_destination or too much " +
					"count_of_destination !" ).print();
			}
			return( false );
		}
		
		if( destinationAddresses == null || destinationAddresses.length != destinationCount )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"null destination_address or not according " +
					"to count_of_destination !" ).print();
			}
			return( false );
		}
		
		// Null entries pass; only non-null addresses longer than 20 characters fail.
		for( int i = 0; i < destinationCount; i++ )
		{
			if( destinationAddresses[i] != null && destinationAddresses[i].length() > 20 )
			{
				if( DebugFlags.isEnabled( 10133099161583648L ) )
				{
					SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
						"destination_address length exceed !" ).print();
				}
				return( false );
			}
		}
		
		// Only codings 0, 3, 4, 8 and 15 are accepted; any other value fails before the length
		// check.
		if( dataCoding != 0 &&
			dataCoding != 3 &&
			dataCoding != 4 &&
			dataCoding != 8 &&
			dataCoding != 15)
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"data_coding not defined in SMIAS !" ).print();
			}
			return( false );
		}
		
		// The upper limit is 160 for coding 0 and 140 for codings 8 and 15. Codings 3 and 4 only
		// need a length of 1 to 255. Example: coding 8 with 141 bytes fails.
		if( smLength <= 0 || smLength > 255 ||
			(dataCoding == 0 && smLength > 160) ||
			( (dataCoding == 8 || dataCoding == 15)
			&& smLength > 140) )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid sm_length !" ).print();
			}
			return( false );
		}
		
		// shortMessage must hold exactly smLength bytes; a 10-byte array with smLength 12 fails.
		if( shortMessage == null || shortMessage.length != smLength )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASSubmit", "isValid" ).append( 
					"invalid short_message !" ).print();
			}
			return( false );
		}
		
		// Every body rule has passed, so the result is the header's own check.
		return( super.isValid() );
	}
	
	/**
	 * On encodeBody packet.
	 *
	 * @exception ProtocolException
	 */
	public final void encodeBody() throws ProtocolException
	{
		// Field order here must match decodeBody exactly, since the reader takes fields by
		// position with no tags.
		putString( spId );				// sp_id[6]
		putString( serviceType );		// service_type[10]
		putByte( feeType );			// fee_type
		putInt( infoFee );			// info_fee
		putByte( protocolId );		// protocol_id
		putByte( messageMode );		// message_mode
		
		// priority is inherited from the header but is written in the body, between message_mode
		// and validity_period.
		putUnsignedByte( priority );		// priority_level
		
		putString( validityPeriod );	// validity_period[16]
		putString( schedule );			// schedule[16]
		
		putByte( feeUserType );		// fee_user_type
		putString( feeUser );			// fee_user[21]
		putString( sourceAddress );		// source_address
		
		// Only the first destinationCount entries are written, so the array must hold at least
		// that many.
		putByte( destinationCount );	// count_of_destination
		
		// destination addresses are written from the last to the first
		for( int i = destinationCount; i > 0; i-- )
		{
			putString( destinationAddresses[i - 1] );	// destination_address
		}
		
		putByte( dataCoding );		// data_coding
		
		// smLength is written as the length byte apart from shortMessage itself; isValid's length
		// match is what keeps the two consistent on the wire.
		putUnsignedByte( smLength );			// sm_length
		
		putBytes( shortMessage );		// short_message

		// A zero byte follows the message, and decodeBody rejects any other value in that
		// position.
		putUnsignedByte( 0 );			// end		
	}
	
	/**
	 * On decodeBody packet.
	 *
	 * @exception ProtocolException
	 */
	public final void decodeBody() throws ProtocolException
	{
		spId = getString();				// sp_id[6]
		serviceType = getString();		// service_type[10]
		feeType = getByte();			// fee_type
		infoFee = getInt();			// info_fee
		protocolId = getByte();		// protocol_id
		messageMode = getByte();		// message_mode
		
		priority = getUnsignedByte();	// priority_level
		
		validityPeriod = getString();	// validity_period[16]
		schedule = getString();			// schedule[16]

		feeUserType = getByte();		// fee_user_type
		feeUser = getString();			// fee_user[21]
		sourceAddress = getString();	// source_address
		
		// getByte yields a signed byte, so a wire count above 127 reads as negative and is
		// rejected below; for example 200 reads as -56.
		destinationCount = getByte();	// count_of_destination
		
		if( destinationCount < 0 )
		{
			throw new ProtocolException( "invalid count_of_destination(" + destinationCount + ")" );
		}
		
		// A count of 0 gives an empty array, and no addresses are read.
		destinationAddresses = new String[destinationCount];
		
		for( int i = 0; i < destinationCount; i++ )
		{
			destinationAddresses[i] = getString();	// destination_address
		}
		
		dataCoding = getByte();		// data_coding
		
		smLength = getUnsignedByte();		// sm_length
		
		// Exactly smLength bytes are taken as the message before the trailing byte is read.
		shortMessage = getBytes( smLength );	// short_message

		byte b;
		// The byte after the message must be the zero written by encodeBody; any other value
		// aborts decoding with a ProtocolException.
		if( (b = getByte()) != 0 )
		{
			throw new ProtocolException( "invalid end(" + b + ") of short message" );
		}
	}
	
	/**
	 * Writes the contents of the receiver to the
	 * given output stream.
	 *
	 * @param   out stream to write into.
	 * @exception IOException For I/O errors.
	 */
	@Override
	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		// Header fields go first, then body fields in an order that readExternal must mirror read
		// for read. Unlike encodeBody, no trailing byte is written and destinations keep their
		// array order.
		super.writeExternal( out );
		
		ObjectWriter.write( out, spId );
		ObjectWriter.write( out, serviceType );
		out.writeByte( feeType );
		out.writeInt( infoFee );
		out.writeByte( protocolId );
		out.writeByte( messageMode );
		ObjectWriter.write( out, validityPeriod );
		ObjectWriter.write( out, schedule );
		out.writeByte( feeUserType );
		ObjectWriter.write( out, feeUser );
		ObjectWriter.write( out, sourceAddress );

		out.writeByte( destinationCount );

		// The real array length is stored apart from destinationCount, so a null array is stored
		// as length 0 and the two stored values may differ.
		int len = (destinationAddresses != null) ? destinationAddresses.length : 0;

		out.writeInt( len );

		for( int i = 0; i < len; i++ )
		{
			ObjectWriter.write( out, destinationAddresses[i] );
		}
		
		out.writeByte( dataCoding );
		out.writeInt( smLength );
		ObjectWriter.write( out, shortMessage );
	}

	/**
	 * Reads the contents of the receiver to the
	 * given input stream.
	 *
	 * @param   in stream to read from.
	 * @exception IOException For I/O errors.
	 */
	@Override
	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );

		spId = (String)SerialUtil.readSerialized( in );
		serviceType = (String)SerialUtil.readSerialized( in );
		feeType = in.readByte();
		infoFee = in.readInt();
		protocolId = in.readByte();
		messageMode = in.readByte();
		validityPeriod = (String)SerialUtil.readSerialized( in );
		schedule = (String)SerialUtil.readSerialized( in );
		feeUserType = in.readByte();
		feeUser = (String)SerialUtil.readSerialized( in );
		sourceAddress = (String)SerialUtil.readSerialized( in );

		// destinationCount and the array length are read back as two separate values, matching
		// writeExternal.
		destinationCount = in.readByte();

		int len = in.readInt();

		// With a stored length of 0, the array field is not assigned and keeps whatever value it
		// already had.
		if( len > 0 )
		{
			destinationAddresses = new String[len];
		}

		for( int i = 0; i < len; i++ )
		{
			destinationAddresses[i] = (String)SerialUtil.readSerialized( in );
		}
		
		dataCoding = in.readByte();
		smLength = in.readInt();
		shortMessage = (byte[])SerialUtil.readSerialized( in );
	}
	
	/**
	 * Dump packet.
	 *
	 * @param pw PrintWriter
	 */
	public final void dump( PrintWriter pw )
	{
		// The whole dump is built in one buffer and printed with a single call, so nothing reaches
		// pw until every field is formatted.
		StringBuffer sb = new StringBuffer();

		sb.append( "SMIASSubmit.dump : show parameters !" ).append( Constants.NEWLINE );

		sb.append( "\tsp_id = \"" ).append( spId ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tservice_type = \"" ).append( serviceType ).append( "\"" ).append( Constants.NEWLINE );
		
		// fee_type prints in decimal with a label, while fee_user_type below prints in hex; values
		// outside the declared constants show as reserved.
		sb.append( "\tfee_type = " ).append( feeType ).append( " (" );			// fee_type
		switch( feeType )
		{
			case FT_BILLING:
				sb.append( "billing" );
				break;
			case FT_FREE:
				sb.append( "free" );
				break;
			case FT_EVERY_PIECE:
				sb.append( "every piece" );
				break;
			case FT_MONTHLY:
				sb.append( "monthly payment" );
				break;
			case FT_UPPER_LIMITE:
				sb.append( "upper limited" );
				break;
			case FT_SELF_CHARGE:
				sb.append( "self charge" );
				break;
			default:
				sb.append( "reserved" );
		}
		sb.append( ")" ).append( Constants.NEWLINE );

		sb.append( "\tinfo_fee = " ).append( infoFee ).append( Constants.NEWLINE );
		sb.append( "\tprotocol_id = 0x" ).append( HexFormat.toHex( protocolId ) ).append( Constants.NEWLINE );
		sb.append( "\tmessage_mode = 0x" ).append( HexFormat.toHex( messageMode ) ).append( Constants.NEWLINE );
		sb.append( "\tvalidity_period = \"" ).append( validityPeriod ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tschedule = \"" ).append( schedule ).append( "\"" ).append( Constants.NEWLINE );
		
		sb.append( "\tfee_user_type = 0x" ).append( HexFormat.toHex( feeUserType ) ).append( " (" );
		switch( feeUserType )
		{
			case FUT_CHARGE_DESTINATION:
				sb.append( "charge destination" );
				break;
			case FUT_CHARGE_SOURCE:
				sb.append( "charge source" );
				break;
			case FUT_CHARGE_SP:
				sb.append( "charge SP" );
				break;
			case FUT_CHARGE_OTHERS:
				sb.append( "charge others" );
				break;
			default:
				sb.append( "reserved" );
		}
		sb.append( ")" ).append( Constants.NEWLINE );
		
		sb.append( "\tfee_user = \"" ).append( feeUser ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tsource_address = \"" ).append( sourceAddress ).append( "\"" ).append( Constants.NEWLINE );

		sb.append( "\tcount_of_destination = " ).append( destinationCount ).append( Constants.NEWLINE );
		
		// The loop runs to destinationCount rather than to the array length, so it expects the
		// array to hold at least that many entries.
		for( int i = 0; i < destinationCount; i++ )
		{
			sb.append( "\tdestination_address[" ).append( i ).append( "] = \"" ).append( destinationAddresses[i] ).append( "\"" ).append( Constants.NEWLINE );
		}
		
		sb.append( "\tdata_coding = " ).append( dataCoding ).append( " (" )
			.append( MpcpDataCoding.encodingName( dataCoding ) ).append( ")" ).append( Constants.NEWLINE );
		
		sb.append( "\tsm_length = " ).append( smLength ).append( Constants.NEWLINE );
		
		// The message body is shown as hex, whatever the data coding.
		sb.append( "\tshort_message = 0x" ).append( HexFormat.toHex( shortMessage ) ).append( Constants.NEWLINE );

		pw.print( sb.toString() );
	}

}
