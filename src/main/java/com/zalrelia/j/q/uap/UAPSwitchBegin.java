/*
 * A switch-operation packet that adds a version byte and a second operation-type byte to the
 * inherited switch fields. It validates both bytes before the base checks. It carries them through
 * the packet byte stream and through Java object streams, always in a fixed order.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.protocol.ussd.UssdVersion;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UAPSwitchBegin extends UAPSwitchOperation {

  
  private byte ussdVersion;
  private byte ussdOpType2;

  
  /**
   * Passes command 119 and sequence 0 to UAPSwitchOperation.
   */
  public UAPSwitchBegin() {
    super(119, 0);
  }


  public UAPSwitchBegin(UapPacket packet) {
    super(packet);
  }

  

  /**
   * Rejects a ussdVersion that UssdVersion refuses, or any ussdOpType2 other than 1, before the
   * inherited checks run.
   */
  public final boolean isValid() {
    if (!UssdVersion.isValidVersion(ussdVersion)) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchBegin", "isValid").append("invalid ussd_version !").flush();
      }
      return false;
    }

    if (ussdOpType2 != 1) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchBegin", "isValid").append("invalid ussd_op_type for UAPSwitchBegin !").flush();
      }
      return false;
    }

    return super.isValid();
  }


  /**
   * The field order must match onEncoded exactly. The two own bytes come before the inherited fields.
   */
  public final void onDecoded() throws ProtocolException {
    writeByte(this.ussdVersion);
    writeByte(this.ussdOpType2);
    writeCString(this.msisdn);
    writeCString(this.orgServiceCode);
    writeCString(this.destServiceCode);
    writeByte(this.ussdOpType);
    writeBytes(this.ussdContent);
  }

  /**
   * Reads the fields in the order onDecoded writes them; readRemaining takes every byte left, so
   * ussdContent must stay last.
   */
  public final void onEncoded() throws ProtocolException {
    this.ussdVersion = readByte();
    this.ussdOpType2 = readByte();
    this.msisdn = readCString();
    this.orgServiceCode = readCString();
    this.destServiceCode = readCString();
    this.ussdOpType = readByte();
    this.ussdContent = readRemaining();
  }



  /**
   * The two bytes follow the parent's fields, so readExternal must call super first and read them
   * in the same order.
   */
  public final void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);

    out.write(this.ussdVersion);
    out.write(this.ussdOpType2);
  }

  public final void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);

    this.ussdVersion = (byte)in.read();
    this.ussdOpType2 = (byte)in.read();
  }
}
