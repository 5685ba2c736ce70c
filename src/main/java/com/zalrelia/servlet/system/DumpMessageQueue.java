package com.zalrelia.servlet.system;

/**
 * The status of a message queue, from the menu of its node.
 */
public class DumpMessageQueue extends StatusPage
{
    public static final String className = new DumpMessageQueue().getClass().getName();
}
