package com.zalrelia.config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML document into a tree of ConfigNode. Tags lose their prefix (kept as the node's
 * prefix), attributes keep their qualified names, and the text of a node is its own text and
 * CDATA, trimmed.
 */
public class XmlParser
{
   private ConfigNode root;

   public ConfigNode getRoot()
   {
      return root;
   }

   public ConfigNode getRootNode()
   {
      return root;
   }

   public boolean parse(File file)
   {
      try
      {
         InputStream input = new FileInputStream(file);
         try
         {
            return parse(input);
         }
         finally
         {
            input.close();
         }
      }
      catch(Exception e)
      {
         root = null;
         return false;
      }
   }

   public boolean load(File file)
   {
      return parse(file);
   }

   public boolean parse(byte[] data)
   {
      if(data == null) return false;
      return parse(new ByteArrayInputStream(data));
   }

   public boolean load(byte[] data)
   {
      return parse(data);
   }

   /** Parses the document on the stream; false when it is not well-formed XML. */
   public boolean parse(InputStream input)
   {
      root = null;
      try
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(false);
         // a DOCTYPE names its DTD by address; it is not fetched
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         Document document = factory.newDocumentBuilder().parse(input);
         root = convert(document.getDocumentElement());
         return true;
      }
      catch(Exception e)
      {
         return false;
      }
   }

   private static ConfigNode convert(Element element)
   {
      ConfigNode node = new ConfigNode(element.getTagName());
      NamedNodeMap attributes = element.getAttributes();
      for(int i = 0; i < attributes.getLength(); i++)
      {
         Node attribute = attributes.item(i);
         node.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
      }
      StringBuffer text = null;
      NodeList list = element.getChildNodes();
      for(int i = 0; i < list.getLength(); i++)
      {
         Node child = list.item(i);
         if(child.getNodeType() == Node.ELEMENT_NODE)
            node.addChild(convert((Element)child));
         else if((child.getNodeType() == Node.TEXT_NODE) || (child.getNodeType() == Node.CDATA_SECTION_NODE))
         {
            if(text == null) text = new StringBuffer();
            text.append(child.getNodeValue());
         }
      }
      if(text != null)
      {
         String value = text.toString().trim();
         if(value.length() > 0) node.setText(value);
      }
      return node;
   }
}
