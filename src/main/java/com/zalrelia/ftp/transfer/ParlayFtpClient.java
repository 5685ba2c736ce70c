package com.zalrelia.ftp.transfer;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.profile.UserProfile;
import com.zalrelia.config.ConfigNode;

public final class ParlayFtpClient extends FtpClientControl {
	private String enterpriseCode = null;	// enterprise code
	private String serviceCode = null;		// service code
	
	// constructor
	public ParlayFtpClient(String server, String userName) {
		super(server, userName);
	}
	
	// get enterprise code
	public final String getEnterpriseCode() {
		return enterpriseCode;
	}
	
	// get service code
	public final String getServiceCode() {
		return serviceCode;
	}

	// prepare !!!
	public final boolean isPrepared() {
		/* get user profile */
		profile = (UserProfile)
				getFirstCredential();
		// Without a credential profile the client is not prepared, and both codes keep their
		// previous values.
		if (profile == null) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ParlayFTPClient", getName2(), "loadUserProfiles").appendMessage("fail to get authenticate !").write(); // Log !
			
			return false;
		}
		
		/* get enterprise code from profile */
		enterpriseCode = ((UserProfile)profile).getValue("\\enterprise_code", null);
		
		/* get service code from profile */
		serviceCode = ((UserProfile)profile).getValue("\\service_code", null);
		
		// The codes are read before the superclass check, so they are set even if that check
		// fails.
		return super.isPrepared();
	}

	// initialize !!!
	protected final boolean initialize() {
		/* get config of client */
		ConfigNode cfg = getConfig();
		// Without a config the client cannot set up its thread and initialisation fails.
		if (cfg == null) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ParlayFTPClient", getName2(), "prepared").appendMessage("invalid config of client !").write(); // Log !
			
			return false;
		}
		
		/* set scan directory to thread */
		if (!(thread2 instanceof FileProcessThread)) {
			// The directory settings below exist only on FileProcessThread, so any other thread
			// type is refused.
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ParlayFTPClient", getName2(), "prepared").appendMessage("invalid thread of client !").write(); // Log !
			
			return false;
		} else {
			/* set scan interval */
			int v = cfg.getInt("\\directory.scan", 1);
			// The config value is in seconds and the thread takes milliseconds, so 3 becomes 3000.
			// A value of 0 or less keeps the thread's current timeout.
			if (v > 0)
				((FileProcessThread)thread2).setTimeout(v * 1000L);
			
			// set request directory
			String localDirectory = cfg.getString("\\directory\\request", null);
			((FileProcessThread)thread2).setDirectory(localDirectory);

			// set response directory
			localDirectory = cfg.getString("\\directory\\request", null);
			((FileProcessThread)thread2).setRemoteDirectory(
					cfg.getString("\\directory\\response", null));
		}	
		
		// The superclass runs only after the thread has its directories.
		return super.initialize();
	}
}
