/*
 * Extends the superclass dump with one tab-indented, quoted SenderAddress line holding the value
 * of getAddress().
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;

import java.io.PrintWriter;

public final class SenderAddressPdu extends SenderAddress
{
  public final void dump(PrintWriter out)
  {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    buffer.append("\tSenderAddress = \"").append(getAddress()).append("\"").append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
  }
}
