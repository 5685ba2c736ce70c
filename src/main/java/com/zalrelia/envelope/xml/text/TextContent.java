package com.zalrelia.envelope.xml.text;

/**
 * The text of an XML body as it came or is to go, without parsing.
 */
public class TextContent
{
   private String text;

   public TextContent(String text)
   {
      this.text = text;
   }

   public final String getText()
   {
      return text;
   }
}
