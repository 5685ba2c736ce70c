package com.zalrelia;

import java.io.PrintWriter;

/**
 * An object that writes what it holds to a log or a status page.
 */
public interface Dumpable
{
  void dump(PrintWriter out);
}
