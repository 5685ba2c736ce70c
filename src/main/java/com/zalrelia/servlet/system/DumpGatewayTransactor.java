package com.zalrelia.servlet.system;

/**
 * The status of a gateway transactor, from the menu of its node.
 */
public class DumpGatewayTransactor extends StatusPage
{
    public static final String className = new DumpGatewayTransactor().getClass().getName();
}
