package com.zalrelia;

import com.zalrelia.message.SimpleMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Puts the dump of a message into a page, its text escaped for HTML.
 */
public final class MessageDumper
{
  private MessageDumper()
  {
  }

  public static void dump(SimpleMessage message, StringBuffer html)
  {
    StringWriter text = new StringWriter();
    PrintWriter writer = new PrintWriter(text);
    message.dump(writer);
    writer.flush();
    String s = text.toString();
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if(c == '<')
        html.append("&lt;");
      else if(c == '>')
        html.append("&gt;");
      else if(c == '&')
        html.append("&amp;");
      else
        html.append(c);
    }
  }
}
