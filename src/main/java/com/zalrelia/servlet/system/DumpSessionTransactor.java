package com.zalrelia.servlet.system;

/**
 * The status of a session transactor, from the menu of its node.
 */
public class DumpSessionTransactor extends StatusPage
{
    public static final String className = new DumpSessionTransactor().getClass().getName();
}
