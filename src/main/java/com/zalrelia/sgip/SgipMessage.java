/*
 * A base SGIP packet carrying a one-byte result and a reserve string of fixed width 8. encodeBody
 * and decodeBody write and read these two fields in the same order. writeExternal and readExternal
 * do the same for Java serialization, after the Packet superclass's own state. dump renders both
 * fields as text. The bind and deliver responses add only a command code and a dump label.
 */
package com.zalrelia.sgip;

import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class SgipMessage
    extends Packet
{
    
    
    // ---------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------
    public byte result;            // 结果 ！
    
    /**
     * Has no setter, so its value comes from decodeBody or readExternal, and finalize clears it.
     */
    private String reserve;         // 保留字 !
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public SgipMessage() 
    {
        super();
    }
    
    
    /**
     * Constructor.
     */
    public SgipMessage(int command, int sequence) 
    {
        super(command, sequence);
    }
    
    
    /**
     * Constructor.
     */
    public SgipMessage(Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // Override Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see Packet#finalize()
     */
    public void finalize() 
    {
        super.finalize();
        reserve = null ;
    }

    
    // ---------------------------------------------------------------------------------------------
    // Parser Methods
    // ---------------------------------------------------------------------------------------------
    /**
     * 编码 !
     */
    public void encodeBody() 
        throws ProtocolException
    {
        // The field order must match decodeBody: the result byte first, then reserve at a fixed
        // width of 8.
        writeByte(result) ;
        writeFixedString(reserve, 8);
    }
    
    /**
     * 解码
     */
    public void decodeBody() 
        throws ProtocolException
    {    
        // Reads back exactly what encodeBody writes; reordering either method alone would misread
        // the fields.
        result = readByte();
        reserve = readFixedCString(8);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // Serialization Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see Packet#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) 
        throws IOException
    {
        // Superclass state goes first, and readExternal consumes it first; both methods must keep
        // the same result-then-reserve sequence.
        super.writeExternal(out);
        
        out.writeByte(result);
        ObjectWriter.writeSerialized(out, reserve) ;
    }
    
    /*
     * @see Packet#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in)
        throws IOException
    {   
        super.readExternal(in);
        
        result = in.readByte();
        // The cast expects the String that writeExternal stored.
        reserve = (String)SerialUtil.readSerialized(in);
    }    
    

    // ---------------------------------------------------------------------------------------------
    // Format Methods
    // ---------------------------------------------------------------------------------------------
    public final void dump(String className, PrintWriter w) 
    {
        // result prints as 0x plus its hex form, followed by its ErrorMessages text; the whole
        // report is built in one buffer.
        StringBuffer l;
        
        // 命令类
        (l = new StringBuffer()).append(className).append(".dump : ")
                                .append("show parameters !").append(Constants.LINE_SEPARATOR);
         
        
        // 结果
        l.append("\t").append("result").append(" = ")
         .append("0x")
         .append(HexFormat.toHex(result))
         .append(" (").append(ErrorMessages.lookupMessage(result)).append(")")
         .append(Constants.LINE_SEPARATOR);
        
        // 保留字
        l.append("\t").append("reserve").append(" = ")
         .append("\"").append(reserve).append("\"")
         .append(Constants.LINE_SEPARATOR);
        

        // A single println writes the report; a null reserve appears as "null" inside the quotes,
        // because StringBuffer.append prints null that way.
        w.println(l.toString());
    } // end dump
    
}
