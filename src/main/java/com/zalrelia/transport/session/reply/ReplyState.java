package com.zalrelia.transport.session.reply;

import com.zalrelia.transport.session.PacketSession;

/**
 * Base of packet sessions whose traffic PacketSession logs under a debug mask of their own.
 */
public abstract class ReplyState extends PacketSession
{
}
