package com.zalrelia.m.g.messaging;

import com.zalrelia.Constants;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.service.AddressedMessage;
import com.zalrelia.soap.parlay.SoapSendOptions;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Message sent to a list of addresses.
 */
public class MultiAddressMessage
	extends AddressedMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public MultiAddressMessage(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public MultiAddressMessage(String name, String value){
		super(name, value);
	}

	/**
	 * Return configuration representation of this instance.
	 *
	 * @return Instance configuration parameters.
	 */
	public ConfigNode toNode() {
		ConfigNode ret;
		int i;

		// Every element is put under the same "addresses" key, in array order; a null array adds
		// nothing.
		ret = super.toNode();

		i = 0;
		while (addresses != null && i < addresses.length){
			ret.addElement("addresses", addresses[i]);
			i++;
		}
		if (senderAddress != null && senderAddress.length() > 0){
			ret.addElement("senderAddress", senderAddress);
		}

		// The charging block is added as a child node, not as a flat key.
		if (charging != null){
			ret.addChild(charging.toNode());
		}

		return ret;
	}

	/**
	 * Initialize instance from configuration representation.
	 *
	 * @param conf Configuration parameters to initialize from.
	 * @return <code>true</code> if instance and its children initialized
	 *			successfully,
	 *		   <code>false</code> otherwise.
	 */
	public boolean fromNode(ConfigNode conf) {
		Vector nodes;
		ConfigNode child;
		int i;
		int len;

		if (!super.fromNode(conf)){
			return false;
		}

		// The array is replaced only when at least one node exists, so an empty config keeps the
		// previous addresses.
		len = conf.countNodes("addresses");
		if (len > 0){
			addresses = new String[len];
			nodes = conf.getNodes("addresses");
			i = 0;
			// The loop is bounded by both counts; if getNodes returns fewer nodes than countNodes,
			// the trailing slots stay null.
			while (i < len && i < nodes.size()){
				child = (ConfigNode)nodes.elementAt(i);
				addresses[i] = child.getValue();
				i++;
			}
		}

		senderAddress = conf.getString("\\senderAddress", null);

		// Charging is rebuilt only when its node is present. A failed nested parse returns false
		// with earlier fields already assigned.
		if ((child = conf.getNode("charging")) != null){
			charging = new SoapSendOptions();
			if (!charging.fromNode(child)){
				return false;
			}
		}

		return true;
	}

	/**
	 * Write textual representation of this instance to a stream.
	 *
	 * @param out Stream to dump to.
	 */
	public void dump(PrintWriter out) {
		// Each address line ends with NEWLINE, so print is used, not println. Example:
		// addresses[1] = "x".
		super.dump(out);
		StringBuffer strBuf;
		int i;

		strBuf = new StringBuffer();
		strBuf.append("\tsenderAddress = \"").append(senderAddress).
			append("\"").append(Constants.NEWLINE);

		i = 0;
		while (addresses != null && i < addresses.length){
			strBuf.append("\taddresses[");
			strBuf.append(i).append("] = \"");
			strBuf.append(addresses[i]);
			strBuf.append("\"").append(Constants.NEWLINE);
			i++;
		}
		out.print(strBuf.toString());

		if (charging != null){
			charging.dump(out);
		}

		if (receipt != null){
			receipt.dump(out);
		}
	}
}
