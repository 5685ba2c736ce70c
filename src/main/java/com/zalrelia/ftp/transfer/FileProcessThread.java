/*
 * Turns a local XML file into work for an FTP client thread. processLocalFile checks the file,
 * parses it, and passes the root node first to processTag and then to processResponse. It returns
 * true only when every step succeeds. Both hooks succeed by default here, so subclasses supply the
 * real handling, and remoteDirectory gives them the target for files they upload.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;

import java.io.File;

public class FileProcessThread extends FtpClientTransfer {
	/**
	 * Null until setRemoteDirectory is called; subclasses pass it to storeFile as the upload
	 * target.
	 */
	protected String remoteDirectory = null;	// remote response directory
	
	// constructor
	public FileProcessThread(FtpSession host) {
		super(host);
	}
	
	// release resources
	public void finalize() {
		super.finalize();
		
		remoteDirectory = null;
	}
	
	// set directory
	public final void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}
	
	// process tag of file
	protected boolean processTag(ConfigNode filepath) {
		// Accepts any document by default, so processLocalFile goes straight on to
		// processResponse.
		return true;
	}
	
	// process response of file
	protected boolean processResponse(File filepath, ConfigNode tag) {
		return true;
	}
	
	// do some action with file
	protected final boolean processLocalFile(File filepath) {
		// Each failing step logs when its debug flag is on and returns false; any exception from
		// parsing or from the hooks is caught below and also gives false.
		try {
			/* check file */
			if (!filepath.isFile()) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("invalid file(").append(filepath.getName()).append(") !").write();	// Log !
				
				return false;
			}
			
			/* get file */
			if (!filepath.exists()) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("file(").append(filepath.getName()).append(") does not exist !").write();	// Log !
				
				return false;
			}

			/* load xml file */
			XmlParser xml = new XmlParser();
			if (!xml.load(filepath)) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to load file(").append(filepath.getName()).append(") !").write();	// Log !
				
				return false;
			}
			
			/* get xml root tag */
			ConfigNode m = xml.getRoot();
			if (m == null) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to get tag from file(").append(filepath.getName()).append(") !").write();	// Log !
				
				return false;
			}
			
			/* process tag of xml document */
			if (!processTag(m)) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to process tag from file(").append(filepath.getName()).append(") !").write();	// Log !
				
				return false;
			}
			
			/* process response of xml document */
			if (processResponse(filepath, m))
				return true;
			else if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to process response of file(").append(filepath.getName()).append(") !").write();	// Log !
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ParlayFTPClientThread", getName(), "doProcess").appendException(ex, false).write();	// Log !
		}

		// Reached after a caught exception or when processResponse returns false.
		return false;
	}
}
