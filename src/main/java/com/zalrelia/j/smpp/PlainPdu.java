/*
 * Subclass of Address that declares no members of its own.
 */
package com.zalrelia.j.smpp;

public final class PlainPdu extends Address {

}
