package com.zalrelia.connection.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.dialup.ModemAdapter;
import com.zalrelia.dialup.SerialAdapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Accepter that waits on a local serial modem. The opened ModemAdapter is itself the device, so
 * createSession returns that one adapter and does not make a new one per call.
 */
public final class ModemStreamAccepter extends StreamAccepter {
/**
 * The name of the serial port.
 */
private String port = null;
/**
 * The baud rate for the serial adapter.
 */
private int baud;
/**
 * The class constructor.
 *
 * @param name the name of this accepter
 */

public ModemStreamAccepter (String name) {
  super("assistant.connection.stream.accepter.modem",name);
  return;
  }
/**
 * Get the adapter of the opened modem.
 * @return the adapter object or null
 */

protected Adapter createSession () {
  // Returns the adapter stored by isReady, or null while no device is set.
  return ((ModemAdapter) getDevice());
  }
/**
 * Open the local device of the accepter.
 * @return true if the device is open
 */

public boolean isReady () {
Object one = null;
  // check whether port exists
if (!SerialAdapter.hasPort(port)) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamAccepter",getName(),"openDevice")
    .line().append("port(").append(port).append(") does not exist !").flush();
    }
  return (false);
  }
  // open the serial adapter and register its streams
try {
  // The port is opened, then initialized, then its streams are opened. The adapter becomes the
  // device only after all three succeed, so a failure in any step leaves the device unset.
  one = new ModemAdapter(port,baud);
  ((ModemAdapter) one).openPort();
  ((ModemAdapter) one).initialize();
  ((ModemAdapter) one).openStreams();
  setDevice(one);
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("ModemStreamAccepter",getName(),"openDevice")
    .line("device was opened !").flush();
    }
  return (true);
  } catch (Exception exc) {
  if (one != null && getDevice() != one) {
    try {
      ((ModemAdapter) one).close();
      } catch (Exception ignore) {
      }
    }
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamAccepter",getName(),"openDevice")
    .exception(exc,false).flush();
    }
  return (false);
  }
  }
/**
 * Close the local device of the accepter.
 */

public void interruptDevice () {
  try {
ModemAdapter one = (ModemAdapter) getDevice();
    if (one != null) {
      one.close();
      if (DebugFlags.isEnabled(1153484454560268288L)) {
        SimpleLog.newBuffer("ModemStreamAccepter",getName(),"closeDevice")
        .line("adapter is closed !").flush();
        }
      }
    } catch (Exception exc) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("ModemStreamAccepter",getName(),"closeDevice").exception(exc,false).flush();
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
text.append("port=").append(port).append(";baud=").append(baud);
return (text.toString());
  }
/**
 * Prepare the accepter with the specified node tree.
 * @param configuration the configuration node
 * @param path the file for the base preparation
 * @return true if success, otherwise false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // get the name of the local port
port = configuration.getString("\\modem\\local.port",null);
// A missing port name, or one not starting with "COM", rejects the configuration before the baud
// rate is read.
if (port == null || !port.startsWith("COM")) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamAccepter",getName(),"prepare")
    .line().append("invalid port(").append(port).append(") !").flush();
    }
  return (false);
  }
  // get the baud rate for the modem
baud = configuration.getInt("\\modem\\local.baud",9600);
// The baud rate defaults to 9600 and must also pass the serial adapter's own check.
if (!SerialAdapter.isValidBaudRate(baud)) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamAccepter",getName(),"prepare")
    .line().append("invalid baud(").append(baud).append(") !").flush();
    }
  return (false);
  }
  // configure the timeout and the delay
setSerial(configuration.getInt("\\modem.timeout",30));
// The delay is configured in seconds and kept in milliseconds, so the default 1 becomes 1000. The
// timeout defaults to 30.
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
  // print out the local port
text = new StringBuffer();
// Each status field is padded with spaces to a fixed width, here 20 characters including the "P :
// " label. Longer values are not cut. An unset or empty port prints as "COM".
text.append("P : ").append(port != null && port.length() > 0 ? port : "COM");
while (text.length() < 20) {
  text.append(' ');
  }
writer.print(text.toString());
  // print out the phone number, any for an accepter
text = new StringBuffer();
// An accepter has no remote number, so "ANY" is shown. "N : ANY" is 7 characters and gets two
// spaces to reach 9.
text.append("N : ").append("ANY");
while (text.length() < 9) {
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
// The baud rate is always stored; the port only when set and non-empty.
set.put("baud",Integer.toString(baud));
if (port != null && port.length() > 0) set.put("port",port);
  return;
  }
}
