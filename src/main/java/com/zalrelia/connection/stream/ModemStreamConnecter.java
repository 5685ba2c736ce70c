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
 * Connecter that dials a remote number over a local serial modem. The device is the adapter, and
 * it is stored only after a successful dial.
 */
public final class ModemStreamConnecter extends StreamConnecter {
/**
 * The name of the serial port.
 */
private String port = null;
/**
 * The baud rate for the serial adapter.
 */
private int baud;
/**
 * The remote phone number
 */
private String phoneNumber = null;
/**
 * The class constructor.
 *
 * @param name the name of this connecter
 */

public ModemStreamConnecter (String name) {
  super("assistant.connection.stream.connecter.modem",name);
  return;
  }
/**
 * Release the references before garbage collection.
 */

public void finalize () {
  super.finalize();
phoneNumber = null;
  return;
  }
/**
 * Get the adapter of the dialed modem.
 * @return the adapter object or null
 */

protected Adapter createSession () {
  // Returns the adapter stored by isReady, or null while no device is set.
  return ((ModemAdapter) getDevice());
  }
/**
 * Open the local device of the modem.
 * @return true if the device is open
 */

public boolean isReady () {
  // check whether port exists
if (!SerialAdapter.hasPort(port)) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"openDevice")
    .line().append("port(").append(port).append(") does not exist !").flush();
    }
  return (false);
  }
  // open the serial adapter and register its streams
ModemAdapter adapter = null;
try {
  // The port is opened, initialized and its streams opened, as in the accepter. The number must
  // then be set before dial is called.
  adapter = new ModemAdapter(port,baud);
  adapter.openPort();
  adapter.initialize();
  adapter.openStreams();
  adapter.setPhoneNumber(phoneNumber);
  // A failed dial closes the adapter here, because it is never stored as the device and
  // interruptDevice would not reach it.
  if (!adapter.dial()) {
    adapter.close();
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("ModemStreamConnecter",getName(),"openDevice")
      .line("fail to dialup !").flush();
      }
    return (false);
    }
  // The device is set only once the dial has succeeded, so a set device always means a dialled
  // line.
  setDevice((Object) adapter);
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"openDevice")
    .line("successfully dialup !").flush();
    }
  return (true);
  } catch (Exception exc) {
  if (adapter != null) {
    try {
      adapter.close();
      } catch (Exception ignored) {
      }
    }
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"openDevice").exception(exc,false).flush();
    }
  return (false);
  }
  }
/**
 * Close the local device of the connecter.
 */

public void interruptDevice () {
  try {
ModemAdapter adapter = (ModemAdapter) getDevice();
    if (adapter != null) {
      adapter.close();
      if (DebugFlags.isEnabled(1153484454560268288L)) {
        SimpleLog.newBuffer("ModemStreamConnecter",getName(),"closeDevice")
        .line("adapter is closed !").flush();
        }
      }
    } catch (Exception exc) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("ModemStreamConnecter",getName(),"closeDevice").exception(exc,false).flush();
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
// The remote part is added only when a number is known, e.g. "port=COM1;baud=9600;remote=123".
if (phoneNumber != null && phoneNumber.length() > 0) {
  text.append(";remote=").append(phoneNumber);
  }
return (text.toString());
  }
/**
 * Prepare the connecter with the specified node tree.
 * @param configuration the configuration node
 * @param path the file for the base preparation
 * @return true if success, or false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // get the name of the local port
port = configuration.getString("\\modem\\local.port",null);
// A missing port name, or one not starting with "COM", rejects the configuration before the baud
// rate is read.
if (port == null || !port.startsWith("COM")) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"prepare")
    .line().append("invalid port(").append(port).append(") !").flush();
    }
  return (false);
  }
  // get the baud rate for the modem
baud = configuration.getInt("\\modem\\local.baud",9600);
// The baud rate defaults to 9600 and must pass the serial adapter's own check.
if (!SerialAdapter.isValidBaudRate(baud)) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"prepare")
    .line().append("invalid baud(").append(baud).append(") !").flush();
    }
  return (false);
  }
  // get the phone number of the remote modem
phoneNumber = configuration.getString("\\modem\\remote",null);
// A connecter needs a non-empty remote number. There is no default.
if (phoneNumber == null || phoneNumber.length() <= 0) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("ModemStreamConnecter",getName(),"prepare")
    .line("invalid phone number !").flush();
    }
  return (false);
  }
  // configure the timeout and the delay
setSerial(configuration.getInt("\\modem.timeout",30));
// The delay defaults to 60 seconds, stored as 60000 ms, against 1 second for the modem accepter.
setInterval(((long) configuration.getInt("\\modem.delay",60)) * 1000L);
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
text.append("P : ").append(port != null && port.length() > 0 ? port : "COM");
while (text.length() < 20) {
  text.append(' ');
  }
writer.print(text.toString());
  // print out the phone number
text = new StringBuffer();
// An unset number prints as "null". Anything longer than five characters overflows the width of 9
// without being cut.
text.append("N : ").append(phoneNumber);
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
set.put("baud",Integer.toString(baud));
if (port != null && port.length() > 0) set.put("port",port);
// The number is stored under a key containing a space, and only when non-empty.
if (phoneNumber != null && phoneNumber.length() > 0) {
  set.put("phone number",phoneNumber);
  }
  return;
  }
}
