package com.zalrelia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The <code>ObjectWriter</code> class writes values in the form that SerialUtil reads back: a
 * type byte, then the value (0 null, 1 boolean, 2 byte, 3 bytes, 4 short, 5 char, 6 int, 7 long,
 * 8 float, 9 double, 10 string, 17 serializable object, 18 externalizable object, 19 file).
 */
public final class ObjectWriter
{
  private ObjectWriter()
  {
  }

  /**
   * serialize the given object into bytes that SerialUtil.deserialize reads.
   */
  public static byte[] serialize(Object object) throws IOException
  {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    DataOutputStream output = new DataOutputStream(outputStream);
    if(object == null)
      output.writeByte(0);
    else if(object instanceof Boolean)
    {
      output.writeByte(1);
      output.writeBoolean(((Boolean)object).booleanValue());
    }
    else if(object instanceof Byte)
    {
      output.writeByte(2);
      output.writeByte(((Byte)object).byteValue());
    }
    else if(object instanceof byte[])
      writeContent(output, 3, (byte[])object);
    else if(object instanceof Short)
    {
      output.writeByte(4);
      output.writeShort(((Short)object).shortValue());
    }
    else if(object instanceof Character)
    {
      output.writeByte(5);
      output.writeChar(((Character)object).charValue());
    }
    else if(object instanceof Integer)
    {
      output.writeByte(6);
      output.writeInt(((Integer)object).intValue());
    }
    else if(object instanceof Long)
    {
      output.writeByte(7);
      output.writeLong(((Long)object).longValue());
    }
    else if(object instanceof Float)
    {
      output.writeByte(8);
      output.writeFloat(((Float)object).floatValue());
    }
    else if(object instanceof Double)
    {
      output.writeByte(9);
      output.writeDouble(((Double)object).doubleValue());
    }
    else if(object instanceof String)
      writeContent(output, 10, ((String)object).getBytes());
    else if(object instanceof File)
      writeContent(output, 19, ((File)object).getPath().getBytes());
    else if(object instanceof Externalizable)
    {
      ByteArrayOutputStream objStream = new ByteArrayOutputStream();
      ObjectOutputStream objOutput = new ObjectOutputStream(objStream);
      objOutput.writeUTF(object.getClass().getName());
      ((Externalizable)object).writeExternal(objOutput);
      objOutput.close();
      writeContent(output, 18, objStream.toByteArray());
    }
    else if(object instanceof Serializable)
    {
      ByteArrayOutputStream objStream = new ByteArrayOutputStream();
      ObjectOutputStream objOutput = new ObjectOutputStream(objStream);
      objOutput.writeObject(object);
      objOutput.close();
      writeContent(output, 17, objStream.toByteArray());
    }
    else
      throw new IOException(new StringBuffer().append("class(").append(object.getClass().getName()).append(") not supported").toString());
    output.close();
    return outputStream.toByteArray();
  }

  private static void writeContent(DataOutputStream output, int type, byte[] content) throws IOException
  {
    output.writeByte(type);
    output.writeInt(content.length);
    output.write(content);
  }

  public static byte[] toBytes(Object object) throws IOException
  {
    return serialize(object);
  }

  /**
   * write the given object to the output as its length and its serialized bytes, as
   * SerialUtil.readSerialized reads it.
   */
  public static void writeSerialized(ObjectOutput out, Object object) throws IOException
  {
    byte[] bytes = serialize(object);
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  public static void writeObject(ObjectOutput out, Object object) throws IOException
  {
    writeSerialized(out, object);
  }

  public static void write(ObjectOutput out, Object object) throws IOException
  {
    writeSerialized(out, object);
  }

  public static void writeString(ObjectOutput out, String string) throws IOException
  {
    writeSerialized(out, string);
  }

  public static void writeValue(ObjectOutput out, Object object) throws IOException
  {
    writeSerialized(out, object);
  }

  public static void writeBytes(ObjectOutput out, byte[] bytes) throws IOException
  {
    writeSerialized(out, bytes);
  }

  /**
   * write the text and a CR LF, the line that SerialUtil.readLine reads.
   */
  public static void writeLine(OutputStream out, String text) throws IOException
  {
    out.write(text.getBytes());
    out.write('\r');
    out.write('\n');
  }

  public static void writeString(OutputStream out, String text) throws IOException
  {
    writeLine(out, text);
  }

  /**
   * write the text as it is.
   */
  public static void write(OutputStream out, String text) throws IOException
  {
    out.write(text.getBytes());
  }
}
