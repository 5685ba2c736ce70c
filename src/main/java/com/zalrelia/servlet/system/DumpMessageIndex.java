package com.zalrelia.servlet.system;

/**
 * The status of a message index, from the menu of its node.
 */
public class DumpMessageIndex extends StatusPage
{
    public static final String className = new DumpMessageIndex().getClass().getName();
}
