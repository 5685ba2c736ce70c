package com.zalrelia.connection.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

/**
 * Accepter on a TCP server socket. Each createSession call waits in accept and wraps the client
 * socket in a new SocketConnection.
 */
public final class SocketStreamAccepter extends StreamAccepter {
/**
 * The local host of the socket server.
 */
private String localHost = null;
/**
 * The local port of the socket server.
 */
private int localPort = 0;
/**
 * The queue size of the socket server.
 */
private int queueSize = 0;
/**
 * The socket timeout of accepted connections, in seconds.
 */
private int socketTimeout = 0;
/**
 * The class constructor.
 *
 * @param name the name of this accepter
 */

public SocketStreamAccepter (String name) {
  super("assistant.connection.stream.accepter.socket",name);
  return;
  }
/**
 * Get the acquired adapter object from the server socket.
 * @return the client object or null
 */

protected Adapter createSession () {
ServerSocket server = null;
  try {
  server = (ServerSocket) getDevice();
  if (server == null) {
    if (DebugFlags.isEnabled(4612248968380809216L)) {
      SimpleLog.newBuffer("SocketStreamAccepter",getName(),"getAdapter")
      .line("server socket is null !").flush();
      }
    return (null);
    }
  // A closed server socket returns null before accept, which would otherwise throw.
  if (server.isClosed()) {
    if (DebugFlags.isEnabled(4612248968380809216L)) {
      SimpleLog.newBuffer("SocketStreamAccepter",getName(),"getAdapter")
      .line("server socket is closed !").flush();
      }
    return (null);
    }
Socket socket = null;
  try {
    // No accept timeout is set on this socket, so accept waits until a client connects or the
    // socket is closed. An exception here, such as one after interruptDevice closes the socket,
    // returns null without logging.
    socket = server.accept();
    if (socket == null) {
      if (DebugFlags.isEnabled(-9222809086901354496L)) {
        SimpleLog.newBuffer("SocketStreamAccepter",getName(),"getAdapter")
        .line("fail to accept socket !").flush();
        }
      return (null);
      }
    } catch (Exception exc) {
    return (null);
    }
InetAddress address = socket.getInetAddress();
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"getAdapter").line()
    .append(address.getHostAddress()).append(" was accepted !").flush();
    }
// The connection timeout is the configured seconds times 1000, e.g. 5 becomes 5000.
SocketConnection connection = new SocketConnection(socket);
  // determine the timeout period for connection
connection.setTimeout(((long) socketTimeout) * 1000L);
  return (connection);
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"getAdapter").exception(exc,false).flush();
    }
  }
return (null);
  }
/**
 * Open the local device of the accepter.
 * @return true if the device is open
 */

public boolean isReady () {
ServerSocket server;
  try {
  // With a host, the socket binds only to that address; otherwise it binds to all local addresses.
  // queueSize is the backlog of pending connections. Port 0 lets the system pick a free port.
  if (localHost != null && localHost.length() > 0) {
    server = new ServerSocket(
    localPort,queueSize,InetAddress.getByName(localHost)
    );
    } else {
    server = new ServerSocket(localPort,queueSize);
    }
  setDevice(server);
  return (true);
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"openDevice").exception(exc,false).flush();
    }
  return (false);
  }
  }
/**
 * Close the local device of the accepter.
 */

public void interruptDevice () {
ServerSocket server = null;
  try {
  server = (ServerSocket) getDevice();
  if (server != null) {
    server.close();
    if (DebugFlags.isEnabled(1153484454560268288L)) {
      SimpleLog.newBuffer("SocketStreamAccepter",getName(),"closeDevice")
      .line("socket is closed !").flush();
      }
    }
  } catch (Exception exc) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"closeDevice").exception(exc,false).flush();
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
text.append("port=").append(localPort);
if (localHost != null && localHost.length() > 0) {
  text.append(";local=").append(localHost);
  }
return (text.toString());
  }
/**
 * Prepare the accepter with the specified node tree.
 * @param configuration the configuration node
 * @param path the file for the base preparation
 * @return true if success, or false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // local port must be explicitly provided in the configuration
localPort = configuration.getInt("\\socket\\local.port",-1);
// The default -1 forces the port to be configured. Values 0 to 65535 pass, and 0 means a
// system-chosen port.
if (localPort < 0 || localPort > 65535) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"prepare")
    .line("fail to get local port !").flush();
    }
  return (false);
  }
  // queue size can be either default or assigned
queueSize = configuration.getInt("\\socket\\local.queue",5);
// The queue size must be 1 to 256 and defaults to 5.
if (queueSize <= 0 || queueSize > 256) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamAccepter",getName(),"prepare")
    .line("invalid size of queue !").flush();
    }
  return (false);
  }
  // read the socket timeout
socketTimeout = configuration.getInt("\\socket.timeout",5);
  // determine assigned local host
localHost = configuration.getString("\\socket\\local.host",null);
  // configure the delay
setInterval(((long) configuration.getInt("\\socket.delay",1)) * 1000L);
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
  // print out the local host
text = new StringBuffer();
if (localHost != null && localHost.length() > 0) {
  text.append("L : ").append(localHost);
  } else {
  // With no host configured, the wildcard address the socket binds to is shown.
  text.append("L : ").append("0.0.0.0");
  }
while (text.length() < 20) {
  text.append(' ');
  }
writer.print(text.toString());
  // print out the local port
text = new StringBuffer();
// The port is padded to 9 characters, e.g. "P : 8080" gets one space.
text.append("P : ").append(Integer.toString(localPort));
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
if (localHost != null && localHost.length() > 0) {
  set.put("local host",localHost);
  }
// The port is stored only when positive, so port 0 is left out.
if (localPort > 0) {
  set.put("listen port",Integer.toString(localPort));
  }
  return;
  }
}
