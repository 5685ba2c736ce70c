package com.zalrelia.servlet.system;

/**
 * The status of a session, from the menu of its node.
 */
public class DumpSession extends StatusPage
{
    public static final String className = new DumpSession().getClass().getName();
}
