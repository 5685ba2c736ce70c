package com.zalrelia.servlet.system;

/**
 * The status of an address index, from the menu of its node.
 */
public class DumpAddressIndex extends StatusPage
{
    public static final String className = new DumpAddressIndex().getClass().getName();
}
