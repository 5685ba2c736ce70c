package com.zalrelia.connection.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.pipe.PipeChannel;
import com.zalrelia.pipe.PipeEndpoint;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Connecter that opens a new pipe connection on every createSession call. It keeps no local resource
 * between calls.
 */
public final class PipeStreamConnecter extends StreamConnecter {
/**
 * The name of the pipe.
 */
private String pipeName = null;
/**
 * The class constructor.
 *
 * @param name the name of this connecter
 */

public PipeStreamConnecter (String name) {
  super("assistant.connection.stream.connecter.pipe",name);
  return;
  }
/**
 * Release the references before garbage collection.
 */

public void finalize () {
  super.finalize();
pipeName = null;
  return;
  }
/**
 * Connect to the pipe and get its adapter object.
 * @return the pipe channel or null
 */

protected Adapter createSession () {
  try {
  PipeEndpoint endpoint = new PipeEndpoint();
  // The timeout is set before connect, as configured seconds times 1000, e.g. 10 becomes 10000.
  endpoint.setTimeout(((long) getSerial()) * 1000L);
  endpoint.connect(pipeName);
  PipeChannel channel = new PipeChannel(endpoint);
  channel.open();
  return (channel);
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamConnecter",getName(),"getAdapter").exception(exc,false).flush();
    }
  }
return (null);
  }
/**
 * Open the local device of the connecter.
 * @return always true
 */

public boolean isReady () {
  // No local resource is needed. Boolean.TRUE only marks the device as set, and the real
  // connection is made per call in createSession.
  setDevice(Boolean.TRUE);
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("PipeStreamConnecter",getName(),"openDevice")
    .line("default device of pipe connecter was set !").flush();
    }
  return (true);
  }
/**
 * Describe its intern communicator.
 * @return the description of communicator
 */

protected String getTag () {
StringBuffer text = new StringBuffer();
text.append("pipe name=").append(pipeName);
return (text.toString());
  }
/**
 * Prepare the connecter with the specified node tree.
 * @param configuration the configuration
 * @param path the file for the base preparation
 * @return true if success, or false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // get the name of the pipe
pipeName = configuration.getString("\\pipe.name",null);
// A null or empty pipe name rejects the configuration.
if (pipeName == null || pipeName.length() <= 0) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamConnecter",getName(),"prepare")
    .line("invalid name !").flush();
    }
  return (false);
  }
  // configure the timeout and the delay
setSerial(configuration.getInt("\\modem.timeout",10));
// The timeout defaults to 10 seconds and the delay to 1 second, stored as 1000 ms.
setInterval(((long) configuration.getInt("\\modem.delay",1)) * 1000L);
  // finish the core preparation of the inherited class
return (super.configure(configuration,path));
  }
/**
 * Print its specific status into a printer writer.
 * @param writer the writer for status
 */

public void dumpStatus (PrintWriter writer) {
StringBuffer text;
  // print the basic status
super.dumpStatus(writer);
  // print out the pipe name
text = new StringBuffer();
// An unset name prints as "NONE", padded to 20 characters.
text.append("P : ").append(pipeName != null && pipeName.length() > 0? pipeName : "NONE");
while (text.length() < 20) {
  text.append(' ');
  }
writer.print(text.toString());
  }
/**
 * Store its properties into the given set.
 * @param set the property set of the table
 */

public void fillProperties (Properties set) {
  super.fillProperties(set);
if (pipeName != null && pipeName.length() > 0) {
  set.put("name",pipeName);
  }
  return;
  }
}
