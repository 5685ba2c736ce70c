package com.zalrelia.servlet.system;

/**
 * The status of a packet queue, from the menu of its node.
 */
public class DumpPacketQueue extends StatusPage
{
    public static final String className = new DumpPacketQueue().getClass().getName();
}
