package com.zalrelia.servlet.system;

/**
 * The status of a transactor manager, from the menu of its node.
 */
public class DumpManager extends StatusPage
{
    public static final String className = new DumpManager().getClass().getName();
}
