package com.zalrelia.connection.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.pipe.PipeChannel;
import com.zalrelia.pipe.PipeEndpoint;
import com.zalrelia.pipe.PipeListener;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Accepter on a named pipe. The device is a PipeListener, and each createSession call accepts one
 * endpoint and wraps it in a new PipeChannel.
 */
public final class PipeStreamAccepter extends StreamAccepter {
/**
 * The name of the pipe.
 */
private String pipeName = null;
/**
 * The class constructor.
 *
 * @param name the name of this accepter
 */

public PipeStreamAccepter (String name) {
  super("assistant.connection.stream.accepter.pipe",name);
  return;
  }
/**
 * Get the acquired adapter object from the pipe listener.
 * @return the client object or null
 */

protected Adapter createSession () {
// Returns null when no listener is set, when accept yields no endpoint, or when accept throws. An
// exception from accept itself is not logged.
PipeListener listener = null;
  try {
  listener = (PipeListener) getDevice();
  if (listener == null) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("PipeStreamAccepter",getName(),"getAdapter")
      .line("pipe server socket is null !").flush();
      }
    return (null);
    }
  PipeEndpoint endpoint = null;
  try {
    endpoint = listener.accept();
    if (endpoint == null) {
      if (DebugFlags.isEnabled(-9222809086901354496L)) {
        SimpleLog.newBuffer("PipeStreamAccepter",getName(),"getAdapter")
        .line("fail to accept socket !").flush();
        }
      return (null);
      }
    } catch (Exception exc) {
    return (null);
    }
// Streams are opened before the channel is returned, so the caller gets a ready channel. A failure
// here is logged and gives null.
PipeChannel channel = new PipeChannel(endpoint);
  channel.open();
  return (channel);
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamAccepter",getName(),"getAdapter").exception(exc,false).flush();
    }
  }
return (null);
  }
/**
 * Open the local device of the accepter.
 * @return true if the device is open
 */

public boolean isReady () {
PipeListener listener = null;
  try {
  listener = new PipeListener(pipeName);
  // The listener timeout is the configured seconds times 1000, e.g. the default 10 becomes 10000.
  // It is set before the listener is stored as the device.
  listener.setTimeout(((long) getSerial()) * 1000L);
  setDevice(listener);
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("PipeStreamAccepter",getName(),"openDevice")
    .line().append("device(").append(pipeName).append(") was opened !").flush();
    }
  return (true);
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamAccepter",getName(),"openDevice").exception(exc,false).flush();
    }
  return (false);
  }
  }
/**
 * Close the local device of the accepter.
 */

public void interruptDevice () {
PipeListener listener = null;
  try {
  listener = (PipeListener) getDevice();
  if (listener != null) {
    listener.shutdown();
    if (DebugFlags.isEnabled(1153484454560268288L)) {
      SimpleLog.newBuffer("PipeStreamAccepter",getName(),"closeDevice")
      .line("socket is closed !").flush();
      }
    }
  } catch (Exception exc) {
  exc.printStackTrace();
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamAccepter",getName(),"closeDevice").exception(exc,false).flush();
    }
  }
  return;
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
 * Prepare the accepter with the specified node tree.
 * @param configuration the configuration node
 * @param path the file for the base preparation
 * @return true if success, or false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // get the name of the pipe
pipeName = configuration.getString("\\pipe.name",null);
// A null or empty pipe name rejects the configuration.
if (pipeName == null || pipeName.length() <= 0) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("PipeStreamAccepter",getName(),"prepare")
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
// The name is stored only when non-empty.
if (pipeName != null && pipeName.length() > 0) {
  set.put("name",pipeName);
  }
  return;
  }
}
