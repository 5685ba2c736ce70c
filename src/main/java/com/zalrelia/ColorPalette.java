package com.zalrelia;

/**
 * Colours the cells of the hourly statistics tables by how their count compares with a scale:
 * the fuller the hour, the darker the cell. getHtml gives the legend that goes under a table.
 */
public class ColorPalette
{
  private static final String[] BACKGROUNDS = { "#ffffff", "#ccffcc", "#66cc66", "#ffcc00", "#ff6600", "#cc0000" };
  private static final String[] TEXTS = { "black", "black", "black", "black", "white", "white" };

  private int scale;

  /**
   * @param scale
   * the count of an hour that takes the darkest colour.
   */
  public ColorPalette(int scale)
  {
    this.scale = (scale > 0) ? scale : 1;
  }

  public final synchronized void setScale(int scale)
  {
    if(scale > 0)
      this.scale = scale;
  }

  public final void setCapacity(int scale)
  {
    setScale(scale);
  }

  // 0 for no count, then one step for each fifth of the scale
  private synchronized int level(int count)
  {
    if(count <= 0)
      return 0;
    int level = 1 + (int)((long)count * (BACKGROUNDS.length - 2) / scale);
    return (level < BACKGROUNDS.length) ? level : BACKGROUNDS.length - 1;
  }

  public final String backgroundColor(int count)
  {
    return BACKGROUNDS[level(count)];
  }

  public final String textColor(int count)
  {
    return TEXTS[level(count)];
  }

  /**
   * @return
   * the legend: one cell for each colour with the counts it stands for.
   */
  public final synchronized String getHtml()
  {
    StringBuffer html = new StringBuffer();
    html.append("<table cellspacing=\"0\" cellpadding=\"2\" border=\"0\"><tr>");
    int steps = BACKGROUNDS.length - 2;
    for(int i = 0; i < BACKGROUNDS.length; i++)
    {
      String range;
      if(i == 0)
        range = "0";
      else if(i == BACKGROUNDS.length - 1)
        range = "&gt;=" + scale;
      else
        range = Math.max(1L, (scale * (i - 1L) + steps - 1) / steps) + "-" + ((scale * (long)i + steps - 1) / steps - 1);
      html.append("<td bgcolor=\"").append(BACKGROUNDS[i]).append("\"><font size=\"1\" color=\"")
          .append(TEXTS[i]).append("\">").append(range).append("</font></td>");
    }
    html.append("</tr></table>\r\n");
    return html.toString();
  }

  public final String getFooter()
  {
    return getHtml();
  }
}
