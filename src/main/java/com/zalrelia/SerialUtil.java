/*
 * Static stream-reading helpers with no shared state. They cover whole text files, exact byte
 * counts, non-blocking reads, chunked blocks with a length line, CR/LF lines and folded lines,
 * reading up to a delimiter, and decoding tagged values. readFramedBlock alternates readLine for
 * each length line with readAvailableAt for the payload. readSerialized reads an int length and
 * passes the bytes to deserialize. deserializeBuffer decodes the same tag layout from a
 * ByteBuffer.
 */
package com.zalrelia;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;

/**
 * the <code>SerialUtil</code> class provides some useful serialization routine.
 */
public final class SerialUtil
{
  /**
   * @param file
   * the file to be readed.
   */
  public static String readFileText(File file, int maxSize) throws IOException
  {
    // The size is checked before any reading. Every line, including the last one, is re-terminated
    // with Constants.LINE_SEPARATOR, so original line endings are not kept.
    long size = file.length();
    if(size > maxSize)
      throw new IOException(new StringBuffer().append("file is too large(").append(size).append(")").toString());
    StringBuffer sb = new StringBuffer();
    FileReader fileReader = new FileReader(file);
    BufferedReader reader = new BufferedReader(fileReader);
    String line;
    while((line = reader.readLine()) != null)
      sb.append(line).append(Constants.LINE_SEPARATOR);
    reader.close();
    fileReader.close();
    return sb.toString();
  }

  /**
   * read the given count of bytes from the given input stream.
   * 
   * @param is
   * the input stream.
   * @param count
   * the byte count to read.
   * 
   * @return
   * the read bytes.
   */
  public static byte[] readBytes(InputStream is, int count) throws IOException
  {
    byte[] dpn = new byte[count];
    int pos = 0;
    int length = 0;
    // read may return fewer bytes than asked, so the loop continues until exactly count bytes have
    // arrived. End of stream before that throws. A count of 0 returns an empty array.
    while(pos < count)
    {
      length = is.read(dpn, pos, count - pos);
      if(length >= 0)
        pos = pos + length;
      else
        throw new IOException("unexpected end of stream");
    }
    return dpn;
  }

  /**
   * read available bytes from the given input stream.
   * 
   * @param buffer
   * [byte[]]<br>
   * array buffer<br>
   * 
   * @return
   * [int]<br>
   * read count<br>
   */
  public static int readAvailable(InputStream is, byte[] buffer, int maxCount) throws IOException
  {
    // A negative maxCount fills up to buffer.length but stops as soon as available() reports
    // nothing, so it does not block on an idle stream. A non-negative maxCount reads, blocking,
    // until that many bytes arrive or the stream ends. The result is the number of bytes stored
    // from index 0.
    int max = (maxCount < 0)? buffer.length: maxCount;
    int length = 0;
    int offset = 0;
    while(offset < max)
    {
      if((maxCount >= 0) || (is.available() > 0))
      {
        length = is.read(buffer, offset, max - offset);
        if(length >= 0)
          offset = offset + length;
        else
          return offset;
      }
      else
        return offset;
    }
    return offset;
  }
  
  /**
   * read available bytes into the given buffer.
   */
  private static int readAvailableAt(InputStream is, byte[] buffer, int offset, int count) throws IOException
  {
    // Works like readAvailable but stores from offset. The return value is the count read, not the
    // new end position, so the caller adds it to offset.
    int max = (count < 0)? (buffer.length - offset): count;
    int length = 0;
    int pos = 0;
    while(pos < max)
    {
      if((count >= 0) || (is.available() > 0))
      {
        length = is.read(buffer, pos + offset, max - pos);
        if(length >= 0)
          pos = pos + length;
        else
          return pos;
      }
      else
        return pos;
    }
    return pos;
  }
  
  /**
   * read from a chunked sequence of data in Hex.
   */
  public static int readFramedBlock(InputStream is, byte[] buffer) throws IOException
  {
    String line;
    int offset = 0;
    // Each non-empty line gives a chunk length through HexFormat.parseHex, followed by that many
    // payload bytes. The line break after a payload comes back as an empty line and is skipped. A
    // length of zero or less ends the block, and so does end of stream. The return value is the
    // total number of bytes stored.
    while((line = readLine(is)) != null)
    {
      if(line.length() <= 0)
        continue;
      int length = HexFormat.parseHex(line.trim());
      if(length <= 0)
        break;
      // A chunk bigger than the space left in the buffer throws, so nothing is written past the
      // end of the buffer.
      if(length <= (buffer.length - offset))
        offset = offset + readAvailableAt(is, buffer, offset, length);
      else
        throw new IOException(new StringBuffer().append("length(").append(length).append(") exceeds size(").append(buffer.length).append(") of buffer").toString());
    }
    return offset;
  }
  
  /**
   * read a line from given input stream.
   */
  public static String readLine(InputStream is) throws IOException
  {
    // Stops at LF or CRLF, and neither is kept in the result. Bytes are decoded with the default
    // charset.
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    int data;
    while((data = is.read()) != -1)
    {
      if(data == '\n')
        break;
      if(data == '\r')
      {
        data = is.read();
        // A CR not followed by LF is kept together with the next byte. For example, "a\rb\n" gives
        // "a\rb". A CR right before end of stream is dropped.
        if((data == '\n') || (data == -1))
          break;
        outStream.write('\r');
      }
      outStream.write(data);
    }
    // null means end of stream with nothing collected. A blank line before the end returns "", so
    // callers can tell the two apart.
    if((data == -1) && (outStream.size() == 0))
    {
      outStream.close();
      return null;
    }
    outStream.close();
    return outStream.toString();
  }

  /**
   * read a line from given input stream, joining the following lines that begin with a tab or space.
   */
  public static String readFoldedLine(InputStream is) throws IOException
  {
    String line = readLine(is);
    if((line != null) && (line.length() > 0))
    {
      int next;
      while(true)
      {
        // mark(1) lets the peeked byte be pushed back with reset. This needs a stream that
        // supports marks. When the peeked byte is a tab or space, it is dropped, and the rest of
        // that line is appended after a single space. For example, "A: x\r\n y\r\n" gives "A: x
        // y".
        is.mark(1);
        next = is.read();
        if((next == '\t') || (next == ' '))
          line = new StringBuffer().append(line).append(" ").append(readLine(is)).toString();
        else
          break;
      }
      // This puts back the byte that was not a tab or space, so the next call starts with it.
      is.reset();
    }
    return line;
  }

  /**
   * read bytes from the given input stream until the given sequence of bytes is detected.
   */
  public static byte[] readUntilSequence(InputStream is, byte[] sequence) throws IOException
  {
    // Returns the bytes before the first occurrence of sequence. The sequence itself is not
    // consumed, because the stream is reset to where it starts. If the stream ends first, null is
    // returned and the collected bytes are discarded.
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    int index = 0;
    while(index < sequence.length)
    {
      if(index == 0)
        is.mark(sequence.length + 1);
      int data = is.read();
      if(data != -1)
      {
        if(sequence[index] == (byte)data)
          ++index;
        else
        {
          if(index > 0)
          {
            // On a partial match, the code rewinds to the byte where the match began, writes only
            // that byte and restarts matching from the next one. For sequence "ab" and input
            // "xaab": 'x' is written, the first 'a' matches, the second 'a' fails, the code
            // rewinds, writes 'a', then matches "ab". The result is "xa".
            is.reset();
            outStream.write(is.read());
          }
          else
            outStream.write(data);
          index = 0;
        }
      }
      else
      {
        outStream.close();
        return null;
      }
    }
    is.reset();
    outStream.close();
    return outStream.toByteArray();
  }

  /**
   * deserialize an object from the next bytes contained in the given input stream.
   * 
   * @return
   * [Object] the deserialized object.
   */
  public static Object readSerialized(ObjectInput oi) throws IOException
  {
    // The length is a positive int followed by that many bytes. Zero or a negative length throws,
    // and so does a short read in readFully.
    int length = oi.readInt();
    if(length > 0)
    {
      byte[] bytes = new byte[length];
      oi.readFully(bytes);
      return deserialize(bytes);
    }
    else
      throw new IOException(new StringBuffer().append("invalid length(").append(length).append(")").toString());
  }

  /**
   * deserialize the given bytes.
   * 
   * @param bytes
   * the given bytes generated from serialization.
   */
  public static Object deserialize(byte[] bytes) throws IOException
  {
    Object object = null;
    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
    DataInputStream input = new DataInputStream(inputStream);
    // the first byte tells the type of the serialized value
    int type = input.readUnsignedByte();
    // Tag 0 gives null and reads nothing more. Tags 1, 2 and 4 to 9 hold a boolean, byte, short,
    // char, int, long, float or double, read big-endian by DataInputStream. Tags 3, 10, 19, 17 and
    // 18 carry an int length and a payload. Any other tag throws.
    if(type != 0)
    {
      if(type == 3)
      {
        // The payload is returned as the byte array itself. Tag 10 decodes the same layout into a
        // String with the default charset, and tag 19 decodes it into a File path.
        int length = input.readInt();
        byte[] content = new byte[length];
        input.readFully(content);
        object = content;
      }
      else if(type == 10)
      {
        int length = input.readInt();
        byte[] content = new byte[length];
        input.readFully(content);
        object = new String(content);
      }
      else if(type == 19)
      {
        int length = input.readInt();
        byte[] content = new byte[length];
        input.readFully(content);
        object = new File(new String(content));
      }
      else if(type == 2)
        object = new Byte(input.readByte());
      else if(type == 1)
        object = (input.readBoolean())? Boolean.TRUE: Boolean.FALSE;
      else if(type == 4)
        object = new Short(input.readShort());
      else if(type == 5)
        object = new Character(input.readChar());
      else if(type == 6)
        object = new Integer(input.readInt());
      else if(type == 7)
        object = new Long(input.readLong());
      else if(type == 8)
        object = new Float(input.readFloat());
      else if(type == 9)
        object = new Double(input.readDouble());
      else if(type == 18)
      {
        // The payload is its own object stream: the class name as UTF, then the fields. The class
        // is created with its no-arg constructor and fills itself through readExternal. Any
        // failure, such as a missing class or a class that is not Externalizable, becomes an
        // IOException naming the class.
        int length = input.readInt();
        byte[] content = new byte[length];
        input.readFully(content);
        ByteArrayInputStream objStream = new ByteArrayInputStream(content);
        ObjectInputStream objOstream = new ObjectInputStream(objStream);
        String className = objOstream.readUTF();
        try
        {
          Class clazz = Class.forName(className);
          object = clazz.newInstance();
          ((Externalizable)object).readExternal(objOstream);
        }
        catch(Exception exception)
        {
          throw new IOException(new StringBuffer().append("fail to read object(").append(className).append(")").toString());
        }
        objOstream.close();
        objStream.close();
      }
      else if(type == 17)
      {
        // The payload is one object read by standard Java serialization. Any failure, including
        // ClassNotFoundException, becomes an IOException.
        int length = input.readInt();
        byte[] content = new byte[length];
        input.readFully(content);
        ByteArrayInputStream objStream = new ByteArrayInputStream(content);
        ObjectInputStream objOstream = new ObjectInputStream(objStream);
        try
        {
          object = objOstream.readObject();
        }
        catch(Exception exception)
        {
          throw new IOException("fail to read object");
        }
        objOstream.close();
        objStream.close();
      }
      else
        throw new IOException(new StringBuffer().append("type(").append(type).append(") not supported").toString());
    }
    input.close();
    inputStream.close();
    return object;
  }

  /**
   * deserialize from the given byte sequence in the buffer.
   */
  public static Object deserializeBuffer(ByteBuffer buffer) throws IOException
  {
    // Uses the same tags and layouts as deserialize, but reads from the buffer's current position
    // and advances it. Multi-byte values follow the buffer's byte order. Reading past the limit
    // throws BufferUnderflowException instead of IOException.
    Object object = null;
    // the first byte tells the type of the serialized value
    int type = (buffer.get()) & 0xFF;
    if(type != 0)
    {
      if(type == 3)
      {
        int length = buffer.getInt();
        byte[] content = new byte[length];
        buffer.get(content);
        object = content;
      }
      else if(type == 10)
      {
        int length = buffer.getInt();
        byte[] content = new byte[length];
        buffer.get(content);
        object = new String(content);
      }
      else if(type == 19)
      {
        int length = buffer.getInt();
        byte[] content = new byte[length];
        buffer.get(content);
        object = new File(new String(content));
      }
      else if(type == 2)
        object = new Byte(buffer.get());
      else if(type == 1)
      {
        // Any nonzero byte is true, as with DataInput.readBoolean.
        object = ((buffer.get()) != 0)? Boolean.TRUE: Boolean.FALSE;
      }
      else if(type == 4)
        object = new Short(buffer.getShort());
      else if(type == 5)
        object = new Character(buffer.getChar());
      else if(type == 6)
        object = new Integer(buffer.getInt());
      else if(type == 7)
        object = new Long(buffer.getLong());
      else if(type == 8)
        object = new Float(buffer.getFloat());
      else if(type == 9)
        object = new Double(buffer.getDouble());
      else if(type == 18)
      {
        // Same nested layout as tag 18 in deserialize: a class name, then readExternal.
        int length = buffer.getInt();
        byte[] content = new byte[length];
        buffer.get(content);
        ByteArrayInputStream objStream = new ByteArrayInputStream(content);
        ObjectInputStream objOstream = new ObjectInputStream(objStream);
        String className = objOstream.readUTF();
        try
        {
          Class clazz = Class.forName(className);
          object = clazz.newInstance();
          ((Externalizable)object).readExternal(objOstream);
        }
        catch(Exception exception)
        {
          throw new IOException(new StringBuffer().append("fail to read object(").append(className).append(")").toString());
        }
        objOstream.close();
        objStream.close();
      }
      else if(type == 17)
      {
        int length = buffer.getInt();
        byte[] content = new byte[length];
        buffer.get(content);
        ByteArrayInputStream objStream = new ByteArrayInputStream(content);
        ObjectInputStream objOstream = new ObjectInputStream(objStream);
        try
        {
          object = objOstream.readObject();
        }
        catch(Exception exception)
        {
          throw new IOException("fail to read object");
        }
        objOstream.close();
        objStream.close();
      }
      else
        throw new IOException(new StringBuffer().append("type(").append(type).append(") not supported").toString());
    }
    return object;
  }
  
}
