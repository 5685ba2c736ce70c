/*
 * Builds a connected session in stages. connect asks the gateway for a new session, opens it on
 * that gateway and gives it the user. It then checks that the session is prepared and attaches its
 * config. Unless the session builds when data is available, it then takes an adapter, opens the
 * session on it and logs in. Any failed stage logs at debug level and returns null. The class also
 * creates the connecter and device threads, and reports state as fixed-width status columns and as
 * properties.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.HexFormat;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway.CountLimit;
import com.zalrelia.session.ConnectableSession;

import java.io.PrintWriter;
import java.util.Properties;

/** 行为助手<会话连接者>: 负责创建{会话}并完成连接(登录) */
public abstract class SessionConnecter extends ConnectionAssistant {

  /** 构造行为助手<会话连接者> */
  public SessionConnecter(String _class_name, String _description, CountLimit[] _limits) {
    super(_class_name, _description, _limits);
  }

  /** 连接 */
  final ConnectableSession connect(BaseGateway _gateway, String _session) {
    ConnectableSession _instance;
    // The gateway is asked with a fresh id from nextSessionId and the requested name; a null
    // result ends the attempt before anything is opened.
    if ((_instance = (ConnectableSession) _gateway.createSession(nextSessionId(), _session)) == null) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message()
                            .append("fail to create session(")
                            .append(_session)
                            .append(") !")
                            .write();
      return null;
    }
    // The session is bound to the gateway and given the user before isPrepared is checked, so that
    // check runs against both. If it fails, or no config is found below, null is returned and the
    // session is not closed.
    _instance.open(_gateway);
    _instance.setUser(getUser());
    if (!_instance.isPrepared()) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message()
                            .append("fail to load user profiles of session(")
                            .append(_instance.getName())
                            .append(") !")
                            .write();
      return null;
    }
    ConfigNode _config;
    // Config is looked up by the name passed to connect, not by the name the session reports.
    if ((_config = findSessionConfig(_session)) == null) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message()
                            .append("fail to find config of session(")
                            .append(_session)
                            .append(") !")
                            .write();
      return null;
    }
    _instance.setConfig(_config);
    // A session that builds when data is available is returned here with its config set but with
    // no adapter and no login.
    if (_instance.isBuildWhenDataAvailable())
      return _instance;
    Adapter _adapter;
    if ((_adapter = takeSession(false)) == null) {
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message("fail to get adapter !")
                            .write();
      return null;
    }
    // If the session will not open on the adapter, the adapter is closed before null is returned.
    // An exception from close is only logged, so the result is still null.
    if (!_instance.open(_adapter)) {
      try {
        _adapter.close();
      } catch (Exception _ex) {
        if (DebugFlags.isEnabled(-9222809086901354496L))
          SimpleLog.newBuffer("SimpleConnecter",
                                          getName(),
                                          "connect")
                              .exception(_ex, false)
                              .write();
      }
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message("fail to open adapter of session !")
                            .write();
      return null;
    }
    // On a failed login the session itself is closed, because by now it has been opened on both
    // the gateway and the adapter. Two messages are written, each under its own debug flag.
    if (!_instance.login()) {
      _instance.close();
      if (DebugFlags.isEnabled(1153484454560268288L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message("session was closed !")
                            .write();
      if (DebugFlags.isEnabled(-9222809086901354496L))
        SimpleLog.newBuffer("SimpleConnecter",
                                        getName(),
                                        "connect")
                            .message("fail to login session !")
                            .write();
      return null;
    }
    if (DebugFlags.isEnabled(1153484454560268288L))
      SimpleLog.newBuffer("SimpleConnecter",
                                      getName(),
                                      "connect")
                          .message("session login successfully !")
                          .write();
    return _instance;
  }

  /** 创建连接线程 */
  protected final ConnectionThread createConnectionThread() {
    // Each call logs and returns a new ConnecterThread bound to this connecter; nothing is cached.
    if (DebugFlags.isEnabled(1153484454560268288L))
      SimpleLog.newBuffer("SimpleConnecter",
                                      getName(),
                                      "createThread")
                          .message("connecter thread was created !")
                          .write();
    return new ConnecterThread(this);
  }

  /** 创建设备线程 */
  protected final DeviceThread createDeviceThread() {
    if (DebugFlags.isEnabled(1153484454560268288L))
      SimpleLog.newBuffer("SimpleConnecter",
                                      getName(),
                                      "createThread")
                          .message("connecter device thread was created !")
                          .write();
    return new DefaultDeviceThread(this);
  }

  /** 转储状态 */
  public void dumpStatus(PrintWriter _writer) {
    // Columns are printed with no line break. Each field is padded with spaces to its width but
    // never cut, so a longer value pushes later columns to the right. The first column is 'a' plus
    // the hex id, padded to 10.
    String _text = new StringBuffer().append("a").append(HexFormat.toHex(getId())).toString();
    while (_text.length() < 10)
      _text = new StringBuffer().append(_text).append(" ").toString();
    _writer.print(_text);
    String name = getType();
    // Only the text after the last dot of getType() is kept. For
    // 'assistant.connection.datagram.accepter.socket' this gives 'connecter.socket' (16 chars),
    // padded to 20; with no dot, -1 + 1 keeps the whole type.
    String _kind = new StringBuffer().append("connecter.").append(name.substring(name.lastIndexOf('.') + 1)).toString();
    while (_kind.length() < 20)
      _kind = new StringBuffer().append(_kind).append(" ").toString();
    _writer.print(_kind);
    ConfigNode _node;
    // Without a config, only the id and kind columns are printed; the authenticate value, or
    // UNKNOW, fills a 15-wide column.
    if ((_node = getConfig()) != null) {
      _text = new StringBuffer().append("A : ").append(_node.getString("\\.authenticate",
                                                                                       "UNKNOW")).toString();
      while (_text.length() < 15)
        _text = new StringBuffer().append(_text).append(" ").toString();
      _writer.print(_text);
      // The remote host and port columns (20 and 19 wide) depend on getType(), not on the
      // configured type.
      if (_kind.indexOf("socket") >= 0) {
        _text = new StringBuffer().append("R : ").append(_node.getString("\\socket\\remote.host",
                                                                                       "UNKNOW")).toString();
        while (_text.length() < 20)
          _text = new StringBuffer().append(_text).append(" ").toString();
        _writer.print(_text);
        _text = new StringBuffer().append("P : ").append(_node.getString("\\socket\\remote.port",
                                                                                       "UNKNOW")).toString();
        while (_text.length() < 19)
          _text = new StringBuffer().append(_text).append(" ").toString();
        _writer.print(_text);
      }
    }
  }

  /**
   * Adds entries only when a config exists: the type always (from .type, default 'unknow'), and
   * the remote host and port only when that type contains 'socket'. Unlike dumpStatus, this uses
   * the configured type.
   */
  public void fillProperties(Properties _properties) {
    super.fillProperties(_properties);
    ConfigNode _node;
    if ((_node = getConfig()) != null) {
      String _type;
      if ((_type = _node.getString("\\.type",
                                    "unknow")).indexOf("socket") >= 0) {
        _properties.put("remote host",
                                    _node.getString("\\socket\\remote.host",
                                                "UNKNOW"));
        _properties.put("remote port",
                                    _node.getString("\\socket\\remote.port",
                                                "UNKNOW"));
      }
      _properties.put("type", _type);
    }
  }

}
