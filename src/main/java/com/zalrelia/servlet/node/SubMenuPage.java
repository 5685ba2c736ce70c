/*
 * Binds a QueuedGateway as a BindableNode and adds nothing of its own; NotificationMenuPage builds
 * on it.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;

public class SubMenuPage extends BindableNode
{
	public SubMenuPage(QueuedGateway gateway)
	{
		super(gateway);
	}
}
