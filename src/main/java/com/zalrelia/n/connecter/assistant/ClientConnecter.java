/*
 * Gives every client connecter three count limits, session.client.transmitter, receiver and
 * transceiver, and passes them with the class name and description to SessionConnecter.
 */
package com.zalrelia.n.connecter.assistant;

import com.zalrelia.n.assistant.SessionConnecter;
import com.zalrelia.gateway.CountLimit;

/** 行为助手<客户连接者>: 负责发起并完成连接 */
public abstract class ClientConnecter extends SessionConnecter {

  /** 构造行为助手<客户连接者> */
  public ClientConnecter(String _class_name, String _description) {
    super(_class_name, _description, new CountLimit[] { new CountLimit("session.client.transmitter"),
                                                       new CountLimit("session.client.receiver"),
                                                       new CountLimit("session.client.transceiver") });
  }

}
