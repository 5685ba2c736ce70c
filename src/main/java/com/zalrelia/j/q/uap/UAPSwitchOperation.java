/*
 * Holds the common fields and checks of UAP switch packets: msisdn, origin and destination service
 * codes, an operation-type byte and raw content. isValid enforces field limits before it delegates
 * to UapPacket. writeExternal and readExternal move the fields in a fixed order after the
 * parent's, and subclasses such as UAPSwitchBegin extend that order.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class UAPSwitchOperation extends UapPacket {

  
  /**
   * The three strings may be null; isValid accepts at most 21 characters in each.
   */
  public String msisdn;            // 21
  public String orgServiceCode;    // 21
  public String destServiceCode;   // 21
  public byte     ussdOpType;
  public byte[]   ussdContent;
  

  
  public UAPSwitchOperation(int cmdId, int seqNo) {
    super(cmdId, seqNo);
  }

  public UAPSwitchOperation(UapPacket packet) {
    super(packet);
  }


  /**
   * Drops the references after the parent's cleanup; ussdOpType is a primitive and needs no reset.
   */
  public void finalize() {
    super.finalize();

    msisdn           = null;
    orgServiceCode   = null;
    destServiceCode  = null;
    ussdContent      = null; 
  }


  /**
   * Returns false at the first failed check and logs it when the debug flag is on; sender and
   * receiver ids must not be negative.
   */
  public boolean isValid() {
    if (this.senderId < 0) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid sender_id !").flush();
      }
      return false;
    }

    if (this.receiverId < 0) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid receiver_id !").flush();
      }
      return false;
    }

    if ((this.msisdn != null) && (this.msisdn.length() > 21)) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid msisdn !").flush();
      }
      return false;
    }

    if ((this.orgServiceCode != null) && (this.orgServiceCode.length() > 21)) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid org_service_code !").flush();
      }
      return false;
    }

    if ((this.destServiceCode != null) && (this.destServiceCode.length() > 21)) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid dest_service_code !").flush();
      }
      return false;
    }

    // ussd_content
    if ( (this.ussdOpType == 15) &&
         ((this.ussdContent != null) && (this.ussdContent.length > 182)) ) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid ussd_content length !").flush();
      }
      return false;
    }

    // Types 68 and 17 allow 180 bytes against 182 for type 15 above; other op types and null
    // content skip the length checks, so 181 bytes passes with type 15 but fails with 17.
    if ( ((this.ussdOpType == 68) || (this.ussdOpType == 17)) &&
         ((this.ussdContent != null) && (this.ussdContent.length > 180)) ) {
      if (DebugFlags.isEnabled(12666373951979520L)) {
        SimpleLog.newBuffer("UAPSwitchOperation", "isValid").append("invalid ussd_content length !").flush();
      }
      return false;
    }

    return super.isValid();
  }



  /**
   * Writes the parent's fields, then the three strings, the op type as one byte and the content;
   * readExternal must read them in this exact order.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);

    ObjectWriter.write(out, msisdn);
    ObjectWriter.write(out, orgServiceCode);
    ObjectWriter.write(out, destServiceCode);
    out.write(this.ussdOpType);
    ObjectWriter.write(out, ussdContent);
  }

  public void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);

    msisdn          = (String)SerialUtil.readSerialized(in);
    orgServiceCode  = (String)SerialUtil.readSerialized(in);
    destServiceCode = (String)SerialUtil.readSerialized(in);
    // in.read returns an int, and the cast keeps its low eight bits, which matches what out.write
    // wrote.
    this.ussdOpType = (byte)in.read();
    ussdContent     = (byte[])SerialUtil.readSerialized(in);
  }
}
