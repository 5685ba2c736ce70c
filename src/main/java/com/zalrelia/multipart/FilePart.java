package com.zalrelia.multipart;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.RandomUtil;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.Base64;
import com.zalrelia.codec.QuotedPrintable;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.http.util.ContentTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A MIME part: its header, and either its content (bytes, or a file they are read from) or, for a
 * multipart type, the parts it holds between boundary lines. A part that another one holds reads
 * its content up to the holder's next boundary line and leaves that line in the stream.
 * <p>
 * read, readFrom, parse and readBody read a whole part, its header block first; write, writeTo
 * and writeBody write one. Subclasses whose header comes from elsewhere override them to read or
 * write the body only.
 */
public class FilePart implements Externalizable
{
  private MultipartHeader header;
  private byte[] content;
  private File file;
  private String preamble;
  private Vector parts = new Vector();

  public FilePart()
  {
    header = createHeader();
  }

  /**
   * @return
   * the header a new part of this kind takes.
   */
  protected MultipartHeader createHeader()
  {
    return new MultipartHeader();
  }

  public void finalize()
  {
    content = null;
    file = null;
    parts.removeAllElements();
  }

  public final MultipartHeader getHeader()
  {
    return header;
  }

  //
  // header fields ...
  //
  public final String getContentType() { return header.getContentType(); }
  public final void setContentType(String type) { header.setContentType(type); }
  public final String getContentId() { return header.getContentId(); }
  public final void setContentId(String id) { header.setContentId(id); }
  public final String getCharset() { return header.getCharset(); }
  public final void setCharset(String charset) { header.setCharset(charset); }
  public final String getTransferEncoding() { return header.getTransferEncoding(); }
  public final void setTransferEncoding(String encoding) { header.setTransferEncoding(encoding); }
  public final String getName() { return header.getName(); }
  public final void setFileName(String fileName) { header.setFileName(fileName); }
  public final void setStart(String start) { header.setStart(start); }
  public final void setType(String type) { header.setType(type); }
  public final void setBoundary(String boundary) { header.setBoundary(boundary); }

  /**
   * @return
   * the boundary of the part; a multipart part without one gets a new one.
   */
  public final String getBoundary()
  {
    String boundary = header.getBoundary();
    if(ContentTypes.isMultipart(getContentType()))
    {
      if(boundary == null || boundary.length() <= 0)
        boundary = "----=_Part_" + RandomUtil.randomString(16);
      header.setBoundary(boundary);
    }
    return boundary;
  }

  public final String getBoundaryLine()
  {
    return "--" + getBoundary();
  }

  public final String getEndBoundaryLine()
  {
    return "--" + getBoundary() + "--";
  }

  public final String getClosingBoundaryLine() { return getEndBoundaryLine(); }
  public final String getCloseBoundaryLine() { return getEndBoundaryLine(); }

  //
  // content ...
  //
  /**
   * @return
   * the content, read from the part's file when it has no bytes of its own; null when it has
   * neither or the file cannot be read.
   */
  public final byte[] getContent()
  {
    if(content == null && file != null)
    {
      try
      {
        FileInputStream in = new FileInputStream(file);
        try
        {
          content = SerialUtil.readBytes(in, (int)file.length());
        }
        finally
        {
          in.close();
        }
      }
      catch(IOException e)
      {
        return null;
      }
    }
    return content;
  }

  // the content as getContent gives it; fails when the part's file cannot be read
  final byte[] getContentOrFail() throws IOException
  {
    byte[] bytes = getContent();
    if(bytes == null && file != null)
      throw new IOException("cannot read " + file);
    return bytes;
  }

  public final void setContent(byte[] content)
  {
    this.content = content;
  }

  public final byte[] getData() { return getContent(); }
  public final void setData(byte[] data) { setContent(data); }
  public final byte[] getBody() { return getContent(); }
  public final void setBody(byte[] body) { setContent(body); }

  /** Takes the content from the file when it is asked for. */
  public final void setFile(File file)
  {
    this.file = file;
    this.content = null;
  }

  public final int getSize()
  {
    byte[] bytes = getContent();
    return (bytes != null) ? bytes.length : 0;
  }

  public final String getPreamble() { return preamble; }
  public final void setPreamble(String preamble) { this.preamble = preamble; }

  //
  // parts ...
  //
  public final int getPartCount() { return parts.size(); }
  public final FilePart getPart(int index) { return (FilePart)parts.elementAt(index); }
  public final void addPart(FilePart part) { parts.addElement(part); }
  public final void insertPart(int index, FilePart part) { parts.insertElementAt(part, index); }
  public final void clear() { parts.removeAllElements(); }

  /**
   * @return
   * the first part of the content type, case ignored, or null.
   */
  public final FilePart findPartByType(String type)
  {
    for(int i = 0; i < getPartCount(); i++)
    {
      if(type.equalsIgnoreCase(getPart(i).getContentType()))
        return getPart(i);
    }
    return null;
  }

  /**
   * @return
   * the part whose Content-ID the start parameter names (with or without angle brackets), or
   * null.
   */
  public final FilePart findStartPart()
  {
    String start = header.getStart();
    if(start == null || start.length() <= 0)
      return null;
    for(int i = 0; i < getPartCount(); i++)
    {
      String id = getPart(i).getContentId();
      if(start.equals(id) || ("<" + start + ">").equals(id))
        return getPart(i);
    }
    return null;
  }

  //
  // reading and writing ...
  //
  /**
   * Reads the header block and then the body of a part.
   */
  public void read(InputStream input) throws IOException
  {
    header.readHeaders(input);
    readContent(input);
  }

  public void readFrom(InputStream input) throws IOException { read(input); }
  public void parse(InputStream input) throws IOException { read(input); }
  public void readBody(InputStream input) throws IOException { read(input); }

  private void readContent(InputStream input) throws IOException
  {
    if(!ContentTypes.isMultipart(getContentType()))
    {
      setContent(TransferEncoding.isBinaryTransfer(getTransferEncoding()) ? readBinary(input, header) : readText(input, header));
      return;
    }
    String boundary = getBoundary();
    for(String line; (line = SerialUtil.readLine(input)) != null && !line.equals(getEndBoundaryLine());)
    {
      if(line.equals(getBoundaryLine()))
      {
        FilePart part = new FilePart();
        part.setBoundary(boundary);
        part.read(input);
        addPart(part);
      }
    }
  }

  /**
   * Writes the header block and then the body of a part.
   */
  public void write(OutputStream output) throws IOException
  {
    if(ContentTypes.isMultipart(getContentType()))
      getBoundary();
    header.writeHeaders(output);
    if(!ContentTypes.isMultipart(getContentType()))
    {
      if(TransferEncoding.isBinaryTransfer(getTransferEncoding()))
        writeBinary(output, getContentOrFail());
      else
        writeText(output, header, getContentOrFail());
      return;
    }
    for(int i = 0; i < getPartCount(); i++)
    {
      ObjectWriter.writeLine(output, getBoundaryLine());
      getPart(i).write(output);
    }
    ObjectWriter.writeLine(output, getEndBoundaryLine());
  }

  public void writeTo(OutputStream output) throws IOException { write(output); }
  public void writeBody(OutputStream output) throws IOException { write(output); }

  /**
   * @return
   * the bytes up to the line "--" + the boundary of the header, or "--boundary--", which stays in
   * the stream (the stream must support mark); without a boundary, up to the end of the stream.
   * The line break before the boundary line belongs to it and is not taken.
   */
  public static byte[] readBinary(InputStream input, MultipartHeader header) throws IOException
  {
    String boundary = header.getBoundary();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if(boundary == null || boundary.length() <= 0)
    {
      byte[] buffer = new byte[4096];
      for(int count; (count = input.read(buffer)) > 0;)
        bytes.write(buffer, 0, count);
      return bytes.toByteArray();
    }
    if(!input.markSupported())
      throw new IOException("stream without mark cannot be read up to a boundary");
    String line = "--" + boundary, end = line + "--";
    while(true)
    {
      input.mark(Integer.MAX_VALUE);
      byte[] raw = readRawLine(input);
      if(raw == null)
        break;
      String text = new String(raw, "ISO-8859-1");
      int length = text.length();
      while(length > 0 && (text.charAt(length - 1) == '\n' || text.charAt(length - 1) == '\r'))
        length--;
      text = text.substring(0, length);
      if(text.equals(line) || text.equals(end))
      {
        input.reset();
        break;
      }
      bytes.write(raw);
    }
    byte[] result = bytes.toByteArray();
    int length = result.length;
    if(length > 0 && result[length - 1] == '\n')
      length--;
    if(length > 0 && result[length - 1] == '\r')
      length--;
    if(length == result.length)
      return result;
    byte[] trimmed = new byte[length];
    System.arraycopy(result, 0, trimmed, 0, length);
    return trimmed;
  }

  // one line with its line break; null at the end of the stream
  private static byte[] readRawLine(InputStream input) throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for(int c; (c = input.read()) >= 0;)
    {
      line.write(c);
      if(c == '\n')
        return line.toByteArray();
    }
    return (line.size() > 0) ? line.toByteArray() : null;
  }

  /**
   * Reads as readBinary does, then decodes base64 or quoted-printable content as the header's
   * transfer encoding says.
   */
  public static byte[] readText(InputStream input, MultipartHeader header) throws IOException
  {
    byte[] bytes = readBinary(input, header);
    String encoding = header.getTransferEncoding();
    if("base64".equalsIgnoreCase(encoding))
    {
      StringBuffer text = new StringBuffer();
      for(int i = 0; i < bytes.length; i++)
      {
        if(bytes[i] > ' ')
          text.append((char)bytes[i]);
      }
      return Base64.decode(text.toString());
    }
    if("quoted-printable".equalsIgnoreCase(encoding))
      return QuotedPrintable.decode(new String(bytes, "ISO-8859-1")).getBytes("ISO-8859-1");
    return bytes;
  }

  public static byte[] readEncoded(InputStream input, MultipartHeader header) throws IOException { return readText(input, header); }
  public static byte[] readPart(InputStream input, MultipartHeader header) throws IOException { return readBinary(input, header); }
  public static byte[] readRemainder(InputStream input, MultipartHeader header) throws IOException { return readText(input, header); }
  public static byte[] decodeBinaryBody(InputStream input, MultipartHeader header) throws IOException { return readBinary(input, header); }
  public static byte[] decodeTextBody(InputStream input, MultipartHeader header) throws IOException { return readText(input, header); }

  /**
   * Writes the content and the line break that ends it.
   */
  public static void writeBinary(OutputStream output, byte[] content) throws IOException
  {
    if(content != null)
      output.write(content);
    output.write('\r');
    output.write('\n');
  }

  /**
   * Writes the content encoded as the header's transfer encoding says (base64 in lines of 76,
   * or quoted-printable), and the line break that ends it.
   */
  public static void writeText(OutputStream output, MultipartHeader header, byte[] content) throws IOException
  {
    String encoding = header.getTransferEncoding();
    if(content != null && "base64".equalsIgnoreCase(encoding))
    {
      String text = Base64.encode(content);
      for(int i = 0; i < text.length(); i += 76)
        ObjectWriter.writeLine(output, text.substring(i, Math.min(text.length(), i + 76)));
      return;
    }
    if(content != null && "quoted-printable".equalsIgnoreCase(encoding))
      content = QuotedPrintable.encode(new String(content, "ISO-8859-1")).getBytes("ISO-8859-1");
    writeBinary(output, content);
  }

  public static void writeEncoded(OutputStream output, MultipartHeader header, byte[] content) throws IOException { writeText(output, header, content); }
  public static void writeData(OutputStream output, byte[] content) throws IOException { writeBinary(output, content); }
  public static void writePart(OutputStream output, MultipartHeader header, byte[] content) throws IOException { writeText(output, header, content); }
  public static void writeRawBody(OutputStream output, byte[] content) throws IOException { writeBinary(output, content); }
  public static void writeEncodedBody(OutputStream output, MultipartHeader header, byte[] content) throws IOException { writeText(output, header, content); }

  //
  // whole parts ...
  //
  /**
   * Splits the content of a multipart part that holds no parts yet into its parts.
   */
  public static void parseParts(FilePart part) throws IOException
  {
    byte[] bytes = part.content;
    if(!ContentTypes.isMultipart(part.getContentType()) || part.getPartCount() > 0 || bytes == null)
      return;
    part.readContent(new ByteArrayInputStream(bytes));
    part.content = null;
  }

  /**
   * Sets the charset of the part and of every textual part in it.
   */
  public static void applyCharset(FilePart part, String charset)
  {
    if(ContentTypes.isTextualContentType(part.getContentType()))
      part.setCharset(charset);
    for(int i = 0; i < part.getPartCount(); i++)
      applyCharset(part.getPart(i), charset);
  }

  public static void setCharset(FilePart part, String charset)
  {
    applyCharset(part, charset);
  }

  /** Makes the part a multipart of the subtype, e.g. "related". */
  public static void applySubtype(FilePart part, String subtype)
  {
    part.setContentType("multipart/" + subtype);
  }

  public static void updateBoundary(FilePart part, String boundary)
  {
    part.setBoundary(boundary);
  }

  /**
   * Lets go of the content and the parts of the part and of all the parts in it.
   */
  public static void release(FilePart part)
  {
    for(int i = 0; i < part.getPartCount(); i++)
      release(part.getPart(i));
    part.finalize();
  }

  //
  // Externalizable ...
  //
  public void writeExternal(ObjectOutput out) throws IOException
  {
    ObjectWriter.writeSerialized(out, header);
    ObjectWriter.writeSerialized(out, getContent());
    ObjectWriter.writeSerialized(out, preamble);
    out.writeInt(parts.size());
    for(int i = 0; i < parts.size(); i++)
      ObjectWriter.writeSerialized(out, parts.elementAt(i));
  }

  public void readExternal(ObjectInput in) throws IOException
  {
    header = (MultipartHeader)SerialUtil.readSerialized(in);
    content = (byte[])SerialUtil.readSerialized(in);
    preamble = (String)SerialUtil.readSerialized(in);
    parts.removeAllElements();
    for(int count = in.readInt(); count > 0; count--)
      parts.addElement(SerialUtil.readSerialized(in));
  }

  //
  // dump ...
  //
  public void dump(PrintWriter out)
  {
    dumpWithTitle("FilePart", out);
  }

  public final void dump(String title, PrintWriter out)
  {
    dumpWithTitle(title, out);
  }

  public final void dumpWithTitle(String title, PrintWriter out)
  {
    out.print(title + ".dump : show parameters !" + Constants.LINE_SEPARATOR);
    dumpFields(out, this);
  }

  /**
   * Prints the header, the size of the content and the parts of the part.
   */
  public static void dumpFields(PrintWriter out, FilePart part)
  {
    part.header.dump(out);
    StringBuffer sb = new StringBuffer();
    if(part.preamble != null && part.preamble.length() > 0)
      sb.append("\tpreamble = \"").append(part.preamble).append("\"").append(Constants.LINE_SEPARATOR);
    sb.append("\tcontent = ").append(part.getSize()).append(" byte(s)").append(Constants.LINE_SEPARATOR);
    sb.append("\tparts = ").append(part.getPartCount()).append(Constants.LINE_SEPARATOR);
    out.print(sb.toString());
    for(int i = 0; i < part.getPartCount(); i++)
      part.getPart(i).dump(out);
  }
}
