package com.zalrelia.config;

import java.util.Vector;

/**
 * A node of an XML tree: the configuration that the centers read and the body of the XML and
 * SOAP messages that the gateways build and parse.
 * <p>
 * Values are found by path. A path that starts with a backslash names nodes below this one,
 * separated by backslashes, and may end in ".name" for an attribute of the last node:
 * "\\socket\\remote.host" is the attribute host of the child remote of the child socket,
 * "\\url" the text of the child url, "\\.port" the attribute port of this node and "\\" the text
 * of this node. A name without a leading backslash reads the text of the child of that name, or
 * the attribute of that name when there is no such child; setString, put, set, putInt and
 * setBoolean write it as a child, setValue, setProperty and setInt as an attribute.
 */
public class ConfigNode
{
   private String name;
   private String prefix;
   private String text;
   private final Vector attributeNames = new Vector();
   private final Vector attributeValues = new Vector();
   private final Vector children = new Vector();

   public ConfigNode(String name)
   {
      setName(name);
   }

   public ConfigNode(String name, String text)
   {
      setName(name);
      this.text = text;
   }

   public ConfigNode(String prefix, String name, String text)
   {
      this.name = name;
      this.prefix = prefix;
      this.text = text;
   }

   /** The tag name; a qualified name "p:name" sets the prefix too. */
   public void setName(String name)
   {
      int index;
      if((name != null) && ((index = name.indexOf(':')) > 0))
      {
         this.prefix = name.substring(0, index);
         this.name = name.substring(index + 1);
      }
      else
         this.name = name;
   }

   public String getName()
   {
      return name;
   }

   public void setPrefix(String prefix)
   {
      this.prefix = prefix;
   }

   /** The namespace prefix that the tag is written with. */
   public void setNamespace(String prefix)
   {
      this.prefix = prefix;
   }

   public String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public String getValue()
   {
      return text;
   }

   public void setValue(Object value)
   {
      text = (value == null) ? null : value.toString();
   }

   // attributes

   public void setAttribute(String name, String value)
   {
      int index = attributeNames.indexOf(name);
      if(value == null)
      {
         if(index >= 0)
         {
            attributeNames.removeElementAt(index);
            attributeValues.removeElementAt(index);
         }
      }
      else if(index >= 0)
         attributeValues.setElementAt(value, index);
      else
      {
         attributeNames.addElement(name);
         attributeValues.addElement(value);
      }
   }

   public String getAttribute(String name, String defaultValue)
   {
      int index = attributeNames.indexOf(name);
      return (index >= 0) ? (String)attributeValues.elementAt(index) : defaultValue;
   }

   public void clearAttributes()
   {
      attributeNames.removeAllElements();
      attributeValues.removeAllElements();
   }

   // children

   public void addChild(ConfigNode child)
   {
      if(child != null) children.addElement(child);
   }

   public void appendChild(ConfigNode child)
   {
      addChild(child);
   }

   public void addNode(ConfigNode child)
   {
      addChild(child);
   }

   /** Adds a child with the given text and returns it. */
   public ConfigNode addElement(String name, String text)
   {
      ConfigNode child = new ConfigNode(name, text);
      addChild(child);
      return child;
   }

   public ConfigNode addText(String name, String text)
   {
      return addElement(name, text);
   }

   public ConfigNode addIntElement(String name, int value)
   {
      return addElement(name, Integer.toString(value));
   }

   public ConfigNode addTextChild(String name, String text)
   {
      return addElement(name, text);
   }

   public ConfigNode addIntChild(String name, int value)
   {
      return addIntElement(name, value);
   }

   public ConfigNode insertElement(int index, String name, String text)
   {
      ConfigNode child = new ConfigNode(name, text);
      children.insertElementAt(child, Math.min(Math.max(index, 0), children.size()));
      return child;
   }

   /** Removes the first child of that name; true when one was removed. */
   public boolean removeChild(String name)
   {
      ConfigNode child = getChild(name);
      if(child == null) return false;
      return children.removeElement(child);
   }

   /** All children, in document order. */
   public Vector getChildren()
   {
      return (Vector)children.clone();
   }

   public Vector getChildNodes()
   {
      return getChildren();
   }

   /** The children of that name, in document order. */
   public Vector getChildren(String name)
   {
      Vector result = new Vector();
      for(int i = 0; i < children.size(); i++)
      {
         ConfigNode child = (ConfigNode)children.elementAt(i);
         if((name == null) || name.equals(child.name)) result.addElement(child);
      }
      return result;
   }

   public Vector getNodes(String name)
   {
      return getChildren(name);
   }

   public int countChildren(String name)
   {
      return getChildren(name).size();
   }

   public int countNodes(String name)
   {
      return countChildren(name);
   }

   public boolean hasChild(String name)
   {
      return getChild(name) != null;
   }

   /** The first child of that name, or the node at a path of child names. */
   public ConfigNode getChild(String name)
   {
      if((name != null) && (name.indexOf('\\') >= 0)) return findNode(name);
      for(int i = 0; i < children.size(); i++)
      {
         ConfigNode child = (ConfigNode)children.elementAt(i);
         if(child.name != null && child.name.equals(name)) return child;
      }
      return null;
   }

   /** The first child of that name whose attribute "name" has the given value. */
   public ConfigNode findChild(String name, String value)
   {
      return findChild(name, "name", value);
   }

   /** The first child of that name whose attribute has the given value. */
   public ConfigNode findChild(String name, String attribute, String value)
   {
      for(int i = 0; i < children.size(); i++)
      {
         ConfigNode child = (ConfigNode)children.elementAt(i);
         if(((name == null) || name.equals(child.name)) && (value != null)
            && value.equals(child.getAttribute(attribute, null)))
            return child;
      }
      return null;
   }

   public ConfigNode findChildByAttr(String name, String attribute, String value)
   {
      return findChild(name, attribute, value);
   }

   public ConfigNode findChild(String name)
   {
      return getChild(name);
   }

   /** The node at a path of child names ("\\a\\b"), this node for "\\" or "", or null. */
   public ConfigNode findNode(String path)
   {
      return locate(path, false);
   }

   public ConfigNode getNode(String path)
   {
      return findNode(path);
   }

   public ConfigNode getOptionalChild(String path)
   {
      return findNode(path);
   }

   public ConfigNode find(String path)
   {
      return findNode(path);
   }

   private ConfigNode locate(String path, boolean create)
   {
      ConfigNode node = this;
      int begin = (path.startsWith("\\")) ? 1 : 0;
      while(begin < path.length())
      {
         int end = path.indexOf('\\', begin);
         if(end < 0) end = path.length();
         String step = path.substring(begin, end);
         if(step.length() > 0)
         {
            ConfigNode child = node.getChild(step);
            if(child == null)
            {
               if(!create) return null;
               node.addChild(child = new ConfigNode(step));
            }
            node = child;
         }
         begin = end + 1;
      }
      return node;
   }

   // values by path

   /** The value at the path, or the default when it is absent. */
   public String getString(String path, String defaultValue)
   {
      String value;
      if(path == null) return defaultValue;
      if(!path.startsWith("\\"))
         value = (getChild(path) != null) ? getChild(path).text : getAttribute(path, null);
      else
      {
         int dot = path.lastIndexOf('.');
         if(dot < path.lastIndexOf('\\')) dot = -1;
         ConfigNode node = locate((dot < 0) ? path : path.substring(0, dot), false);
         if(node == null) value = null;
         else value = (dot < 0) ? node.text : node.getAttribute(path.substring(dot + 1), null);
      }
      return (value == null) ? defaultValue : value;
   }

   /** Sets the value at the path, creating the nodes on the way; a bare name is a child. */
   public void setString(String path, String value)
   {
      if(!path.startsWith("\\"))
         path = "\\" + path;
      int dot = path.lastIndexOf('.');
      if(dot < path.lastIndexOf('\\')) dot = -1;
      ConfigNode node = locate((dot < 0) ? path : path.substring(0, dot), true);
      if(dot < 0) node.text = value;
      else node.setAttribute(path.substring(dot + 1), value);
   }

   public String get(String path, String defaultValue)
   {
      return getString(path, defaultValue);
   }

   public String getValue(String path, String defaultValue)
   {
      return getString(path, defaultValue);
   }

   public String getChildValue(String path, String defaultValue)
   {
      return getString((path.startsWith("\\")) ? path : "\\" + path, defaultValue);
   }

   public void setChildValue(String name, String value)
   {
      setString("\\" + name, value);
   }

   /** Sets the value at the path; a bare name is an attribute. */
   public void setValue(String path, String value)
   {
      if(path.startsWith("\\")) setString(path, value);
      else setAttribute(path, value);
   }

   public void setProperty(String path, String value)
   {
      setValue(path, value);
   }

   public void put(String path, String value)
   {
      setString(path, value);
   }

   public void set(String path, String value)
   {
      setString(path, value);
   }

   public void setInt(String path, int value)
   {
      setValue(path, Integer.toString(value));
   }

   public void putInt(String path, int value)
   {
      setString(path, Integer.toString(value));
   }

   public void setBoolean(String path, boolean value)
   {
      setString(path, (value) ? "true" : "false");
   }

   public int getInt(String path, int defaultValue)
   {
      String value = getString(path, null);
      if(value == null) return defaultValue;
      try
      {
         value = value.trim();
         if(value.startsWith("0x") || value.startsWith("0X")) return (int)Long.parseLong(value.substring(2), 16);
         return Integer.parseInt(value);
      }
      catch(NumberFormatException e)
      {
         return defaultValue;
      }
   }

   public int getInteger(String path, int defaultValue)
   {
      return getInt(path, defaultValue);
   }

   public long getLong(String path, long defaultValue)
   {
      String value = getString(path, null);
      if(value == null) return defaultValue;
      try
      {
         value = value.trim();
         if(value.startsWith("0x") || value.startsWith("0X")) return Long.parseLong(value.substring(2), 16);
         return Long.parseLong(value);
      }
      catch(NumberFormatException e)
      {
         return defaultValue;
      }
   }

   public byte getByte(String path, byte defaultValue)
   {
      return (byte)getInt(path, defaultValue);
   }

   /** "true", "yes", "on" and "1" are true, any other value false; the default when absent. */
   public boolean getBoolean(String path, boolean defaultValue)
   {
      String value = getString(path, null);
      if(value == null) return defaultValue;
      value = value.trim();
      return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
         || value.equalsIgnoreCase("on") || value.equals("1");
   }

   public boolean getBoolean(String path)
   {
      return getBoolean(path, false);
   }

   public boolean getChildBoolean(String path, boolean defaultValue)
   {
      return getBoolean(path, defaultValue);
   }

   public boolean getFlag(String path)
   {
      return getBoolean(path, false);
   }

   // writing

   /** The node and its children as XML text. */
   public String toXml()
   {
      StringBuffer buffer = new StringBuffer();
      writeXml(buffer);
      return buffer.toString();
   }

   public String toXmlString()
   {
      return toXml();
   }

   public String toString()
   {
      return toXml();
   }

   private void writeXml(StringBuffer buffer)
   {
      String tag = ((prefix != null) && (prefix.length() > 0)) ? prefix + ":" + name : name;
      buffer.append('<').append(tag);
      for(int i = 0; i < attributeNames.size(); i++)
      {
         buffer.append(' ').append(attributeNames.elementAt(i)).append("=\"");
         escape(buffer, (String)attributeValues.elementAt(i));
         buffer.append('"');
      }
      if(((text == null) || (text.length() == 0)) && children.isEmpty())
      {
         buffer.append("/>");
         return;
      }
      buffer.append('>');
      if(text != null) escape(buffer, text);
      for(int i = 0; i < children.size(); i++)
         ((ConfigNode)children.elementAt(i)).writeXml(buffer);
      buffer.append("</").append(tag).append('>');
   }

   private static void escape(StringBuffer buffer, String text)
   {
      for(int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         switch(c)
         {
            case '<': buffer.append("&lt;"); break;
            case '>': buffer.append("&gt;"); break;
            case '&': buffer.append("&amp;"); break;
            case '"': buffer.append("&quot;"); break;
            default: buffer.append(c);
         }
      }
   }
}
