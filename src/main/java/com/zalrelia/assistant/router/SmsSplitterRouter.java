/*
 * Sends SMS messages to one or two gateways, splitting content longer than 140 bytes into
 * concatenated frames. handle picks the targets, isOverload decides whether splitting is needed
 * and may re-encode the content, and writeToGateway cuts the content into segments, wraps each in
 * a six-byte header and transmits a copy of the message for each segment. Target 2 is used only
 * when a copy destination exists, and both targets must be ready.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.RandomUtil;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.ssmp.OtaHeaderCheck;

import java.util.Vector;

public final class SmsSplitterRouter extends DirectRouter
{
    public SmsSplitterRouter(String routerName)
    {
        super("assistant.router.sms.splitter", routerName);
    }

    /**
     * Returns true when the content must be split. It returns false for non-SSMP messages,
     * messages whose class flag already marks a user header, and empty content.
     */
    private boolean isOverload(SimpleMessage message)
    {
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "isOverload")
                        .setMessage("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody multipart = (SsmpMessageBody)message.getServiceProvider();

        if ((multipart.getClassFlag() & 0x40) != 0)
        {
            if (DebugFlags.isEnabled(1153484454560268288L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "isOverload")
                        .setMessage("user set tp_udhi by itself !").flush();
            }
            return false;
        }

        // 140 bytes is the content limit for one message.
        int maxContentSize = 140;  //SM length
        
        byte[] content = multipart.getContent();
        if (content == null || content.length <= 0)
            return false;

        // For coding 15, the content is decoded from gb2312 and the body is switched to "unicode"
        // in place, so the new content length is what gets measured. The change stays on the
        // message even when no split follows.
        byte encodingType = ByteCodec.codingOf(multipart.getCharset());
        if (encodingType == 15) //change content encoding
        {
            content = TextCodec.decode(content, "gb2312");
            multipart.setCharset("unicode");
            multipart.setContent(content);
        }
        else if (encodingType == 4) //data segment
        {
            SsmpOptionsHeader options = multipart.getOptions(true);
            int dataType = options.getInt("SSMP.ota_type", 0);

            // A non-zero ota_type adds seven bytes to the count: 134 content bytes make 141, which
            // is over 140 and forces a split.
            if (dataType != 0) 
            {
                if (content.length + 7 > maxContentSize) 
                    return true;  //require segmentation
                else
                    return false;
            }
        }

        // Content of exactly 140 bytes still goes in a single message.
        if (content.length > maxContentSize) 
            return true; //require segmentation
        else
            return false;
    }

    /**
     * Splits the message content and sends one frame per segment to the given target. Each frame
     * is a copy of the message, so the original is left unchanged. The body is assumed to hold
     * non-null content, which isOverload has already checked.
     */
    private void writeToGateway(int destination, SimpleMessage message)
    {
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload")
                        .setMessage("fail to get SSMP message body !").flush();
            }
            return;
        }
        
        SsmpMessageBody multipart = (SsmpMessageBody)message.getServiceProvider();

        SsmpOptionsHeader options = multipart.getOptions(true);
        if (options == null)
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload")
                        .setMessage("fail to get SSMP multipart !").flush();
            }
            return;
        }
         
        int dataType = options.getInt("SSMP.ota_type", 0);
        
        Vector segmentList = new Vector();

        byte[] content = multipart.getContent();
        int startIndex = 0;
        // The last segment takes whatever is left: 300 bytes with a 6-byte header give segments of
        // 134, 134 and 32.
        while (startIndex < content.length)
        {
            int maxContentSize = 140; //SM length
            int headerSize = 6;  //UDH    
            // For OTA types that need the longer header, 12 bytes are reserved, giving 128-byte
            // segments.
            if (OtaHeaderCheck.requiresLongHeader(dataType)) 
                headerSize += 6;
            
            // Each segment is sized so that segment plus header fits in 140 bytes.
            int segmentSize = maxContentSize - headerSize;
            if (startIndex + segmentSize > content.length)
                segmentSize = content.length - startIndex;
            
            byte[] segment = new byte[segmentSize];
            System.arraycopy(content, startIndex, segment, 0, segmentSize);

            startIndex += segmentSize;
            segmentList.addElement(segment);
        }

        try
        {
            // One random reference byte ties all segments of this message together; the receiver
            // groups them by it.
            byte messageRef = (byte)RandomUtil.nextInt();
            
            for (int number = 0; number < segmentList.size(); ++number)
            {
                byte[] segment = (byte[])segmentList.elementAt(number);
                // A failed copy throws, and the catch below ends the loop, so frames already sent
                // stay sent.
                SimpleMessage frame = message.copy();
                if (!(frame.getServiceProvider() instanceof SsmpMessageBody))
                {
                    if (DebugFlags.isEnabled(-9222809086901354496L))
                    {
                        SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload")
                                .setMessage("fail to get SSMP message body !").flush();
                    }
                    return;
                }
                
                SsmpMessageBody frameMultipart = (SsmpMessageBody)frame.getServiceProvider();

                frameMultipart.setClassFlag((byte)0x40);

                // The header ends with the reference, the segment total and the one-based part
                // number. The total and the number are cast to bytes, so they only hold for groups
                // small enough to fit in a byte.
                byte[] dataHeader = new byte[] { 0x05, 0x00, 0x03, messageRef, (byte)segmentList.size(), (byte)(number + 1) };
                byte[] dataSegment = new byte[segment.length + dataHeader.length];
                System.arraycopy(dataHeader, 0, dataSegment, 0, dataHeader.length);
                System.arraycopy(segment, 0, dataSegment, dataHeader.length, segment.length);
                frameMultipart.setContent(dataSegment);
                
                SsmpOptionsHeader frameOptions = frameMultipart.getOptions(true);
                if (options == null)
                {
                    if (DebugFlags.isEnabled(-9222809086901354496L))
                    {
                        SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload")
                                .setMessage("fail to get SSMP multipart !").flush();
                    }
                    return;
                }
                // The same reference, number and total are also set as CMPP options, which is what
                // the combinator reads on the receiving side.
                frameOptions.setBoolean("CMPP", true);
                frameOptions.setCmppMsgRef(messageRef);
                frameOptions.setCmppPkNumber((byte)(number + 1));
                frameOptions.setCmppPkTotal((byte)segmentList.size());
                
                this.transmit(destination, frame);
            }
        }
        catch (Exception e)
        {
            // Both the exception and the message's timing label are logged when this debug flag is
            // on.
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload")
                        .appendException(e, false).flush();
            }

            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSSplitterRouter", this.getLogName(), "transmitOverload").beginMessage()
                        .append("fail to clone message(").append(message.getTimingLabel()).append(") !").flush();
            }
        }
    }

    /**
     * Returns true once the message has been sent to every target. It returns false without
     * sending when a needed target is not ready.
     */
    protected boolean handle(SimpleMessage message)
    {
        // With a copy destination, both targets must be ready, and target 2 is written before
        // target 1.
        if (this.hasCopy(2))
        {
            if (this.isReady(1) && this.isReady(2))
            {
                if (this.isOverload(message))
                {
                    this.writeToGateway(2, message);
                    this.writeToGateway(1, message);
                }
                else
                {
                    this.transmit(2, message);
                    this.transmit(1, message);
                }
                
                return true;
            }
        }
        else
        {
            if (this.isReady(1))
            {
                if (this.isOverload(message))
                    this.writeToGateway(1, message);
                else
                    this.transmit(1, message);
                
                return true;
            }
        }

        // Nothing has been sent at this point, so the caller still owns the message.
        return false;
    }
}
