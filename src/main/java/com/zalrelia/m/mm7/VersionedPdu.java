/*
 * Adds a version string to the base SOAP message and carries it through config nodes under
 * MM7Version, through the object stream and into the text dump. Each override calls the superclass
 * first, so the version follows every base field in both the node and the stream.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class VersionedPdu extends BaseSoapMessage
{
  /**
   * Null until setVersion, fromNode or readExternal assigns it; fromNode stores null when the key
   * is absent.
   */
  private String version;

  public VersionedPdu(String name)
  {
    super(name);
  }

  public VersionedPdu(ConfigNode node) {
    super(node);
  }

  public void finalize() {
    super.finalize();
    version = null;
  }

  public final String getVersion() {
    return version;
  }

  public final void setVersion(String value) {
    version = value;
  }

  public ConfigNode toNode() {
    ConfigNode node = super.toNode();
    // Only a non-empty version is written, so an empty string comes back from fromNode as null.
    if ((version != null) && (version.length() > 0))
      node.setString("MM7Version", version);
    return node;
  }

  public boolean fromNode(ConfigNode node) {
    if (!super.fromNode(node))
      return false;
    version = node.getString("\\MM7Version", null);
    return true;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    ObjectWriter.writeSerialized(out, version);
  }

  public void readExternal(ObjectInput in) throws IOException {
    super.readExternal(in);
    version = ((String)SerialUtil.readSerialized(in));
  }

  public void dump(PrintWriter out) {
    super.dump(out);
    StringBuffer buffer = new StringBuffer();
    // Printed even when unset; StringBuffer.append turns a null version into the text null.
    buffer.append("\tversion = \"").append(version).append("\"").append(Constants.LINE_SEPARATOR);
    out.print(buffer.toString());
  }
}
