/*
 * Packet tests and status calls a session exposes to its transactors. The is* tests decide how
 * each packet is timed and counted, startEnquire and stopEnquire report enquire traffic, and the
 * rest report errors, report pending packets or send a packet.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.SessionStatus;

public abstract interface PacketSessionHandler extends SessionStatus
{
  boolean isRequest(SimplePacket p);
  boolean isResponse(SimplePacket p);
  boolean isExportable(SimplePacket p);
  boolean isImportable(SimplePacket p);
  boolean isSupported(SimplePacket p);
  boolean isTransactional(SimplePacket p);
  boolean isEnquire(SimplePacket p);
  void startEnquire();
  void stopEnquire();
  int getPassiveErrors();
  int getInitiativeErrors();
  boolean hasInputPending();
  boolean hasOutputPending();
  SimplePacket getPendingPacket();
  boolean sendPacket(SimplePacket p);
}
