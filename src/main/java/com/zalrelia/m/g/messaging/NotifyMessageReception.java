package com.zalrelia.m.g.messaging;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.service.ReceptionMessage;

/**
 * notifyMessageReception service.
 */
public class NotifyMessageReception
	extends ReceptionMessage
{
	/**
	 * Initialize instance.
	 */
	public NotifyMessageReception(){
		super("notifyMessageReception");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public NotifyMessageReception(String name, String value){
		super(name, value);
	}

	/**
	 * Return configuration representation of this instance.
	 *
	 * @return Instance configuration parameters.
	 */
	public ConfigNode toNode() {
		ConfigNode ret;
		ret = super.toNode();
		// Unlike the other fields, this is put unconditionally, even when null or empty.
		ret.addElement("registrationIdentifier", registrationIdentifier);

		if (message != null){
			// The message content is nested as a child node.
			ret.addChild(message.toNode());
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
	public final boolean fromNode(ConfigNode conf) {
		ConfigNode child;

		if (!super.fromNode(conf)){
			return false;
		}

		registrationIdentifier = conf.getString(
			"\\registrationIdentifier",
			null
			);

		// MessageContent is built only when a "message" child exists; otherwise the previous value
		// stays. A failed nested parse returns false after the field is already replaced.
		if ((child = conf.getNode("message")) != null){
			message = new MessageContent();
			if (!message.fromNode(child)){
				return false;
			}
		}

		return true;
	}
}
