package com.zalrelia.m.g.messaging;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.service.ResultBase;

/**
 * Result message base class.
 *
 */
public class ResultMessage
	extends ResultBase
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public ResultMessage(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public ResultMessage(String name, String value){
		super(name, value);
	}

	/**
	 * Return configuration representation of this instance.
	 *
	 * @return Instance configuration parameters.
	 */
	public ConfigNode toNode() {
		ConfigNode ret;
		// The result is added only when it is non-null and non-empty.
		ret = super.toNode();
		if (result != null && result.length() > 0){
			ret.addElement("result", result);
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
		// Final, so subclasses cannot change how the result is parsed; a missing key sets it to
		// null.
		if (!super.fromNode(conf)){
			return false;
		}

		result = conf.getString("\\result", null);

		return true;
	}

}
