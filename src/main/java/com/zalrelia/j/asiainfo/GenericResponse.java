/*
 * Represents a command response whose text form is a status line. onDecoded renders status as
 * "-OK" or "-ERR <status> <name>", and onEncoded parses such text back into space-separated
 * arguments and a numeric status. writeExternal and readExternal carry the status and the
 * arguments in the same order, and dump prints them.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.IntParser;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.http.util.AddressCharacters;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public
class GenericResponse extends Packet {
	public int status;
	public String[] arguments;

	public GenericResponse() {
		super(128, 0);
	}

	public GenericResponse(int type, int sequence) {
		super(type, sequence);
	}

	public GenericResponse(Packet req) {
		super(req);
	}

	public void finalize() {
		super.finalize();
		this.arguments = null;
	}

	/**
	 * Status 0 alone yields "-OK". Any other value, say 5, yields "-ERR 5 " plus the name from
	 * StatusCodes. Both forms end with two CRLF pairs, so the text closes with a blank line.
	 */
	public void onDecoded() throws ProtocolException {
		StringBuffer buf = new StringBuffer();
		if( this.status == 0 )
			buf.append("-OK");
		else
			buf.append("-ERR ").append(this.status).append(' ').append(StatusCodes.getStatusName(this.status));
		buf.append(LineSeparator.crlf).append(LineSeparator.crlf);
		setText(buf.toString());
	}

	public void onEncoded() throws ProtocolException {
		String str = this.readText();
		if( str == null || str.length() == 0 ) throw new ProtocolException("invalid command response");
		// Every token is kept in arguments, including the leading marker, which is why dump starts
		// from index 1.
		this.arguments = AddressCharacters.split(str, " ");
		if( this.arguments == null || this.arguments.length < 1 ) throw new ProtocolException("fail to separate response");
		if( this.arguments[0].equals("-OK") )
			this.status = 0;
		else if( this.arguments[0].equals("-ERR") ) {
			// A bare "-ERR" with no code token gets status 100. With a second token, that token is
			// parsed, so "-ERR 7 ..." gives 7.
			this.status = 100;
			if( this.arguments.length > 1 ) this.status = IntParser.parseInt(this.arguments[1]);
		} else
			throw new ProtocolException("invalid command response(" + this.arguments[0] + ")");
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(this.status);
		int count = (this.arguments != null) ? this.arguments.length : 0;
		out.writeInt(count);
		for( int i = 0; i < count; i++ )
			ObjectWriter.writeObject(out, this.arguments[i]);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.status = in.readInt();
		int count = 0;
		// A count of zero or less leaves arguments as it was instead of clearing it.
		if( (count = in.readInt()) > 0 ) {
			this.arguments = new String[count];
			for( int i = 0; i < this.arguments.length; i++ )
				this.arguments[i] = (String) SerialUtil.readSerialized(in);
		}
	}

	public void dump(PrintWriter out) {
		StringBuffer buf = new StringBuffer();
		buf.append("AsiainfoResponse.dump : show parameters !").append(Constants.NEWLINE);
		buf.append("\tstatus = ").append(this.status).append(" (").append(StatusCodes.getStatusName(this.status)).append(")").append(Constants.NEWLINE);
		for( int i = 1; this.arguments != null && i < this.arguments.length; i++ )
			buf.append("\targument[").append(i).append("] = ").append("\"").append(this.arguments[i]).append("\"").append(Constants.NEWLINE);
		out.print(buf.toString());
	}
}
