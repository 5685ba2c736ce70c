package com.zalrelia.servlet.system;

/**
 * The status of a gateway, from the menu of its node.
 */
public class DumpGateway extends StatusPage
{
    public static final String className = new DumpGateway().getClass().getName();
}
