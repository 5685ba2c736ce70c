package com.zalrelia.servlet.system;

/**
 * The status of the center, from the menu of its node.
 */
public class DumpCenter extends StatusPage
{
    public static final String className = new DumpCenter().getClass().getName();
}
