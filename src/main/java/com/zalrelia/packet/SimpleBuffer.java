/*
 * Keeps a byte array together with a logical size and a read/write position, and encodes and
 * decodes big-endian integers, raw bytes and strings in it. Writes such as writeInt first check
 * that size plus the new width fits in the array, then grow size, store the value through a
 * private set helper that rechecks the index against size, and finally advance position. Reads
 * check position against size and advance it. The array never grows by itself: a full buffer
 * throws ProtocolException, and only resize or setData replace the array. A buffer can also be
 * copied, moved to and from data streams, serialized field by field and dumped as hex.
 */
package com.zalrelia.packet;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.Lifecycle;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class SimpleBuffer implements Lifecycle, Externalizable
{
    /**
     * Only the copy paths, serialization and reset touch this value; no encoding or decoding
     * method here reads it.
     */
    public long sessionId = 0; //会话id号
    /**
     * Count of meaningful bytes from index 0. Reads stop at it, writes extend it, and it must stay
     * within data.length.
     */
    private int size  = 0; //当前缓冲区大小
    /**
     * Index of the next byte to read or write. It is bounds-checked against size, not against the
     * array length.
     */
    private int position = 0; //当前指针
    private byte data[] = null; //实际存放数据的缓冲区

    public SimpleBuffer()
    {
        // A new buffer starts with 2048 bytes of room, size 0 and position 0. That stays its
        // capacity unless resize or setData changes it.
        data = new byte[2048];
    }

    /**
     * Shares the source's array instead of copying it, so later writes through either object
     * change the bytes both see; copyFrom makes a separate copy instead.
     */
    public SimpleBuffer(SimpleBuffer simpleBuffer)
    {
        this.sessionId = simpleBuffer.sessionId;
        this.position = simpleBuffer.position;
        this.size = simpleBuffer.size;
        this.data = simpleBuffer.data;
    }

    public void finalize()
    {
        data = null;
    }

    /**
     * Copies the counters and bytes of another buffer into this one without sharing the array.
     */
    public final void copyFrom(SimpleBuffer simpleBuffer)
    {
        this.sessionId = simpleBuffer.sessionId;
        this.position = simpleBuffer.position;
        this.size = simpleBuffer.size;
        int data_size = simpleBuffer.data != null ? simpleBuffer.data.length : 0;
        // When this buffer has no array and the source has none either, only the counters are
        // copied.
        if (data == null || data.length == 0)
        {
            if (data_size <= 0)
                return;
        } else
        if (data.length >= data_size)
        {
            // An array at least as long as the source's is reused, and the source's whole array,
            // not just size bytes, goes to the front. Example: an own array of 2048 bytes and a
            // source array of 100 bytes replace bytes 0..99 and leave 100..2047 as they were.
            System.arraycopy(simpleBuffer.data, 0, data, 0, data_size);
            return;
        }
        
        // Otherwise a fresh array of exactly the source's length replaces this one, so capacity
        // follows the source.
        data = new byte[data_size];
        System.arraycopy(simpleBuffer.data, 0, data, 0, data_size);
    }

    public void reset()
    {
        sessionId = 0;
        position = 0;
        size = 0;
        // Zeroes every byte but keeps the same array, so capacity is unchanged after a reset.
        for (int i = 0; data != null && i < data.length; i++)
            data[i] = 0;

    }

    public final int capacity()
    {
        if (data == null)
            return 0;
        else
            return data.length;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte data[])
    {
        // Adopts the given array itself, with all its bytes counted as content and position back
        // at the start; a null array gives size 0.
        this.data = data;
        size = data == null ? 0 : data.length;
        position = 0;
    }

    public final void resize(int maxSize)
        throws ProtocolException
    {
        int size = data != null ? data.length : 0;
        if (maxSize < 0)
            throw new ProtocolException((new StringBuffer()).append("invalid max size(").append(maxSize).append(")").toString());
        // Copies the first min(old, new) bytes into a new array of maxSize, and a request for the
        // same length does nothing. Example: resizing 2048 to 4096 keeps all 2048 bytes and adds
        // 2048 zero bytes. Size and position are not adjusted.
        if (maxSize != size)
        {
            byte _data[] = new byte[maxSize];
            int copySize = Math.min(maxSize, size);
            System.arraycopy(data, 0, _data, 0, copySize);
            data = _data;
        }
    }

    public final boolean isEnd()
    {
        return position >= size;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setSize(int size)
        throws ProtocolException
    {
        // Size may equal data.length, which means a full buffer, but may not exceed it. Position
        // is left as it is.
        if (size < 0 || size > data.length)
        {
            throw new ProtocolException((new StringBuffer()).append("size(").append(size).append(") is out of length(").append(data.length).append(")").toString());
        } else
        {
            this.size = size;
            return;
        }
    }

    public final void rewind(boolean reset, int value)
        throws ProtocolException
    {
        if (size < 0)
            throw new ProtocolException(0, size);
        else
        {
            // Moves position back to index 0 so bytes already written can be read, or overwritten,
            // from the start. Size and contents are kept.
            position = 0;
            return;
        }
    }

    private void setIntAt(int index, int value)
        throws ProtocolException
    {
        if (index < 0 || index + 4 > size)
            throw new ProtocolException(index, size);
        // Stores big-endian: i << 3 gives shifts of 0, 8, 16 and 24, and the lowest byte lands at
        // index+3. Example: 0x01020304 becomes 01 02 03 04.
        for (int i = 0; i < 4; i++)
            data[(index + 4) - i - 1] = (byte)(value >> (i << 3));

    }

    public final void writeByte(byte value)
        throws ProtocolException
    {
        // The capacity test runs before size grows, so a failed write leaves both size and
        // position unchanged.
        if (size + 1 > data.length)
            throw new ProtocolException(size, data.length);
        else
            size++;
        // The byte goes at position while size grows by one, so appending relies on position being
        // equal to size; after rewind, a write lands at the start but still increases size.
        setByteAt(position, value);
        position++;
    }

    private void setByteAt(int index, byte value)
        throws ProtocolException
    {
        // Checked against size, which the caller has already raised to cover the new byte.
        if (index < 0 || index + 1 > size)
            throw new ProtocolException(index, size);
        else
            data[index] = value;
    }

    public final void writeByteValue(int value)
        throws ProtocolException
    {
        // Only the low 8 bits of the int are kept, so 300 is stored as 44.
        writeByte((byte)value);
    }

    public final void writeShort(int value)
        throws ProtocolException
    {
        if (size + 2 > data.length)
            throw new ProtocolException(size, data.length);
        else
            size += 2;
        // The short cast keeps the low 16 bits, so 65535 is stored as FF FF.
        setShortAt(position, (short)value);
        position += 2;
    }

    private void setShortAt(int index, short value)
        throws ProtocolException
    {
        if (index < 0 || index + 2 > size)
            throw new ProtocolException(index, size);
        // Big-endian, like setIntAt: the high byte goes to index and the low byte to index+1.
        for (int i = 0; i < 2; i++)
            data[(index + 2) - i - 1] = (byte)(value >> (i << 3));

    }

    //在当前位置插入整数,原有数据后移4字节,指针不变
    public final void insertInt(int value)
        throws ProtocolException
    {
        if (size + 4 > data.length)
            throw new ProtocolException(size, data.length);
        // Moves the size - position bytes that follow position four places right. System.arraycopy
        // handles the overlapping ranges as if through a temporary copy. Example: size 10 and
        // position 0 move bytes 0..9 to 4..13.
        System.arraycopy(data, position, data, position + 4, size - position);
        // Size has to grow before setIntAt runs, because its bounds check uses size.
        size += 4;
        setIntAt(position, value);
    }

    public final void writeInt(int value)
        throws ProtocolException
    {
        if (size + 4 > data.length)
            throw new ProtocolException(size, data.length);
        else
            size += 4;
        setIntAt(position, value);
        position += 4;
    }

    public final void writeLong(long value)
        throws ProtocolException
    {
        if (size + 8 > data.length)
            throw new ProtocolException(size, data.length);
        else
            size += 8;
        setLongAt(position, value);
        position += 8;
    }

    private void setLongAt(int index, long value)
        throws ProtocolException
    {
        if (index < 0 || index + 8 > size)
            throw new ProtocolException(index, size);
        // The & 255L keeps just the 8 bits selected by each shift, and the bytes go out most
        // significant first.
        for (int i = 0; i < 8; i++)
            data[(index + 8) - i - 1] = (byte)(int)(value >> (i << 3) & 255L);

    }

    public final void writeBytes(byte value[])
        throws ProtocolException
    {
        // A null or empty array writes nothing and is not an error.
        if (value != null && value.length > 0)
        {
            if (size + value.length > data.length)
                throw new ProtocolException((new StringBuffer()).append("too many bytes(").append(value.length).append(") exceed ").append(data.length).toString());
            else
                size += value.length;
            setBytesAt(position, value);
            position += value.length;
        }
    }

    public final void writeBytes(byte value[], int offset, int length)
        throws ProtocolException
    {
        if (value != null && value.length > 0)
        {
            // This overflow check uses the requested length, not the length of the whole source
            // array.
            if (size + length > data.length)
                throw new ProtocolException(size, length);
            else
                size += length;
            setBytesAt(position, value, offset, length);
            position += length;
        }
    }

    private void setBytesAt(int index, byte value[])
        throws ProtocolException
    {
        if (value != null && value.length > 0)
        {
            if (index < 0 || index + value.length > size)
                throw new ProtocolException(index, size);
            else
                System.arraycopy(value, 0, data, index, value.length);
        }
    }

    private void setBytesAt(int index, byte value[], int offset, int length)
        throws ProtocolException
    {
        if (value != null && value.length > 0)
        {
            if (index < 0 || index + length > size)
                throw new ProtocolException(index, size);
            else
                System.arraycopy(value, offset, data, index, length);
        }
    }

    //固定写入10字节,不足部分在前面补0
    public final void writeFixedBytes(int length, byte value[])
        throws ProtocolException
    {
        // This local shadows the size field and holds only the input's length.
        int size = value != null ? value.length : 0;
        if (size > 10)
            throw new ProtocolException((new StringBuffer()).append("length(").append(size).append(") exceed fix length(").append(10).append(")").toString());
        // Example: a 3-byte input is written as 7 zero bytes followed by its 3 bytes, and null
        // writes 10 zero bytes.
        for (int i = 0; i < 10 - size; i++)
            writeByte((byte)0);

        if (value != null && value.length > 0)
            writeBytes(value);
    }

    public final void writeString(String str)
        throws ProtocolException
    {
        // String.getBytes uses the platform default charset, so the byte count can exceed the
        // character count. Null or empty text writes nothing.
        if (str != null && str.length() > 0)
            writeBytes(str.getBytes());
    }

    public final void writeStringWithTerminator(String str, byte terminator)
        throws ProtocolException
    {
        if (str != null && str.length() > 0)
            writeString(str);
        // The terminator is written even for null or empty text, which then produces a lone
        // terminator byte.
        writeByte(terminator);
    }

    public final void writeCString(String str)
        throws ProtocolException
    {
        writeStringWithTerminator(str, (byte)0);
    }

    public final void writeZeroPaddedString(int max_length, String str)
        throws ProtocolException
    {
        byte bytes[] = null;
        if (str != null && str.length() > 0)
            bytes = str.getBytes();
        int length = bytes != null ? bytes.length : 0;
        // Text longer than the field keeps only its first max_length bytes.
        if (length > max_length)
            length = max_length;
        // Padding with byte 48 goes on the left, up to max_length. Example: 2 text bytes with
        // max_length 5 give three padding bytes, then the 2 text bytes.
        for (int i = 0; i < max_length - length; i++)
            writeByte((byte)48);

        if (bytes != null && bytes.length > 0)
            writeBytes(bytes, 0, length);
    }

    public final void writeFixedString(String str, int max_length)
        throws ProtocolException
    {
        byte bytes[] = null;
        if (str != null && str.length() > 0)
            bytes = str.getBytes();
        int length = bytes != null ? bytes.length : 0;
        if (length > max_length)
            length = max_length;
        if (bytes != null && bytes.length > 0)
            writeBytes(bytes, 0, length);
        // Text comes first and zero bytes pad the right, so the field is max_length bytes long.
        // Example: 3 bytes in a 5-byte field are followed by 2 zero bytes.
        for (int i = 0; i < max_length - length; i++)
            writeByte((byte)0);

    }

    public final byte readByte()
        throws ProtocolException
    {
        // Reads are limited by size, not by the array length, so bytes beyond size are never
        // returned.
        if (position < 0 || position + 1 > size)
            throw new ProtocolException(position, size);
        byte value = data[position];
        position++;
        return value;
    }

    public final int readUnsignedByte()
        throws ProtocolException
    {
        // The mask maps a negative byte into 0..255, so byte -1 reads as 255.
        return readByte() & 0xff;
    }

    public final short readShort()
        throws ProtocolException
    {
        if (position < 0 || position + 2 > size)
            throw new ProtocolException(position, size);
        short value = 0;
        for (int i = 0; i < 2; i++)
            value = (short)(value << 8 | data[position + i] & 0xff);

        position += 2;
        return value;
    }

    public final int readInt()
        throws ProtocolException
    {
        if (position < 0 || position + 4 > size)
            throw new ProtocolException(position, size);
        int value = 0;
        for (int i = 0; i < 4; i++)
            value = value << 8 | data[position + i] & 0xff;

        position += 4;
        return value;
    }

    public final long readLong()
        throws ProtocolException
    {
        if (position < 0 || position + 8 > size)
            throw new ProtocolException(position, size);
        long value = 0L;
        for (int i = 0; i < 8; i++)
            value = value << 8 | (long)data[position + i] & 255L;

        position += 8;
        return value;
    }

    public final byte[] readRemaining()
        throws ProtocolException
    {
        // Returns everything from position to size. When nothing is left, readBytes returns null,
        // not an empty array.
        int length = size - position;
        return readBytes(length);
    }

    private void readBytesInto(byte dest[])
        throws ProtocolException
    {
        // An empty destination is rejected, which is why readBytes calls this only for positive
        // lengths.
        if (dest == null || dest.length <= 0)
            throw new ProtocolException("bytes is null");
        if (position < 0 || position + dest.length > size)
            throw new ProtocolException(position, size);
        System.arraycopy(data, position, dest, 0, dest.length);
        position += dest.length;
    }

    public final byte[] readBytes(int length)
        throws ProtocolException
    {
        byte bytes[] = null;
        // A zero or negative length returns null and leaves position unchanged.
        if (length > 0)
        {
            bytes = new byte[length];
            readBytesInto(bytes);
        }
        return bytes;
    }

    public final String readStringUntil(byte terminator)
        throws ProtocolException
    {
        byte _terminator = terminator;
        int length = 0;
        int end = position;
        // Scans without moving position. Length counts the bytes before the first terminator, or
        // up to size if none appears.
        for (; end < size; end++)
        {
            if (data[end] == _terminator)
                break;
            length++;
        }

        byte bytes[] = null;
        if (length > 0)
        {
            bytes = new byte[length];
            // Reads the counted bytes and leaves position on the terminator when one was found.
            readBytesInto(bytes);
        }
        // Consumes the terminator if a byte remains. When the scan reached size, nothing remains
        // and no error is raised. Example: the bytes 'a', 'b', 0, 'c' return "ab" and leave
        // position at 3.
        if (position + 1 <= size && readByte() != _terminator)
            throw new ProtocolException("invalid end byte");
        // An immediate terminator yields null, not an empty string.
        if (bytes != null)
            return new String(bytes);
        else
            return null;
    }

    public final String readCString()
        throws ProtocolException
    {
        return readStringUntil((byte)0);
    }

    public final String readRemainingString()
    {
        // Decodes from position to the end of the array, not to size, and does not move position.
        String str = new String(data, position, data.length - position);
        return str;
    }

    public final String readString(int length)
        throws ProtocolException
    {
        byte bytes[] = readBytes(length);
        if (bytes != null)
            return new String(bytes);
        else
            return null;
    }

    public final String readFixedCString(int max_length)
        throws ProtocolException
    {
        // Always consumes max_length bytes, and the text ends at the first zero byte inside them.
        // Example: max_length 8 holding 3 text bytes and then zeros returns those 3 bytes as text
        // and advances position by 8.
        byte bytes[] = readBytes(max_length);
        if (bytes != null)
        {
            int length = 0;
            for (int i = 0; i < bytes.length && bytes[i] != 0; i++)
                length++;

            // A field that starts with a zero byte, or a non-positive max_length, gives null.
            if (length > 0)
                return new String(bytes, 0, length);
        }
        return null;
    }

    public void readFrom(DataInputStream input)
        throws ProtocolException, IOException
    {
        // Fills the array between position and size, so size must already hold the expected
        // length.
        readFromStream(input, this);
    }

    public void writeTo(DataOutputStream output)
        throws ProtocolException, IOException
    {
        writeToStream(output, this);
    }

    public void writeExternal(ObjectOutput output)
        throws IOException
    {
        // The field order must match readExternal exactly: session id, position, size, then the
        // array.
        output.writeLong(sessionId);
        output.writeInt(position);
        output.writeInt(size);
        ObjectWriter.writeObject(output, data);
    }

    public void readExternal(ObjectInput input)
        throws IOException
    {
        sessionId = input.readLong();
        position = input.readInt();
        size = input.readInt();
        // Replaces the array with the serialized one, so capacity follows whatever was written.
        data = (byte[])SerialUtil.readSerialized(input);
    }

    public void dump(PrintWriter pWriter)
    {
        dump(pWriter, this);
    }

    public static void readFromStream(DataInputStream input, SimpleBuffer simpleBuffer)
        throws IOException
    {
        // readFully blocks until exactly size - position bytes have arrived, or throws
        // EOFException if the stream ends first. Example: position 0 and size 10 fill data[0..9].
        input.readFully(simpleBuffer.data, simpleBuffer.position, simpleBuffer.size - simpleBuffer.position);
    }

    public static void writeToStream(DataOutputStream output, SimpleBuffer simpleBuffer)
        throws IOException
    {
        // Sends size bytes starting at index position, then flushes; SimplePacket.writeTo rewinds
        // to 0 first, so it sends bytes 0..size-1.
        output.write(simpleBuffer.data, simpleBuffer.position, simpleBuffer.size);
        output.flush();
    }

    public static void dump(PrintWriter pWriter, SimpleBuffer simpleBuffer)
    {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("SimpleBuffer.dump : show parameters !").append(Constants.LINE_SEPARATOR);
        strBuffer.append("\tsize = ").append(simpleBuffer.size).append(Constants.LINE_SEPARATOR);
        strBuffer.append("\tposition = ").append(simpleBuffer.position).append(Constants.LINE_SEPARATOR);
        byte _data[] = simpleBuffer.data;
        // Hex is shown only when there is an array and size is positive.
        if (_data != null && _data.length > 0 && simpleBuffer.size > 0)
        {
            strBuffer.append("\tdata = 0x");
            if (DebugFlags.isDumpAll())
            {
                strBuffer.append(HexFormat.toHex(_data, simpleBuffer.size));
            } else
            {
                // Without the dump-all flag, a buffer larger than 64 bytes shows only its first 64
                // bytes, followed by a marker.
                int max_dump_len = 64;
                if (simpleBuffer.size > max_dump_len)
                    strBuffer.append(HexFormat.toHexPrefix(_data, max_dump_len)).append("......");
                else
                    strBuffer.append(HexFormat.toHex(_data, simpleBuffer.size));
            }
        } else
        {
            strBuffer.append("\t(no data available !)").append(Constants.LINE_SEPARATOR);
        }
        pWriter.print(strBuffer.toString());
    }
}
