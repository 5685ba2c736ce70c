/*
 * The static send reads host, port, an optional account, sender and recipient from a ConfigNode,
 * fills a fresh instance and passes control to the private send. The private send builds a MIME
 * message, connects an SMTP transport and reports the outcome as a boolean instead of throwing.
 * Every failure inside it is caught, printed to standard output and turned into false.
 */
package com.zalrelia.mail;

import com.zalrelia.config.ConfigNode;

import java.util.Date;
import java.util.Properties;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail over SMTP with settings read from a ConfigNode. Each send call builds
 * its own instance.
 */
public final class MailSender
//  --------------------------------------------------------------------------------------------------------------------
{
    /**
     * Connection target and optional credentials; username and password stay null unless the
     * config holds an authenticate node.
     */
    private String host;
    private int port;
    private String username;
    private String password;

    private MailSender (String mailHost, int mailPort)
    {
        host = mailHost;
        port = mailPort;
        username = null;
        password = null;
    }

    public final void finalize ()
    //  ..............................................................
    {
        host = null;
        username = null;
        password = null;
    }

    private boolean send (String sender, String addressee, String subject, String content)
    //  ..............................................................
    {
        try
        {
            Properties properties = System.getProperties ();

            // A null or empty account adds no auth flag, and the same test picks the connect call
            // below.
            if (username != null && username.length () > 0)
                properties.put ("mail.smtp.auth", "true");

            javax.mail.Session session = javax.mail.Session.getDefaultInstance (properties, null);

            javax.mail.Message message = new MimeMessage (session);
            // An empty sender falls back to the session's default From address.
            if (sender != null && sender.length () > 0)
                message.setFrom (new InternetAddress (sender));
            else
                message.setFrom ();

            // Non-strict parse of a comma-separated recipient list, so a list of two addresses
            // gives two TO recipients.
            InternetAddress addresses[] = InternetAddress.parse (addressee, false);
            message.setRecipients (javax.mail.Message.RecipientType.TO, addresses);

            message.setSubject (subject);
            // The body always goes out as HTML in the gb2312 charset, whatever characters it
            // holds.
            message.setContent (content, "text/html; charset=gb2312");

            message.setHeader ("X-Mailer", "JavaMail API");
            message.setHeader ("X-Priority", "1");
            message.setSentDate (new Date ());

            javax.mail.Transport transport;
            transport = session.getTransport ("smtp");
            // saveChanges updates the message headers before the message is handed to the
            // transport.
            message.saveChanges ();
            // Credentials are used only when an account name is non-empty. Either way connect
            // goes to the configured host and port.
            if (username != null && username.length () > 0)
                transport.connect (host, port, username, password);
            else
                transport.connect (host, port, null, null);
            try
            {
                transport.sendMessage (message, message.getAllRecipients ());
            }
            finally
            {
                // close runs even when sendMessage throws; that exception still reaches the catch
                // below, and the call then returns false.
                transport.close ();
            }
            return true;
        }
        catch (Exception e)
        {
            System.out.println ("SimpleMail.sendMessage : " + e.getMessage ());
        }
        // Reached only after an exception, so a failed send prints two lines before returning
        // false.
        System.out.println ("SimpleMail.sendMessage : unexpected exit !");
        return false;
    }

    public static boolean send (ConfigNode config, String subject, String content)
    //  ..............................................................
    {
        // Missing keys fall back to a built-in default host and to port 25.
        String mailHost = config.getString ("\\.host", "smtp.21cn.com");
        int mailPort = config.getInt ("\\.port", 25);

        MailSender mailSender = new MailSender (mailHost, mailPort);
        // The authenticate node only has to exist; an empty account under it still means the
        // private send connects without credentials.
        if (config.getNode ("authenticate") != null)
        {
            mailSender.username = config.getString ("\\authenticate.account", "");
            mailSender.password = config.getString ("\\authenticate.password", "");
        }

        // Sender and recipient also have built-in defaults when the config leaves them out.
        return mailSender.send (config.getString ("\\from", "sender@mail.example"), config.getString ("\\to", "support@vendor.example"), subject, content);
    }
}
