package com.zalrelia.gateway.ftp;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.UserProfile;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.ftp.transfer.FtpSession;
import com.zalrelia.ftp.transfer.ParlayFtpClient;

import java.io.File;

/**
 * gateway for Parlay with FTP protocol.
 * <p>
 *
 */
public final
class ParlayFtpGateway extends FtpGateway {
	/**
	 * Constructor
	 * 
	 * @param pszName - name
	 */
	public ParlayFtpGateway(String pszName) {
		// Passes this gateway's own URI through the two-argument FtpGateway constructor.
		super("gateway.ftp.parlay", pszName);
		return;
	} /* end of constructor() */

	/**
	 * to encapsulate AuthConfig object
	 * 
	 * @param config - ConfigNode object
	 */
	public final Transport toCredential(ConfigNode config) {

		//
		return (new UserProfile(config));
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
	public final Session createSession(int nlId, String pszType) {
	
		 // (1) create object
		 // create object for session
		 String pszName = new StringBuffer().append(getName())
		 	.append(".session[").append(HexFormat.toHex(nlId)).append("]").toString();
		
		 // create the object
		 FtpSession ss = null;
		 // Only client types get the Parlay client. Server types fall through to FtpGateway,
		 // which builds an FtpServerControl, and any other type reaches StatusGateway.
		 if (SessionTypeChecks.isClientType(pszType)) {
		 	ss = new ParlayFtpClient(pszType, pszName);
		 } else {
		 	return (super.createSession(nlId, pszType));
		 }
		 ss.setFlags(nlId);
		
		 // create environment
		 String pszDir = HexFormat.toHex(nlId);
		 // Same directory layout as FtpGateway: the gateway work directory plus the session id in
		 // hex.
		 ss.setDirectory(new File(getDirectory(), pszDir));
		
		 // (2) return result
		 return (ss);	
		
	} /* end of createSession() */  
} /* end of class ParlayFtpGateway */
