package com.zalrelia.gateway.ftp;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.WelcomeConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.gateway.StatusGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.ftp.transfer.FtpClientControl;
import com.zalrelia.ftp.transfer.FtpServerControl;
import com.zalrelia.ftp.transfer.FtpSession;

import java.io.File;

/**
 * Gateway for FTP sessions. Client types get an FtpClientControl, server types an
 * FtpServerControl, and all other types are left to StatusGateway.
 */
public class FtpGateway extends StatusGateway {
	
	/**
	 * constructor
	 */
	public FtpGateway(String pszName) {
		super("gateway.ftp", pszName);
		return;
	} /* end of constructor() */
	
	/**
	 * constructor
	 */
	public FtpGateway(String pszURI, String pszName) {
		super(pszURI, pszName);
		return;
	} /* end of constructor() */
	
	/**
	 * to encapsulate AuthConfig object
	 *
	 * @param config - ConfigNode object
	 */
	public Transport toCredential(ConfigNode config) {
		
		//
		return (new WelcomeConfig(config));
	} /* end of toCredential() */
	
	/**
	 * create new session
	 * <p>
	 * This method will create a new session with sub-sessions
	 * if necessary
	 * <p>
	 *
	 * @param nlId - session id
	 * @param pszType - session type
	 * <br>
	 * @return the Session object just created
	 */
	public Session createSession(int nlId, String pszType) {
		
		// (1) create object
		// create object for session
		String pszName = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.toHex(nlId)).append("]").toString();
		
		// create the object
		FtpSession ss = null;
		// Client types get the client control, server types the server control.
		if (SessionTypeChecks.isClientType(pszType)) {
			ss = new FtpClientControl(pszType, pszName);
		} else if (SessionTypeChecks.isServerType(pszType)) {
			ss = new FtpServerControl(pszType, pszName);
		} else {
			// Other types are built by the parent and do not get the per-session directory set
			// below.
			return (super.createSession(nlId, pszType));
		}
		ss.setFlags(nlId);
		
		// create environment
		String pszDir = HexFormat.toHex(nlId);
		// Each session works in a subdirectory of the gateway work directory, named with the same
		// hex id that appears in the session name.
		ss.setDirectory(new File(getDirectory(), pszDir));
		
		// (2) return result
		return (ss);
	} /* end of createSession() */
	
}
