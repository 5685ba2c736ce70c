/*
 * Holds per-session state for an FTP data connection: the owning FtpSession, the peer address and
 * port, an optional listening socket, and a StreamCopier with the current transfer mode.
 * getDataSocket uses mode to choose how the data link is made: 0 dials address:port, and 1 accepts
 * on the socket opened by openServerSocket, which must be called first. shutdown closes that
 * listening socket after the base shutdown.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.process.ControllableThread;

import java.net.ServerSocket;
import java.net.Socket;

public class FtpSessionThread extends ControllableThread {
	protected FtpSession host = null;				// host session
	
	protected String address = null;				// host address
	protected int port = 0;							// host port
	
	/**
	 * Set only by openServerSocket and cleared by closeServerSocket; mode 1 depends on it.
	 */
	private ServerSocket serverSocket = null;		
	
	protected StreamCopier copier = null;			// stream copier
	/**
	 * Starts as ASCII until setTransferType replaces it.
	 */
	protected TransferMode transferType = null;		// transfer type

	// constructor
	public FtpSessionThread(FtpSession host) {
		this.host = host;
		
		copier = new StreamCopier();
		transferType = new AsciiTransferMode();
	}

	// === base resources handle =============================================
	// release resources
	public void finalize() {
		super.finalize();
		
		host = null;
		address = null;
		serverSocket = null;
		copier = null;
		transferType = null;
	}

	
	// === public =============================================================
	// set transfer mode
	private int mode = 0;
	/**
	 * 0 dials out to address:port and 1 accepts on the listening socket; any other value makes
	 * getDataSocket log and return null.
	 */
	protected final void setMode(int mode) {
		this.mode = mode;	
	}
	
	// set trnasfer type
	protected final void setTransferType(char type) {
		// Only A/a and I/i are recognised; any other letter leaves the current mode unchanged.
		if (type == 'A' || type == 'a')
				transferType = new AsciiTransferMode();
		else if (type == 'I' || type == 'i')
			transferType = new BinaryTransferMode();
		}	
	
	// open server port
	protected final int openServerSocket() {
		try {
			/* create server socket and configure it */
			serverSocket = new ServerSocket(0);
			// Port 0 lets the system pick a free port, which is returned to the caller. The 5000
			// ms timeout makes accept in getDataSocket throw after 5 seconds, which is caught
			// there and yields null.
			serverSocket.setSoTimeout(5000);
			
			return serverSocket.getLocalPort();
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("FTPSessionThread", getName(), "open").appendException(ex, false).write();	// Log !
			
			// -1 signals failure because no real port is negative.
			return -1;
		}
	}	

	// close server port
	protected final void closeServerSocket() {
		try {
			/* close server socket and clear record */
			if (serverSocket != null) {
				serverSocket.close();
				// Cleared so a later call, such as the one from shutdown, does nothing.
				serverSocket = null;
			}
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("FTPSessionThread", getName(), "close").appendException(ex, false).write();	// Log !
		}
	}	
	
	// get host or local data session
	protected final Socket getDataSocket() {
		try {
			/* get data socket */
			if (mode == 0) {
				// Accepts ports 1 to 65534; the default 0 means no port was set.
				if (port <= 0 || port >= 65535) {
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("FTPSessionThread", getName(), "getSocket").appendMessage("no port specifeid !").write(); // log !
					
					return null;
				}
				
				return new Socket(address, port);
			} else if (mode == 1) {
				if (serverSocket == null) {
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("FTPSessionThread", getName(), "getSocket").appendMessage("server not specifeid !").write(); // log !
					
					return null;
				}
				
				// Blocks until the peer connects or the timeout from openServerSocket expires.
				return serverSocket.accept();
			}
			
			/* invalid mode */
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("FTPSessionThread", getName(), "getSocket").appendMessage("invalid ftp mode. !").write(); // log !
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("FTPSessionThread", getName(), "getSocket").appendException(ex, false).write();  // log !
		}
		
		return null;
	}	
	
	// close client
	public final void shutdown() {
		super.shutdown();
		
		closeServerSocket();
	}	
}
