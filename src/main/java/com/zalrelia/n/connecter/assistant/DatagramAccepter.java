/*
 * Hands out one datagram adapter per bound socket. configure validates and stores the remote and
 * local endpoints and the interval, then isReady binds a DatagramSocket locally and stores it as
 * the device. createSession wraps that socket in a DatagramAdapter aimed at the remote endpoint. A
 * busy flag blocks further adapters until the socket is seen closed; the device is then dropped so
 * a new socket can be bound.
 */
package com.zalrelia.n.connecter.assistant;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.adapter.socket.DatagramAdapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Properties;

/** 行为助手<数据报服务者> */
public final class DatagramAccepter extends ServerConnecter {

  /** 构造行为助手<数据报服务者> */
  public DatagramAccepter(String _description) {
    super("assistant.connection.datagram.accepter.socket", _description);
  }

  /** 结构清理 */
  public final void finalize() {
    super.finalize();
    m_local_host = null;
    m_address_host = null;
  }

  /** 创建连线 */
  protected final Adapter createSession() {
    try {
      DatagramSocket _socket;
      if ((_socket = (DatagramSocket) getDevice()) == null)
        return null;
      // After one adapter has been created for this socket, later calls return null. When the
      // socket is seen closed, the flag and device are cleared, yet that call also returns null;
      // the next adapter needs a fresh socket from isReady.
      if (m_busy_flag) {
        if (_socket.isClosed()) {
          m_busy_flag = false;
          setDevice(null);
        }
        return null;
      }
      m_busy_flag = true;
      DatagramAdapter _adapter;
      (_adapter = new DatagramAdapter(_socket)).setRemotePort(m_address_port);
      _adapter.setRemoteHost(m_address_host);
      return _adapter;
    } catch (Exception _ex) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "getAdapter")
                            .exception(_ex, false)
                            .write();
    }
    return null;
  }

  /** 准备设备 */
  public final boolean isReady() {
    try {
      DatagramSocket _socket;
      // An empty or absent local host binds on all local addresses, and local port 0 lets the
      // system pick a free port. A failure, such as an unresolvable host or a port in use, is
      // logged and returns false with the device unchanged.
      if (m_local_host != null && m_local_host.length() > 0)
        _socket = new DatagramSocket(m_local_port, InetAddress.getByName(m_local_host));
      else
        _socket = new DatagramSocket(m_local_port);
      setDevice(_socket);
    } catch (Exception _ex) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "openDevice")
                            .exception(_ex, false)
                            .write();
      return false;
    }
    return true;
  }

  /** 中断设备 */
  public final void interruptDevice() {
    try {
      DatagramSocket _socket;
      // Closing the socket is what later lets createSession clear the busy flag; the device
      // reference stays set here.
      if ((_socket = (DatagramSocket) getDevice()) != null) {
        _socket.close();
        if (DebugFlags.isEnabled(1153484454560268288L))
          SimpleLog.newBuffer("SocketDatagramAccepter",
                                          getName(),
                                          "closeDevice")
                              .message("socket is closed !")
                              .write();
      }
    } catch (Exception _ex) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "closeDevice")
                            .exception(_ex, false)
                            .write();
    }
  }

  /** 取出标记 */
  protected final String getTag() {
    // The tag names the local endpoint; port 5000 with no local host gives 'port=5000'.
    StringBuffer _buffer;
    (_buffer = new StringBuffer()).append("port=")
                                  .append(m_local_port);
    if (m_local_host != null && m_local_host.length() > 0)
      _buffer.append(";local=")
            .append(m_local_host);
    return _buffer.toString();
  }

  /** 配置控制 */
  protected final boolean configure(ConfigNode _node, File _path) {
    // Checks run in order and stop at the first bad value, before super.configure: a non-empty
    // remote host, a remote port of 1 to 65535, then a local port of 0 to 65535. The local port's
    // default of -1 makes it required.
    if ((m_address_host = _node.getString("\\socket\\remote.host",
                                      null)) == null || m_address_host.length() <= 0) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "prepare")
                            .message("remote host is unavailable !")
                            .write();
      return false;
    }
    if ((m_address_port = _node.getInt("\\socket\\remote.port",
                                      0)) <= 0 || m_address_port >= 65536) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "prepare")
                            .message()
                            .append("invalid remote port(")
                            .append(m_address_port)
                            .append(") !")
                            .write();
      return false;
    }
    if ((m_local_port = _node.getInt("\\socket\\local.port",
                                    -1)) < 0 || m_local_port > 65535) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramAccepter",
                                        getName(),
                                        "prepare")
                            .message("fail to get local port !")
                            .write();
      return false;
    }
    m_local_host = _node.getString("\\socket\\local.host",
                                 null);
    // The delay is read in seconds and stored in milliseconds; the default of 1 gives 1000.
    setInterval(1000L * _node.getInt("\\socket.delay",
                                    1));
    return super.configure(_node,
                                     _path);
  }

  /** 转储状态 */
  public final void dumpStatus(PrintWriter _writer) {
    super.dumpStatus(_writer);
    StringBuffer _buffer;
    (_buffer = new StringBuffer()).append("L : ");
    if (m_local_host != null && m_local_host.length() > 0)
      _buffer.append(m_local_host);
    else
      _buffer.append("0.0.0.0");
    while (_buffer.length() < 20)
      _buffer.append(' ');
    _writer.print(_buffer.toString());
    String _text = new StringBuffer().append("P : ").append(Integer.toString(m_local_port)).toString();
    while (_text.length() < 9)
      _text = new StringBuffer().append(_text).append(" ").toString();
    _writer.print(_text);
  }

  /** 填充 */
  public final void fillProperties(Properties _properties) {
    super.fillProperties(_properties);
    if (m_local_host != null && m_local_host.length() > 0)
      _properties.put("local host",
                                  m_local_host);
    // A local port of 0 is valid for binding but is left out of the properties.
    if (m_local_port > 0)
      _properties.put("listen port",
                                  Integer.toString(m_local_port));
  }

  private String m_local_host;

  private int m_local_port;

  private String m_address_host;

  private int m_address_port;

  /**
   * Set when an adapter is created for the current socket; cleared only by createSession once that
   * socket is closed.
   */
  private boolean m_busy_flag;

}
