/*
 * Common body for USSD dialogue packets: a version byte, an op type, msisdn and service code
 * strings, a coding-scheme byte and raw content bytes. onDecoded appends these fields to the body,
 * and onEncoded reads them back in the same order, with the content taking whatever bytes remain.
 * writeExternal and readExternal serialize the same fields after the base ones. isValid applies
 * the shared field rules that subclasses call after their own op-type check. dumpAs renders the
 * fields under the prefix each subclass passes.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.protocol.ussd.UssdVersion;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class OperationPacket extends UapPacket
{
    /**
     * Each subclass passes its own command id here; the error value goes to the base unchanged.
     */
    public OperationPacket(int cmd,int err)  {
        super(cmd,err);
    }
    public OperationPacket(UapPacket packet)
    {
        super(packet);
    }
    /**
     * Clears the object references after the base finalize; the byte fields need no clearing.
     */
    public void finalize()
    {
        super.finalize();
        this.msisdn = null;
        this.serviceCode = null;
        this.ussdContent = null;
    }
    public boolean isValid()
    {
        // Ids start at -1, so both must have been given a non-negative value.
        if (this.senderId < 0L)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid sender_id !").send();
            return false;
        }
        if (this.receiverId < 0L)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid receiver_id !").send();
            return false;
        }
        // The version byte is masked to 0..255 and must be 16, 32 or 37, which dumpAs shows as
        // Phase I, Phase II and Phase II+.
        if (!UssdVersion.isValidVersion(this.ussdVersion))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid ussd_version !").send();
            return false;
        }
        // b records whether the value matched a listed case; 0 means nothing matched, and the
        // packet is then rejected.
        byte b=1;
        switch (this.ussdOpType) {
            case 1:
            case 2:
            case 3:
            case 4:
                b=1;
             break;
            default:
                b=0;
             break;
        }
        if (b==0)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid ussd_op_type !").send();
            return false;
        }
        // A null string passes; the limit is 21 characters, so a 22-character msisdn fails.
        if ((this.msisdn != null) && (this.msisdn.length() > 21))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid msisdn !").send();
            return false;
        }
        if ((this.serviceCode != null) && (this.serviceCode.length() > 21))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid service_code !").send();
            return false;
        }
        // Only coding schemes 15, 17 and 68 are accepted, which dumpAs labels bit7, bit16 and
        // bit8.
        switch (this.codeScheme) {
            case 15:
            case 17:
            case 68:
              b=1;
              break;
            default:
              b=0;
        }

        if (b==0)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
            SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid code_scheme !").send();
            return false;
        }
        // The content cap depends on the scheme: 182 bytes for 15 and 180 for 17 or 68. So 181
        // bytes pass with scheme 15 but fail with 68, and null content always passes this test.
        if (((this.codeScheme == 15) && (this.ussdContent != null) && (this.ussdContent.length > 182)) || (((this.codeScheme == 68) || (this.codeScheme == 17)) && (this.ussdContent != null) && (this.ussdContent.length > 180)))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) 
                SimpleLog.newBuffer("UAPOperation", "isValid").append("invalid ussd_content length !").send();
            return false;
        }
        return super.isValid();
    }
    public final void onDecoded()
            throws ProtocolException
    {
        // Keep this order in step with onEncoded. It takes the content as every byte left, so
        // nothing may follow the content.
        writeByte(this.ussdVersion);
        writeByte(this.ussdOpType);
        writeCString(this.msisdn);
        writeCString(this.serviceCode);
        writeByte(this.codeScheme);
        writeBytes(this.ussdContent);
    }

    public final void onEncoded()
            throws ProtocolException
    {
        this.ussdVersion = readByte();
        this.ussdOpType = readByte();
        this.msisdn = readCString();
        this.serviceCode = readCString();
        this.codeScheme = readByte();
        this.ussdContent = readRemaining();
    }
    
    public void writeExternal(ObjectOutput out)
            throws IOException
    {
        super.writeExternal(out);
        // write(int) emits only the low 8 bits, and readExternal uses read() and casts the result
        // back to byte, so a value like 37 round-trips.
        out.write(this.ussdVersion);
        out.write(this.ussdOpType);
        ObjectWriter.writeObject(out, this.msisdn);
        ObjectWriter.writeObject(out, this.serviceCode);
        out.write(this.codeScheme);
        ObjectWriter.writeObject(out, this.ussdContent);
    }

    public void readExternal(ObjectInput in)
            throws IOException
    {
        super.readExternal(in);
        // read() yields 0..255, so the byte cast is what restores a negative value, for example
        // 255 becomes -1 again.
        this.ussdVersion = ((byte)in.read());
        this.ussdOpType = ((byte)in.read());
        this.msisdn = ((String)SerialUtil.readSerialized(in));
        this.serviceCode = ((String)SerialUtil.readSerialized(in));
        this.codeScheme = ((byte)in.read());
        this.ussdContent = ((byte[])SerialUtil.readSerialized(in));
    }
    
    /**
     * Builds the whole dump in one buffer and prints it once. For each coded field, one switch
     * maps the value to b and a second switch maps b to a label. Any unlisted value becomes 0 and
     * is shown as reserved.
     */
    public final void dumpAs(String prefix, PrintWriter out) {
        StringBuffer buffer = new StringBuffer();
        int b= 0 ;
        buffer.append(prefix).append(".dump : show parameters !").append(Constants.NEWLINE);
        buffer.append("\tussd_version = 0x").append(HexFormat.toHex(this.ussdVersion)).append(" (");
        
        // A version of 0 also lands in case 0 and prints reserved, the same as any unknown
        // version.
        switch (this.ussdVersion)
        {
            case 16:
               b = 16;
               break;
            case 32:
               b = 32;
               break;
            case 37:
                b = 37;
            break;
          default:
          b = 0;
        }
        switch(b) {
           case 0:
                buffer.append("reserved");
                break;
            case 16:
                buffer.append("Phase I");
                break;
            case 32:
                buffer.append("Phase II");
                break;
            case 37:
                buffer.append("Phase II+");
        }
        
    buffer.append(")").append(Constants.NEWLINE);
    
    // The op type is printed in decimal, unlike the version, which is printed in hex.
    buffer.append("\tussd_op_type = ").append(this.ussdOpType).append(" (");
    switch (this.ussdOpType)
    {
        case 1:
            b = 1;
            break;
        case 2:
            b = 2;
            break;
        case 3:
            b = 3;
            break;
        case 4:
            b = 4;
            break;
      default:
          b = 0;
    }
    switch(b) {
        case 1:
            buffer.append("request");
            break;
        case 2:
            buffer.append("notify");
            break;
        case 3:
            buffer.append("response");
            break;
        case 4:
            buffer.append("release");
            break;
        case 0:
           buffer.append("reserved");
}
  
        
        buffer.append(")").append(Constants.NEWLINE);
        buffer.append("\tmsisdn = \"").append(this.msisdn).append("\"").append(Constants.NEWLINE);
        buffer.append("\tservice_code = \"").append(this.serviceCode).append("\"").append(Constants.NEWLINE);
        buffer.append("\tcode_scheme = ").append(this.codeScheme).append(" (");
      
        // b is reassigned for each field; an unknown scheme sets it to 0, which prints reserved.
        switch(this.codeScheme) {
            case 15:
                b = 15;
                break;
            case 17:
                b = 17;
                break;
            case 68:
                b = 68;
                break;
            default:
                b = 0;
        }
        switch (b) {
            case 0:
                buffer.append("reserved");
                break;
            case 15:
                buffer.append("bit7");
                break;
            case 17:
                buffer.append("bit16");
                break;
            case 68:
                buffer.append("bit8");
                break;
        }

        buffer.append(")").append(Constants.NEWLINE);
        buffer.append("\tussd_content = 0x").append(HexFormat.toHex(this.ussdContent)).append(Constants.NEWLINE);
        out.print(buffer.toString());
    }
    private byte ussdVersion;
    /**
     * ussdOpType is the only public field here; the subclasses' isValid checks read it directly.
     */
    public byte ussdOpType;
    private String msisdn;
    private String serviceCode;
    private byte codeScheme;
    private byte[] ussdContent;
}
