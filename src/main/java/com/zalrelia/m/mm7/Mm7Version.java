package com.zalrelia.m.mm7;

/** The MM7 version written into new PDUs. */
public final class Mm7Version
{
    /** The version of the REL-6-MM7-1-0 schema that Mm7Envelope writes. */
    public static final String DEFAULT = "6.3.0";
}
