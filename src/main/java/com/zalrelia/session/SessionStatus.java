/*
 * Status queries a session answers: open, prepared and authenticated.
 */
package com.zalrelia.session;

public interface SessionStatus
{
	//! 是否处于打开状态
	boolean isOpen();
	
	//! 是否处于准备状态
	boolean isPrepared();
	
	//! 会话是否已认证
	boolean isSessionAuthenticated();
}
