/*
 * Mirrors DatagramAccepter but extends ClientConnecter. configure checks the remote endpoint, a
 * timeout and the local bind endpoint, and isReady binds a DatagramSocket as the device.
 * createSession wraps that socket in one DatagramAdapter aimed at the remote endpoint, guarded by
 * a busy flag until the socket closes. Status and properties come unchanged from SessionConnecter.
 */
package com.zalrelia.n.connecter.assistant;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.adapter.socket.DatagramAdapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** 行为助手<数据报连接者> */
public final class DatagramConnecter extends ClientConnecter {

  /** 构造行为助手<数据报连接者> */
  public DatagramConnecter(String _description) {
    super("assistant.connection.datagram.connecter.socket", _description);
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
      // After the first adapter, calls return null. A closed socket clears the flag and device,
      // yet that call also returns null.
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
        SimpleLog.newBuffer("SocketDatagramConnecter",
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
      // Local port 0 lets the system choose the source port. Bind failures are logged and return
      // false.
      if (m_local_host != null && m_local_host.length() > 0)
        _socket = new DatagramSocket(m_local_port, InetAddress.getByName(m_local_host));
      else
        _socket = new DatagramSocket(m_local_port);
      setDevice(_socket);
    } catch (Exception _ex) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramConnecter",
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
      // Only the socket is closed; the device stays set until createSession sees that the socket
      // is closed.
      if ((_socket = (DatagramSocket) getDevice()) != null) {
        _socket.close();
        if (DebugFlags.isEnabled(1153484454560268288L))
          SimpleLog.newBuffer("SocketDatagramConnecter",
                                          getName(),
                                          "closeDevice")
                              .message("socket is closed !")
                              .write();
      }
    } catch (Exception _ex) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramConnecter",
                                        getName(),
                                        "closeDevice")
                            .exception(_ex, false)
                            .write();
    }
  }

  /** 取出标记 */
  protected final String getTag() {
    // Unlike the accepter, the tag names the remote endpoint. Remote port 9000 with a host set
    // gives 'port=9000;remote=' plus that host.
    StringBuffer _buffer;
    (_buffer = new StringBuffer()).append("port=")
                                  .append(m_address_port);
    if (m_address_host != null && m_address_host.length() > 0)
      _buffer.append(";remote=")
            .append(m_address_host);
    return _buffer.toString();
  }

  /** 配置控制 */
  protected final boolean configure(ConfigNode _node, File _path) {
    if ((m_address_host = _node.getString("\\socket\\remote.host",
                                      null)) == null || m_address_host.length() <= 0) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramConnecter",
                                        getName(),
                                        "prepare")
                            .message("remote host is unavailable !")
                            .write();
      return false;
    }
    if ((m_address_port = _node.getInt("\\socket\\remote.port",
                                      0)) <= 0 || m_address_port >= 65536) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramConnecter",
                                        getName(),
                                        "prepare")
                            .message()
                            .append("invalid remote port(")
                            .append(m_address_port)
                            .append(") !")
                            .write();
      return false;
    }
    // The timeout (default 15) goes to setSerial after the remote checks but before the local port
    // check, so it is applied even when configure then fails.
    setSerial(_node.getInt("\\socket.timeout",
                                    15));
    // A missing local port reads as -1 and fails; the valid range is 0 to 65535.
    if ((m_local_port = _node.getInt("\\socket\\local.port",
                                    -1)) < 0 || m_local_port > 65535) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SocketDatagramConnecter",
                                        getName(),
                                        "prepare")
                            .message("fail to get local port !")
                            .write();
      return false;
    }
    m_local_host = _node.getString("\\socket\\local.host",
                                 null);
    // Delay seconds times 1000 gives the interval in milliseconds; the default of 1 gives 1000.
    setInterval(1000L * _node.getInt("\\socket.delay",
                                    1));
    return super.configure(_node,
                                     _path);
  }

  private String m_local_host;

  private int m_local_port;

  private String m_address_host;

  private int m_address_port;

  /**
   * Allows one adapter per socket; it is reset only in createSession after the socket closes.
   */
  private boolean m_busy_flag;

}
