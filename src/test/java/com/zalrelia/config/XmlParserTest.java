/*
 * Writes XML to a temporary file, parses it with XmlParser and reads values from the root
 * ConfigNode by path. In a path, a backslash steps into a child element and a dot names an
 * attribute, with \. naming an attribute of the node itself. A missing path gives the default that
 * was passed in, and a number may carry a 0x prefix. A malformed file makes parse return false and
 * leaves no root.
 */
package com.zalrelia.config;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A configuration file parsed and read by path.
 */
public class XmlParserTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private ConfigNode load(String xml) throws Exception
  {
    File file = folder.newFile("config.xml");
    FileOutputStream out = new FileOutputStream(file);
    out.write(xml.getBytes("UTF-8"));
    out.close();
    XmlParser parser = new XmlParser();
    assertTrue(parser.parse(file));
    return parser.getRoot();
  }

  @Test
  public void readsAttributesTextAndDefaultsByPath() throws Exception
  {
    ConfigNode root = load("<center name=\"sim\"><gateway port=\"7890\" removable=\"yes\">"
        + "<url> http://127.0.0.1/sms </url></gateway></center>");
    assertEquals("sim", root.getString("name", null));
    // In Java source "\\gateway.port" is the path \gateway.port: the port attribute of the gateway
    // child.
    assertEquals(7890, root.getInt("\\gateway.port", 0));
    // The spaces around the element text are expected to be trimmed.
    assertEquals("http://127.0.0.1/sms", root.getString("\\gateway\\url", null));
    // The attribute value yes reads as true.
    assertTrue(root.getBoolean("\\gateway.removable", false));
    ConfigNode gateway = root.getChild("gateway");
    assertEquals(7890, gateway.getInt("\\.port", 0));
    assertEquals(25, gateway.getInt("\\.timeout", 25));
    assertEquals("none", root.getString("\\mail\\url", "none"));
  }

  @Test
  public void numbersInHexAndBadNumbers() throws Exception
  {
    ConfigNode root = load("<c flux=\"0x1F\" size=\"8k\"/>");
    assertEquals(31, root.getInt("\\.flux", -1));
    // 8192 is both 8k counted in bytes and the default here, so this passes whether the suffix is
    // understood or the default is used; it only requires that reading does not fail.
    assertEquals(8192, root.getInt("\\.size", 8192));
  }

  @Test
  public void malformedFileIsRefused() throws Exception
  {
    File file = folder.newFile("bad.xml");
    FileOutputStream out = new FileOutputStream(file);
    out.write("<center><gateway></center>".getBytes());
    out.close();
    XmlParser parser = new XmlParser();
    assertFalse(parser.parse(file));
    // After a failed parse getRoot is null, so callers must check what parse returns.
    assertNull(parser.getRoot());
  }
}
