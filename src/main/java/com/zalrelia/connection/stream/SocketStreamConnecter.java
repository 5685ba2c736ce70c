package com.zalrelia.connection.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.ClientSocket;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Connecter to a remote TCP host. Depending on reuse, it either returns a ClientSocket adapter or
 * opens a fresh socket on each call.
 */
public final class SocketStreamConnecter extends StreamConnecter {
/**
 * The name or address of the remote host.
 */
private String remoteHost = null;
/**
 * The port of the remote host.
 */
private int remotePort = 0;
/**
 * The local host of the socket client.
 */
private String localHost = null;
/**
 * The start port of the socket client.
 */
private int startPort = 0;
/**
 * The local port bound last, advanced before each new socket.
 */
private int currentPort = 0;
/**
 * The end port of the socket client.
 */
private int endPort;
/**
 * The flag for local binding.
 */
private boolean localBinding = false;
/**
 * Whether to return a client socket adapter instead of a connected socket.
 */
private boolean reuse = false;
/**
 * The class constructor.
 *
 * @param name the name of this connecter
 */

public SocketStreamConnecter (String name) {
  super("assistant.connection.stream.connecter.socket",name);
  return;
  }
/**
 * Release the references before garbage collection.
 */

public void finalize () {
  super.finalize();
localHost = null;
  return;
  }
/**
 * Create the adapter object for the remote host.
 * @return the client object or null
 */

protected Adapter createSession () {
  // With reuse, no connection is made here. The ClientSocket receives the remote host and port
  // and, with local binding, the local host and port range.
  if (reuse) {
    if (!localBinding) {
      return (new ClientSocket(remoteHost,remotePort));
      } else {
      return (new ClientSocket(
      remoteHost,remotePort,localHost,startPort,endPort
      ));
      }
    } else {
    try {
    Socket socket;
      if (localBinding) {
        // Pre-increment, then wrap, so each call binds the next local port in start..end. With
        // start 5000 and end 5002, configure sets 5000 and the calls use 5001, 5002, 5000, 5001 and
        // so on.
        if (++currentPort > endPort) currentPort = startPort;
        // This constructor connects at once. An unknown host, a refused connection or a busy local
        // port throws, which is logged and gives null.
        socket = new Socket(
        InetAddress.getByName(remoteHost),remotePort,
        InetAddress.getByName(localHost),currentPort
        );
        } else {
        socket = new Socket(
        InetAddress.getByName(remoteHost),remotePort
        );
        }
    // The connection timeout is the configured seconds times 1000, e.g. the default 15 becomes
    // 15000.
    SocketConnection connection = new SocketConnection(socket);
      // determine the timeout period for connection
      connection.setTimeout(((long) getSerial()) * 1000L);
      return (connection);
      } catch (Exception exc) {
      if (DebugFlags.isEnabled(-9222809086901354496L)) {
        SimpleLog.newBuffer("SocketStreamConnecter",getName(),"getAdapter").exception(exc,false).flush();
        }
      return (null);
      }
    }
  }
/**
 * Open the local device of the connecter.
 * @return always true
 */

public boolean isReady () {
  // No local resource is needed. Boolean.TRUE only marks the device as set.
  setDevice(Boolean.TRUE);
  if (DebugFlags.isEnabled(1153484454560268288L)) {
    SimpleLog.newBuffer("SocketStreamConnecter",getName(),"openDevice")
    .line("default device of socket connecter was set !").flush();
    }
  return (true);
  }
/**
 * Describe its intern communicator.
 * @return the description of communicator
 */

protected String getTag () {
StringBuffer text = new StringBuffer();
text.append("port=").append(remotePort);
if (remoteHost != null && remoteHost.length() > 0) {
  text.append(";remote=").append(remoteHost);
  }
return (text.toString());
  }
/**
 * Prepare the connecter with the specified node tree.
 * @param configuration the configuration
 * @param path the file for the base preparation
 * @return true if success, or false
 */

protected boolean configure (ConfigNode configuration, File path) {
  // whether to use a client socket adapter or to create a socket each time
reuse = configuration.getBoolean("\\socket.reuse",false);
  // get the remote host
remoteHost = configuration.getString("\\socket\\remote.host",null);
// The remote host is required and has no default.
if (remoteHost == null || remoteHost.length() <= 0) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamConnecter",getName(),"prepare")
    .line("remote host is unavailable !").flush();
    }
  return (false);
  }
remotePort = configuration.getInt("\\socket\\remote.port",0);
// The remote port must be 1 to 65535. The default 0 rejects a missing key.
if (remotePort <= 0 || remotePort >= 0x10000) {
  if (DebugFlags.isEnabled(-9222809086901354496L)) {
    SimpleLog.newBuffer("SocketStreamConnecter",getName(),"prepare")
    .line().append("invalid remote port(").append(remotePort).append(") !").flush();
    }
  return (false);
  }
  // set the timeout
setSerial(configuration.getInt("\\socket.timeout",15));
  // configured local binding
  ConfigNode node = configuration.getNode("\\socket\\local");
  // A "\socket\local" node turns on local binding and then requires a host and a start port. The
  // end port defaults to 65535 and must not be below the start port.
  if (node != null) {
  localBinding = true;
  localHost = node.getString("\\.host",null);
  if (localHost == null || localHost.length() <= 0) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("SocketStreamConnecter",getName(),"prepare")
      .line("local host is null !").flush();
      }
    return (false);
    }
  startPort = node.getInt("\\.startPort",0);
  if (startPort <= 0 || startPort >= 65536) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("SocketStreamConnecter",getName(),"prepare")
      .line().append("invalid start port(").append(startPort).append(") !").flush();
      }
    return (false);
    }
  endPort = node.getInt("\\.endPort",65535);
  if (endPort < startPort || endPort >= 65536) {
    if (DebugFlags.isEnabled(-9222809086901354496L)) {
      SimpleLog.newBuffer("SocketStreamConnecter",getName(),"prepare")
      .line().append("invalid end port(").append(endPort).append(") !").flush();
      }
    return (false);
    }
  // The rotation restarts from startPort each time configure succeeds with local binding.
  currentPort = startPort;
  }
  // configure the base delay
setInterval(((long) configuration.getInt("\\socket.delay",1)) * 1000L);
  // finish the core preparation of the inherited class
return (super.configure(configuration,path));
  }
}
