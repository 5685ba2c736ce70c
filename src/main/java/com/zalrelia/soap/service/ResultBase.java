/*
 * Holds one result string, which is externalized after the base fields and printed in the dump.
 */
package com.zalrelia.soap.service;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** The result of a send response (multimedia or SMS); the subclass writes and reads it. */
public class ResultBase extends BaseSoapMessage
{
   public String result;

   public ResultBase(String name)
   {
      super(name);
   }

   public ResultBase(String prefix, String name)
   {
      super(prefix, name);
   }

   public void finalize()
   {
      super.finalize();
      result = null;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      super.writeExternal(out);
      // The string sits right after the base state, and readExternal reads it back from that
      // position.
      ObjectWriter.writeObject(out, result);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      result = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      // A null result prints as result = "null".
      out.println("\tresult = \"" + result + "\"");
   }
}
