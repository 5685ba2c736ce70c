/*
 * Gives every server connecter three count limits, session.server.transmitter, receiver and
 * transceiver, and passes them with the class name and description to SimpleAccepter.
 */
package com.zalrelia.n.connecter.assistant;

import com.zalrelia.n.assistant.SimpleAccepter;
import com.zalrelia.gateway.CountLimit;

/** 行为助手<服务连接者>: 负责接收连接, 并完成接入 */
public abstract class ServerConnecter extends SimpleAccepter {

  /** 构造行为助手<服务连接者> */
  public ServerConnecter(String _class_name, String _description) {
    super(_class_name, _description, new CountLimit[] { new CountLimit("session.server.transmitter"),
                                                        new CountLimit("session.server.receiver"),
                                                        new CountLimit("session.server.transceiver") });
  }

}
