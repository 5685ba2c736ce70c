package com.zalrelia.ftp.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One buffer serves all copies, so a copier must not run two copies at once.
 */
public final class StreamCopier {
	private byte[] buffer = null;	
	
	// constructor
	public StreamCopier() {
		buffer = new byte[1024];
	}
	
	// release resources
	public final void finalize() {
		buffer = null;
	}

	// copy stream to socket
	public final void copyToSocket(InputStream is, Socket sock, TransferMode transferType) throws IOException {
		/* get output stream */
		OutputStream os = transferType.openOutput(sock);

		/* read data and write to socket output */ 
		int nRead = 0;
		// Copies until end of stream. Only the stream from the transfer mode is closed, and the
		// caller still owns the source stream.
		while ((nRead = is.read(buffer)) > 0)
			os.write(buffer, 0, nRead);

		/* close the socket output */
		os.close();
	}	
	
	// copy stream from socket
	public final void copyFromSocket(Socket sock, OutputStream os, TransferMode transferType) throws IOException {
		/* get input stream */
		InputStream is = transferType.openInput(sock);

		/* read data from socket input and write to output */ 
		int nRead = 0;
		// Same loop in the other direction. The destination stream stays open for the caller.
		while ((nRead = is.read(buffer, 0, buffer.length)) > 0)
			os.write(buffer, 0, nRead);

		/* close the socket input */
		is.close();
	}	
}
