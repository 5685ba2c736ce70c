/*
 * Handles order relation update request files. processTag turns each orderRelationUpdateInfo child
 * into a message and forwards it through the host session. processResponse then rewrites the same
 * parsed tree into an orderRelationUpdateNotifyReturn document, saves it beside the request with a
 * .RSP suffix, uploads it to remoteDirectory and deletes the local copy. The enterprise and
 * service codes come from the host only when it is a ParlayFtpClient.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.ObjectWriter;
import com.zalrelia.RandomUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.convert.parlay.ParlayOrderRelationNotifyHandler;
import com.zalrelia.http.BasicMessageWrapper;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.subscription.OrderRelationUpdateNotifyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public final class OrderRelationFtpClientThread extends FileProcessThread {
	// constructor
	public OrderRelationFtpClientThread(FtpSession host) {
		super(host);
	}
	// process tag of file
	protected final boolean processTag(ConfigNode m) {
		// Both stay null unless the host is a ParlayFtpClient; in that case the report info is set
		// to null and no destination peer is added.
		String enterpriseCode = null, serviceCode = null;
		
		/* get enterprise and service code */
		if (host instanceof ParlayFtpClient) {
			enterpriseCode = ((ParlayFtpClient)host).getEnterpriseCode();
			serviceCode = ((ParlayFtpClient)host).getServiceCode();
		}
		
		try {
			/* process tag of xml document */
			Vector v = m.getChildren("orderRelationUpdateInfo");			
			// An entry whose conversion fails is skipped with continue; this stops neither the
			// loop nor the true result.
			for (int i = 0; i < v.size(); i++) {
				ConfigNode p = (ConfigNode)
						v.elementAt(i);

				// order relation info
				OrderRelationUpdateNotifyRequest sub = new OrderRelationUpdateNotifyRequest();
				sub.fromNode(p);
				
				// subscribe number
				sub.streamingNo = p.getString("\\SUBStreamingNo", null);
				
				// packet
				BasicMessageWrapper packet = new BasicMessageWrapper();
				packet.setPayload(sub);
				if (DebugFlags.isEnabled(1169528528232775680L))
					SimpleLog.logPacket(packet); // log packet !

				// message
				SimpleMessage msg = new SimpleMessage();
				// handleOrderRelationNotify fills msg from the wrapped request, and false means
				// this entry cannot be forwarded.
				msg.setServiceProvider(new SsmpMessageBody());
				if (!ParlayOrderRelationNotifyHandler.handleOrderRelationNotify(msg, packet)) {
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendMessage("fail to get message of packet !").write();	// Log !
					
					continue;
				}

				// report info
				msg.setReportInfoValue(enterpriseCode);

				// destination address
				if (serviceCode != null && serviceCode.length() > 0)
					msg.addDestinationPeerName(serviceCode);
    			
				// time label
				msg.setTimingLabel(RandomUtil.randomString(20));
				
				// input message
				if (host.isOwnerOpen()) {
					// The message is forwarded only while the host owner is open; otherwise it is
					// logged as not input and dropped.
					host.forwardEvent(msg);
					
					if (DebugFlags.isEnabled(6473924464345087L))					
						SimpleLog.newMessageBuffer(msg, getName()).appendSeparator().appendMessage("message was input !").write(); // log !
				} else if (DebugFlags.isEnabled(6473924464345087L))					
					SimpleLog.newMessageBuffer(msg, getName()).appendSeparator().appendMessage("fail to input message !").write(); // log !				
			}
		
			// True once every entry has been tried, even if some were skipped or not forwarded;
			// only an exception gives false.
			return true;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendException(ex, false).write();	// Log !
		}		
		
		return false;
	}	

	// process responsee of file
	protected final boolean processResponse(File filepath, ConfigNode m) {
		/* check streaming no */
		String s = m.getString("\\streamingNo", null);
		// The root must carry a non-empty streamingNo, which stays in the rewritten response
		// document.
		if (s == null || s.length() <= 0) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendMessage("fail to get streaming no !").write();	// Log !
		
			return false;
		}
		
		/* process suffix of filepath name */
		s = filepath.getAbsolutePath();
		// Only paths ending in .REQ, matched case-sensitively, get a response.
		if (!s.endsWith(".REQ")) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendSeparator().append("invalid suffix of file(").append(s).append(") !").write();	// Log !
			
			return false;
		}
		if (s.length() < 4) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendSeparator().append("invalid name of file(").append(s).append(") !").write();	// Log !
			
			return false;
		}
		
		/* create response filepath */
		s = new StringBuffer()
				.append(s.substring(0, s.length() - 4))
				.append(".RSP").toString();
		// Example: /data/in/A17.REQ loses its last four characters and becomes /data/in/A17.RSP,
		// in the same local directory.
		File rp = new File(s);

		// The tree is edited in place, so after this point it no longer holds the request entries;
		// processTag must already have run on it.
		try {
			/* turn request document into response document */
			// remove timestamp
			m.removeChild("timestamp");
			
			// clear all orderRelationUpdateInfo
			while (m.removeChild("orderRelationUpdateInfo"));
			
			// schema
			m.setNamespace("ns3");
			
			// result
			m.setInt("resultCode", 0);
			
			// root tag name
			m.setName("orderRelationUpdateNotifyReturn");
			
			// create file stream of response file and write to it !
			FileOutputStream fileStream = new FileOutputStream(s);
			// The finally closes the stream even if a write fails; the XML declaration is written
			// before the serialized root.
			try {
				ObjectWriter.write(fileStream, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				ObjectWriter.write(fileStream, m.toXml());
			} finally {
				fileStream.close();
			}
			
			/* process response file */
			if (!storeFile(remoteDirectory, rp.getName(), rp)) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to set remote file(").append(rp.getName()).append(") !").write();	// Log !
			} else if (DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendSeparator().append("remote file(").append(rp.getName()).append(") was set !").write();	// Log !
			
			/* delete local file */
			if (!rp.delete())
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendSeparator().append("fail to delete local file(").append(rp.getName()).append(") !").write();	// Log !
				
			// Returned whether or not the upload and the delete succeeded.
			return true;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SBELLFTPClientThread", getName(), "doProcess").appendException(ex, false).write();	// Log !
		}		
		
		return false;
	}
}
