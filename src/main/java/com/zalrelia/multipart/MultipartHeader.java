package com.zalrelia.multipart;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.http.util.ContentTypes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The header block of a MIME part: its fields in the order they came, read up to and written
 * with the empty line that ends the block. The content fields are read and set through typed
 * members: Content-Type with its boundary, charset, start, type and name parameters, Content-ID,
 * Content-Transfer-Encoding and the name and file name of Content-Disposition.
 */
public class MultipartHeader implements Externalizable
{
  private static final int FOLD_LENGTH = 76;

  private Vector fields = new Vector();
  private boolean folding = true;
  // the boundary that the part holding this one gave it, kept when Content-Type names none
  private String boundary;

  public void finalize()
  {
    fields.removeAllElements();
  }

  /**
   * @param folding
   * whether writeHeaders folds a long field before its parameters.
   */
  public final void setFolding(boolean folding)
  {
    this.folding = folding;
  }

  private HeaderMap findField(String name)
  {
    for(int i = 0; i < fields.size(); i++)
    {
      HeaderMap field = (HeaderMap)fields.elementAt(i);
      if(field.getName().equalsIgnoreCase(name))
        return field;
    }
    return null;
  }

  private HeaderMap ensureField(String name)
  {
    HeaderMap field = findField(name);
    if(field == null)
      fields.addElement(field = new HeaderMap(name, null));
    return field;
  }

  /**
   * Takes one "Name: value" line and keeps it, in place of an earlier field of that name. The
   * value of Content-Type and Content-Disposition is split into its parameters.
   *
   * @return
   * the field, its name interned; a line without a name gives a field that is not valid and is
   * not kept.
   */
  public HeaderField parseHeader(String line)
  {
    HeaderMap field = toField(line);
    if(!field.isValid())
      return field;
    HeaderMap old = findField(field.getName());
    if(old != null)
      fields.setElementAt(field, fields.indexOf(old));
    else
      fields.addElement(field);
    return field;
  }

  private static HeaderMap toField(String line)
  {
    HeaderMap field = new HeaderMap();
    int colon = line.indexOf(':');
    String name = (colon > 0) ? line.substring(0, colon).trim() : null;
    if(name != null && (name.equalsIgnoreCase("Content-Type") || name.equalsIgnoreCase("Content-Disposition")))
      field.setHeaderString(line);
    else
    {
      field.setName(name);
      field.setValue((colon >= 0) ? line.substring(colon + 1).trim() : line);
    }
    return field;
  }

  /**
   * @return
   * a copy of the field of that name to write out, empty when the header has none.
   */
  public HeaderField buildHeader(String name)
  {
    HeaderMap field = findField(name);
    if(field != null)
      return toField(field.toHeaderString());
    HeaderMap copy = new HeaderMap();
    copy.setName(name);
    return copy;
  }

  /**
   * Reads the header lines, folded lines joined, up to the empty line or the end of the stream.
   */
  public void readHeaders(InputStream input) throws IOException
  {
    String line;
    while((line = SerialUtil.readFoldedLine(input)) != null && line.length() > 0)
    {
      if(!parseHeader(line).isValid())
        throw new IOException("fail to parse header(" + line + ")");
    }
  }

  /**
   * Writes the fields that have a value, then the empty line.
   */
  public void writeHeaders(OutputStream output) throws IOException
  {
    for(int i = 0; i < fields.size(); i++)
    {
      HeaderMap field = (HeaderMap)fields.elementAt(i);
      if(field.isEmpty())
        continue;
      String line = field.toHeaderString();
      if(folding && line.length() > FOLD_LENGTH)
        line = fold(line);
      ObjectWriter.writeLine(output, line);
    }
    ObjectWriter.writeLine(output, "");
  }

  // breaks the line before each parameter that lies outside quotes
  private static String fold(String line)
  {
    StringBuffer sb = new StringBuffer();
    boolean quoted = false;
    for(int i = 0; i < line.length(); i++)
    {
      char c = line.charAt(i);
      if(c == '"')
        quoted = !quoted;
      sb.append(c);
      if(c == ';' && !quoted && i + 1 < line.length() && line.charAt(i + 1) == ' ')
      {
        sb.append("\r\n\t");
        i++;
      }
    }
    return sb.toString();
  }

  /**
   * Takes over all the fields of the other header but its boundary, which each multipart draws
   * for itself.
   */
  public final void copyFrom(MultipartHeader other)
  {
    fields.removeAllElements();
    for(int i = 0; i < other.fields.size(); i++)
      parseHeader(((HeaderMap)other.fields.elementAt(i)).toHeaderString());
    setParameter("Content-Type", "boundary", null);
  }

  //
  // fields ...
  //
  private String getValue(String name)
  {
    HeaderMap field = findField(name);
    return (field != null) ? field.getValue() : null;
  }

  private void setValue(String name, String value)
  {
    ensureField(name).setValue(value);
  }

  private String getParameter(String name, String parameter)
  {
    HeaderMap field = findField(name);
    return (field != null) ? field.get(parameter) : null;
  }

  private void setParameter(String name, String parameter, String value)
  {
    if(value != null)
      ensureField(name).put(parameter, value);
    else if(findField(name) != null)
      findField(name).remove(parameter);
  }

  public final String getContentType() { return getValue("Content-Type"); }
  public final void setContentType(String type) { setValue("Content-Type", type); }
  /**
   * @return
   * the boundary parameter of Content-Type, or else the boundary the header was given.
   */
  public final String getBoundary()
  {
    String parameter = getParameter("Content-Type", "boundary");
    return (parameter != null) ? parameter : boundary;
  }

  /**
   * Gives the header a boundary, which Content-Type takes as a parameter when it is a multipart
   * type.
   */
  public final void setBoundary(String boundary)
  {
    this.boundary = boundary;
    if(ContentTypes.isMultipart(getContentType()))
      setParameter("Content-Type", "boundary", boundary);
  }
  public final String getCharset() { return getParameter("Content-Type", "charset"); }
  public final void setCharset(String charset) { setParameter("Content-Type", "charset", charset); }
  public final String getStart() { return getParameter("Content-Type", "start"); }
  public final void setStart(String start) { setParameter("Content-Type", "start", start); }
  public final void setType(String type) { setParameter("Content-Type", "type", type); }
  public final String getName() { return getParameter("Content-Type", "name"); }
  public final void setName(String name) { setParameter("Content-Type", "name", name); }
  public final String getContentId() { return getValue("Content-ID"); }
  public final void setContentId(String id) { setValue("Content-ID", id); }
  public final String getTransferEncoding() { return getValue("Content-Transfer-Encoding"); }
  public final void setTransferEncoding(String encoding) { setValue("Content-Transfer-Encoding", encoding); }

  /**
   * Also makes the part an attachment when it has no disposition yet.
   */
  public final void setFileName(String fileName)
  {
    HeaderMap field = ensureField("Content-Disposition");
    if(field.getValue() == null)
      field.setValue("attachment");
    field.put("filename", fileName);
  }

  /**
   * @return
   * the name of the form field that the part carries (the name parameter of Content-Disposition).
   */
  public final String getParameterName() { return getParameter("Content-Disposition", "name"); }

  //
  // Externalizable ...
  //
  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeInt(fields.size());
    for(int i = 0; i < fields.size(); i++)
      ObjectWriter.writeSerialized(out, ((HeaderMap)fields.elementAt(i)).toHeaderString());
    out.writeBoolean(folding);
    ObjectWriter.writeSerialized(out, boundary);
  }

  public void readExternal(ObjectInput in) throws IOException
  {
    fields.removeAllElements();
    for(int count = in.readInt(); count > 0; count--)
      parseHeader((String)SerialUtil.readSerialized(in));
    folding = in.readBoolean();
    boundary = (String)SerialUtil.readSerialized(in);
  }

  public void dump(PrintWriter out)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("MultipartHeader.dump : show parameters !").append(Constants.LINE_SEPARATOR);
    for(int i = 0; i < fields.size(); i++)
      sb.append('\t').append(((HeaderMap)fields.elementAt(i)).toHeaderString()).append(Constants.LINE_SEPARATOR);
    out.print(sb.toString());
  }
}
