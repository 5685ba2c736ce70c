/*
 * Reads a config XML file, from the first argument or config.xml in the working directory, and
 * uses it to build a local HTTP GET request to a servlet. The URL is built in one StringBuffer in
 * this order: port, servlet path, account, then password. The password part is masked before the
 * URL is printed. The request is then sent and the response body is echoed to standard output.
 * Every failure prints a message and returns without throwing.
 */
import com.zalrelia.Constants;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.servlet.system.StopCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Shutdown
{
  public static void main(String args[])
  {
    Constants.logStart("Shutdown");
    String userDir = System.getProperty("user.dir");
    File f;
    
    // Without an argument, config.xml in the current directory is used.
    if(args.length > 0)
      f = new File(args[0]);
    else
      f = new File(userDir, "config.xml");
    // A missing path and a directory both stop here, so no request is made.
    if(!f.isFile())
    {
      System.out.println("Shutdown.main : invalid file !");
      return;
    }
    if(!f.exists())
    {
      System.out.println("Shutdown.main : config.xml does not exist !");
      return;
    }
    
    XmlParser parser = new XmlParser();
    
    if(!parser.load(f))
    {
      System.out.println("Shutdown.main : fail to load config file !");
      return;
    }
    
    ConfigNode root = parser.getRoot();
    
    if(root == null)
    {
      System.out.println("Shutdown.main : fail to load config file !");
      return;
    }
    
    StringBuffer sb = new StringBuffer();
    
    sb.append("http://localhost");

    int port = root.getInt("\\service.port", -1);
    if((port <= 0) || (port >= 65535))
    {
      System.out.println(new StringBuffer().append("Shutdown.main : invalid port(").append(port).append(") of service !").toString());
      return;
    }
    sb.append(':').append(port).append('/');
    
    sb.append("servlet/").append(StopCenter.className).append("?");

    ConfigNode node = root.getChild("authenticate");
    
    if(node == null)
    {
      System.out.println("Shutdown.main : fail to get authenticate node !");
      return;
    }
    
    // The account and password for the query come from this node.
    Transport transport = new Transport(node);
    
    sb.append("account=");
    String dpn = transport.getAccount();
    // An empty or null account still sends "account=" with no value.
    if((dpn != null) && (dpn.length() > 0))
      sb.append(encode(dpn));

    sb.append("&password=");
    // This is the buffer length just after "&password=". The printed line is cut here, so it ends
    // with "&password=***" whatever the password is.
    int passwordStart = sb.length();
    dpn = transport.getPassword();
    if((dpn != null) && (dpn.length() > 0))
      sb.append(encode(dpn));
    
    // the password is masked in the printed request
    System.out.println(new StringBuffer().append("Shutdown.main : ").append(sb.substring(0, passwordStart)).append("***").toString());
    System.out.println("-------------------------------------------------------------------------------");
    
    try
    {
      URL url = new URL(sb.toString());
      HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
      urlConnection.connect();
      // Any status other than 200 prints the code and returns without reading the body.
      if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        System.out.println(new StringBuffer().append("Shutdown.main : invalid response(").append(urlConnection.getResponseCode()).append(") !").toString());
        return;
      }
      InputStream is = urlConnection.getInputStream();
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      int data = -1;
      // The body is read one byte at a time until end of stream, then decoded with the platform
      // default charset.
      while((data = is.read()) != -1)
        outStream.write(data);
      outStream.close();
      is.close();
      String content = outStream.toString();
      System.out.print(content);
    }
    catch(Exception exception)
    {
      // Failures from building the URL, connecting or reading all land here and are only printed.
      System.out.println(new StringBuffer().append("Shutdown.main : ").append(exception.getMessage()).toString());
      System.out.println("Shutdown.main : unexpected exit !");
    }
  }

  /**
   * Form-encodes the value as UTF-8 for the query string, so characters such as spaces, '&' and
   * '=' cannot break the parameters. If UTF-8 is reported unsupported, the raw value is used.
   */
  private static String encode(String value)
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch(UnsupportedEncodingException exception)
    {
      return value;
    }
  }
  
  
}
