/*
 * Runs the server side of one FTP control connection: each process call reads one command line
 * from host, dispatches on its prefix, and answers with a numeric reply through host.sendReply.
 * Data commands (LIST, NLST, RETR, STOR) each get a socket from getDataSocket after PASV has set
 * mode 1 or PORT has set mode 0, then send 150, move the data, send 226 and close that socket in a
 * finally block. File commands are confined to the single user directory: a name is cut to its
 * last path segment and must pass isInDirectory before any file is touched. preprocess requires
 * the session transport to wrap a RawConnection and derives the flux limit from its pending count.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.BoundedCache;
import com.zalrelia.FileUtils;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.session.ConnectionSessionAdapter;
import com.zalrelia.transport.stream.RawConnection;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

public final class FtpServerThread extends FtpSessionThread
{
    public FtpServerThread(FtpSession owner)
    {
        super(owner);
    }

    //-------------------------------------------------------------------------
    // PASV [<host><p1><p2>]
    //-------------------------------------------------------------------------
    private void enterPassiveMode() throws ConnectionException, IOException
    {
        // open server pipe.
        int port = this.openServerSocket();
        // A negative port from openServerSocket means no listener could be opened, so PASV ends
        // with 500 and the mode is left unchanged.
        if (port < 0)
        {
            host.sendReply(500, "PASV: fail to open accepter.");
            return;
        }
        InetAddress addr;
        try
        {
            // The advertised address comes from the local host name lookup, not from the socket
            // the control connection uses.
            addr = InetAddress.getLocalHost();
        }
        catch (Exception ex)
        {
            host.sendReply(500, "PASV: fail to get address of local host.");
            return;
        }
        // Only the first four bytes are read, one for each of the h1..h4 fields of the 227 reply.
        byte[] bytIP = addr.getAddress();

        // The first two bytes returned here become p1 and p2, and clients rebuild the port as
        // p1*256+p2, so for port 5001 they expect 19 and 137.
        byte[] bytPort = BoundedCache.toBytes(port);

        StringBuffer buffer = new StringBuffer();
        buffer.append("Entering Passive Mode (");
        // Masking with 0xff turns Java's signed bytes into 0..255, so a byte of -64 is printed as
        // 192.
        buffer.append(bytIP[0] & 0xff).append(",");
        buffer.append(bytIP[1] & 0xff).append(",");
        buffer.append(bytIP[2] & 0xff).append(",");
        buffer.append(bytIP[3] & 0xff).append(",");
        buffer.append(bytPort[0] & 0xff).append(",");
        buffer.append(bytPort[1] & 0xff).append(").");

        host.sendReply(227, buffer.toString());

        // won't actually open the socket now since we did that above
        // (mode 1: passive)
        setMode(1);
    }

    //-------------------------------------------------------------------------
    // LIST: send the detailed listing of the user directory.
    //-------------------------------------------------------------------------
    private void listCurrentDirectory() throws ConnectionException, IOException
    {
        // LIST ignores any argument and always lists the user directory; a null directory means
        // the session has no directory allowed.
        File dir = host.getUserDirectory();
        if (null == dir)
        {
            host.sendReply(500, "User directory not permitted.");
        }
        else
        {
            this.sendList(dir.getAbsolutePath());
        }
    }

    //-------------------------------------------------------------------------
    // NLST: send the plain names of the user directory ("-l" sends the list).
    //-------------------------------------------------------------------------
    private void sendNameList(String pathName) throws ConnectionException, IOException
    {
        File dir = host.getUserDirectory();
        if (null == dir)
        {
            host.sendReply(500, "User directory not permitted.");
            return;
        }

        String strDirectory = dir.getAbsolutePath();

        // Only the exact option -l, in any case, switches to the detailed listing; any other
        // argument is ignored and the plain names of the user directory are sent.
        if (pathName.length() > 0 && pathName.equalsIgnoreCase("-l"))
        {
            this.sendList(strDirectory);
            return;
        }

        File file = new File(strDirectory);
        // A plain file in place of the directory is refused with 550 before any data socket is
        // requested.
        if (file.isFile())
        {
            host.sendReply(550, "Not a plain directory.");
            return;
        }

        // getDataSocket is called outside the try, so an exception it throws goes up to process,
        // which then returns false; only a null result is answered here.
        Socket socket = this.getDataSocket();
        if (socket == null)
        {
            host.sendReply(500, "Fail to establish connection !");
            return;
        }

        try
        {
            // list() returns null when the path is not a readable directory, which gives total 0
            // and an empty but completed transfer.
            String[] lstNames = file.list();

            int total = (lstNames == null ? 0 : lstNames.length);

            // Names always go out through the ASCII transfer mode, whatever TYPE the client set,
            // one name per println line.
            TransferMode mode = new AsciiTransferMode();
            PrintWriter writer = new PrintWriter(mode.openOutput(socket));
            host.sendReply(150, "Opening " + mode.getMode() + " mode data connection.");
            for (int i = 0; i < total; ++i)
            {
                String strName = lstNames[i];

                writer.println(strName);
                System.out.println("file(" + strName + ")");
            }
            writer.flush();
            // 226 is sent only after flush, so the client sees completion once every name has been
            // written; the writer and socket are closed afterwards.
            host.sendReply(226, "Transfer complete.");
            writer.close();
            socket.close();
        }
        catch (ConnectException ex)
        {
            // ConnectException is caught first and answered with 425; any other failure during the
            // transfer is answered with 426.
            host.sendReply(425, "Can't open data connection.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "sendNameList").appendError(ex, false).flush();
            }
            host.sendReply(426, "Connection closed; transfer aborted.");
        }
        finally
        {
            // Runs on every path, including after the explicit close above; closing an already
            // closed Java socket has no effect.
            closeQuietly(socket);
        }
    }

    //-------------------------------------------------------------------------
    // check the connection and set the flux from its pending state.
    //-------------------------------------------------------------------------
    protected final boolean preprocess()
    {
        try
        {
            // A transport that is not a ConnectionSessionAdapter throws ClassCastException, which
            // the catch below turns into a false result.
            ConnectionSessionAdapter io = (ConnectionSessionAdapter) host.getTransport();
            Connection csc = io.getConnection();
            if (csc == null)
            {
                throw new ConnectionException("connection is null");
            }
            else if (!(csc instanceof RawConnection))
            {
                throw new ConnectionException("connection(" + csc.getClass().getName() + ") not supported !");
            }

            // The flux limit is -1 while the raw connection reports pending input and 0 otherwise,
            // and it is recomputed on every call.
            boolean pending = (((RawConnection) csc).getPending() > 0);
            this.setMaxFlux(pending ? -1 : 0);

            return super.preprocess();
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "preprocess").appendError(ex, false).flush();
            }
            return false;
        }
    }

    //-------------------------------------------------------------------------
    // process command from client.
    //-------------------------------------------------------------------------
    protected final boolean process()
    {
        try
        {
            // Each call handles exactly one command line; a null or empty line is treated as a
            // lost control connection and returns false.
            String strLine = host.readLine();
            if (strLine == null || strLine.length() <= 0)
            {
                //{Log Code}
                if (DebugFlags.isEnabled(-9214083362623324160L))
                {
                    SimpleLog.textOf("FTPServerThread", this.getName(), "process").text("fail to read line !").flush();
                }
                return false;
            }

            //{Log Code}
            if (DebugFlags.isEnabled(1162210178838298624L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "process").text(strLine).flush();
            }

            // onOperationStart pairs with onOperationEnd at the end of the try, which is reached
            // only when the command completes without an exception and is not QUIT.
            host.onOperationStart();

            // Matching is by case-sensitive prefix, so a lowercase command falls through to
            // "command not understood", while trailing letters still match, e.g. LISTX runs LIST.
            if (strLine.startsWith("ABOR"))
                host.sendReply(500, "ABOR: command not supported.");
            else if (strLine.startsWith("ACCT"))
                host.sendReply(500, "ACCT: command not supported.");
            else if (strLine.startsWith("ALLO"))
                host.sendReply(500, "ALLO: command not supported.");
            else if (strLine.startsWith("APPE"))
                host.sendReply(500, "APPE: command not supported.");
            else if (strLine.startsWith("CDUP"))
                host.sendReply(250, "CDUP: locked in current directory.");
            else if (strLine.startsWith("CWD"))
                host.sendReply(250, "CWD: locked in current directory.");
            else if (strLine.startsWith("DELE"))
            {
                // The argument is whatever follows the four command letters, trimmed, so an empty
                // argument gives an empty name.
                String name = strLine.substring(4).trim();
                if (name == null || name.length() <= 0)
                    host.sendReply(500, "DELE: invalid pathname.");
                else
                {
                    // Only the last segment after '/' is kept, e.g. pub/a.txt becomes a.txt; a
                    // name ending in '/' is left unchanged.
                    int pos = name.lastIndexOf('/');
                    if (pos >= 0 && pos + 1 < name.length())
                        name = name.substring(pos + 1);
                    File dir = host.getUserDirectory();
                    if (null == dir)
                    {
                        host.sendReply(500, "User directory not permitted.");
                    }
                    else
                    {
                        File file = new File(dir, name);
                        // Containment is checked before existence, so a name such as .. is refused
                        // with 553 without its existence being tested.
                        if (!isInDirectory(dir.getPath(), file))
                            host.sendReply(553, "DELE: file name not allowed.");
                        else if (!file.exists())
                            host.sendReply(550, "DELE: file does not exist.");
                        else
                        {
                            if (!file.delete())
                            {
                                host.sendReply(550, "DELE: could not delete file.");
                            }
                            else
                            {
                                host.sendReply(250, "DELE: command successful.");
                            }
                        }
                    }
                }
            }
            else if (strLine.startsWith("HELP"))
                host.sendReply(500, "HELP: command not supported.");
            else if (strLine.startsWith("LIST"))
                this.listCurrentDirectory();
            else if (strLine.startsWith("MODE"))
            {
                // Only stream mode S is accepted; every other code gets 500.
                String mode = strLine.substring(4).trim();
                if (mode == null || mode.length() <= 0)
                    host.sendReply(500, "MODE: invalid mode-code !");
                else if (!mode.equalsIgnoreCase("S"))
                    host.sendReply(500, "MODE: invalid mode.");
                else
                    host.sendReply(200, "MODE set.");
            }
            else if (strLine.startsWith("MKD"))
                host.sendReply(500, "MKD: command not supported.");
            else if (strLine.startsWith("NLST"))
            {
                // The trimmed argument may be empty; sendNameList acts on it only when it is -l.
                this.sendNameList(strLine.substring(4).trim());
            }
            else if (strLine.startsWith("NOOP"))
            {
                host.resetEnquire();
                host.sendReply(200, "NOOP: command successful.");
            }
            else if (strLine.startsWith("PASV"))
            {
                this.closeServerSocket();
                this.enterPassiveMode();
            }
            else if (strLine.startsWith("PORT"))
            {
                this.closeServerSocket();

                String ipPort = strLine.substring(4).trim();
                StringTokenizer tokenizer = new StringTokenizer(ipPort, ",");
                // Fewer than six comma-separated fields are rejected; fields after the sixth are
                // ignored.
                if (tokenizer.countTokens() < 6)
                {
                    host.sendReply(500, "PORT: no host-port !");
                }
                else
                {
                    String h0 = (String) tokenizer.nextElement();
                    String h1 = (String) tokenizer.nextElement();
                    String h2 = (String) tokenizer.nextElement();
                    String h3 = (String) tokenizer.nextElement();
                    // A non-numeric port field throws NumberFormatException, which the catch at
                    // the end of process turns into false with no reply sent.
                    int port1 = Integer.parseInt((String) tokenizer.nextElement());
                    int port2 = Integer.parseInt((String) tokenizer.nextElement());
                    // The port is p1*256+p2, e.g. PORT 192,168,1,5,19,137 gives (19<<8)|137 = 5001
                    // and the address 192.168.1.5.
                    port = (port1 << 8) | port2;
                    address = new StringBuffer().append(h0).append(".").append(h1).append(".").append(h2).append(".").append(h3).toString();
                    // Data connections go only to the client's own host.
                    if (!address.equals(host.getRemoteAddress()))
                    {
                        // On rejection the port is reset to 0 and the mode keeps its earlier
                        // value.
                        port = 0;
                        host.sendReply(500, "PORT: host differs from the client !");
                    }
                    else
                    {
                        // mode 0: active
                        this.setMode(0);
                        host.sendReply(200, "PORT: command successful.");
                    }
                }
            }
            else if (strLine.startsWith("PWD"))
                host.sendReply(257, "\"/\" is current directory.");
            else if (strLine.startsWith("QUIT"))
            {
                // QUIT replies 221 and returns false so processing stops; onOperationEnd is not
                // called on this path.
                host.sendReply(221, "Goodbye.");
                this.closeServerSocket(); // ensure server-socket is closed !
                host.setConnected(true);
                return false;
            }
            else if (strLine.startsWith("REIN"))
                host.sendReply(500, "REIN: command not supported.");
            else if (strLine.startsWith("REST"))
                host.sendReply(500, "REST: command not supported.");
            else if (strLine.startsWith("RETR"))
            {
                String name = strLine.substring(4).trim();
                // The session-type check runs before the name check, so RETR on a session of the
                // wrong type is refused even when the name is empty.
                if (!SessionTypeChecks.isOutboundOrClientInbound(host.getType()))
                {
                    host.sendReply(500, "RETR not permitted.");
                }
                else if (name == null || name.length() <= 0)
                {
                    host.sendReply(500, "RETR: invalid path name !");
                }
                else
                {
                    // RETR cuts the name at the platform separator character, while DELE and STOR
                    // cut at '/'.
                    int pos = name.lastIndexOf(File.separatorChar);
                    if (pos >= 0)
                        name = name.substring(pos + 1);

                    // The joined path is checked by isInDirectory, which compares canonical
                    // parents, before sendFile opens anything.
                    String strDirectory = String.valueOf(host.getUserDirectory());
                    String strFileName = strDirectory + File.separator + name;
                    if (!isInDirectory(strDirectory, new File(strFileName)))
                    {
                        host.sendReply(553, "RETR: file name not allowed.");
                    }
                    else
                    {
                        this.sendFile(strFileName);
                    }
                }
            }
            else if (strLine.startsWith("RMD"))
                host.sendReply(500, "RMD: command not supported.");
            else if (strLine.startsWith("RNFR"))
                host.sendReply(500, "RNFR: command not supported.");
            else if (strLine.startsWith("RNTO"))
                host.sendReply(500, "RNTO: command not supported.");
            else if (strLine.startsWith("SITE"))
                host.sendReply(500, "SITE: command not supported.");
            else if (strLine.startsWith("SMNT"))
                host.sendReply(500, "SMNT: command not supported.");
            else if (strLine.startsWith("STAT"))
                host.sendReply(500, "STAT: command not supported.");
            else if (strLine.startsWith("STOR"))
            {
                String name = strLine.substring(4).trim();
                if (!SessionTypeChecks.isInboundOrClientOutbound(host.getType()))
                {
                    host.sendReply(500, "STOR not permitted.");
                }
                else
                {
                    int pos = name.lastIndexOf('/');
                    if (pos >= 0 && pos + 1 < name.length())
                        name = name.substring(pos + 1);

                    File dir = host.getUserDirectory();
                    if (null == dir)
                    {
                        host.sendReply(500, "User directory not permitted.");
                    }
                    else
                    {
                        String strFileName = dir + File.separator + name;

                        // STOR has no empty-name check of its own: an empty name makes the path
                        // end in the separator, File drops it, the parent seen is the directory's
                        // own parent, and the reply is 553.
                        if (!isInDirectory(dir.toString(), new File(strFileName)))
                        {
                            host.sendReply(553, "STOR: file name not allowed.");
                        }
                        else if (this.receiveFile(strFileName))
                        {
                            //{Log Code}
                            if (DebugFlags.isEnabled(1162210178838298624L))
                            {
                                SimpleLog.textOf("FTPServerThread", this.getName(), "stor").begin().append("file(").append(strFileName).append(") was stored !").flush();
                            }
                        }
                    }
                }
            }
            else if (strLine.startsWith("STOU"))
                host.sendReply(500, "STOU: command not supported.");
            else if (strLine.startsWith("STRU"))
            {
                // Only file structure F is accepted; every other code gets 500.
                String mode = strLine.substring(4).trim();
                if (mode == null || mode.length() <= 0)
                    host.sendReply(500, "STRU: invalid structrue-code !");
                else if (!mode.equalsIgnoreCase("F"))
                    host.sendReply(500, "STRU: invalid structure-code.");
                else
                    host.sendReply(200, "STRU set.");
            }
            else if (strLine.startsWith("SYST"))
                host.sendReply(215, "SYST: simple ftp server (written by author@vendor.example).");
            else if (strLine.startsWith("TYPE"))
            {
                String type = strLine.substring(4).trim();
                if (type == null || type.length() <= 0)
                    host.sendReply(500, "TYPE: no type-code !");
                else
                {
                    this.setTransferType(type.charAt(0));
                    host.sendReply(200, "Type set.");
                }
            }
            else
                host.sendReply(500, "command not understood.");

            // Reached by every handled command except QUIT, including commands that were refused
            // with an error reply.
            host.onOperationEnd();
            return true;
        }
        catch (Exception ex)
        {
            // Any exception, including one thrown while sending a reply, ends processing with
            // false and sends no reply.
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "process").appendError(ex, false).flush();
            }
            return false;
        }
    }

    //-------------------------------------------------------------------------
    // check that the given file is a direct entry of the given directory.
    //-------------------------------------------------------------------------
    private static boolean isInDirectory(String directory, File file)
    {
        try
        {
            File parent = file.getParentFile();
            String name = file.getName();
            // A direct entry needs a parent and a real name; "." and ".." are refused here because
            // a path like dir/. would otherwise have the directory itself as its parent and pass.
            if (parent == null || name.length() <= 0 || name.equals(".") || name.equals(".."))
            {
                return false;
            }
            // Both sides are canonicalized, so links and relative segments are resolved, e.g.
            // /srv/u/a.txt passes for /srv/u while /srv/u/sub/a.txt does not.
            return parent.getCanonicalFile().equals(new File(directory + File.separator).getCanonicalFile());
        }
        catch (IOException ex)
        {
            // A path that cannot be canonicalized is treated as outside the directory.
            return false;
        }
    }

    private static void closeQuietly(Socket socket)
    {
        try
        {
            // socket must not be null; each caller returns early on a null data socket before
            // reaching the block that calls this.
            socket.close();
        }
        catch (IOException ex)
        {
        }
    }

    //-------------------------------------------------------------------------
    // send one entry line per file of the given directory.
    //-------------------------------------------------------------------------
    private void sendList(String directory) throws ConnectionException, IOException
    {
        File file = new File(directory);
        // An existing plain file given as the directory is refused with 550 before a data socket
        // is requested.
        if (file.isFile())
        {
            host.sendReply(550, "Not a plain directory.");
            return;
        }

        // As in sendNameList, an exception from getDataSocket is outside the try and reaches
        // process.
        Socket socket = this.getDataSocket();
        if (socket == null)
        {
            host.sendReply(500, "Fail to establish connection !");
            return;
        }

        try
        {
            String[] lstNames = file.list();

            // A null list from an unreadable directory sends no lines but still ends with 226.
            int total = (lstNames == null ? 0 : lstNames.length);

            TransferMode mode = new AsciiTransferMode();
            PrintWriter writer = new PrintWriter(mode.openOutput(socket));
            host.sendReply(150, "Opening " + mode.getMode() + " mode data connection.");

            for (int i = 0; i < total; i++)
            {
                String strName = lstNames[i];
                // Each line is produced by FileUtils.writeEntry from the child file built from the
                // directory and its name.
                File foo = new File(file, strName);
                FileUtils.writeEntry(foo, writer);
            }

            // The flush comes before 226 so all entry lines are written before completion is
            // reported.
            writer.flush();
            host.sendReply(226, "Transfer complete.");
            writer.close();
            socket.close();
        }
        catch (ConnectException ex)
        {
            host.sendReply(425, "Can't open data connection.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "sendList").appendError(ex, false).flush();
            }
            host.sendReply(426, "Connection closed; transfer aborted.");
        }
        finally
        {
            closeQuietly(socket);
        }
    }

    //-------------------------------------------------------------------------
    // store the incoming data into a new file.
    //-------------------------------------------------------------------------
    private boolean receiveFile(String pathname) throws ConnectionException, IOException
    {
        try
        {
            File file = new File(pathname);

            // Existing files are never overwritten; the client gets 550 and no file or data socket
            // is opened.
            if (file.exists())
            {
                host.sendReply(550, "File exists in that location.");
                return false;
            }
            else
            {
                // The file is created before the data socket is requested, and the stream is
                // closed in finally whatever receiveStream returns.
                FileOutputStream os = new FileOutputStream(file);
                boolean rlt;
                try
                {
                    rlt = this.receiveStream(os);
                }
                finally
                {
                    os.close();
                }
                return rlt;
            }
        }
        catch (ConnectException ex)
        {
            // ConnectException extends IOException, so its catch must come first; a file that
            // cannot be created ends in the IOException branch with 550.
            host.sendReply(425, "Can't open data connection.");
        }
        catch (IOException ex)
        {
            host.sendReply(550, "Can't write to file.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "receiveFile").appendError(ex, false).flush();
            }
        }
        // Every failure path returns false; only a completed copy returns true, and only then does
        // process log the stored file.
        return false;
    }

    //-------------------------------------------------------------------------
    // copy the data connection into the given stream.
    //-------------------------------------------------------------------------
    private boolean receiveStream(OutputStream uos) throws ConnectionException, IOException
    {
        // A null data socket is answered with 500 and returns false before any 150 reply is sent.
        Socket usocket = this.getDataSocket();
        if (usocket == null)
        {
            host.sendReply(500, "Fail to establish connection !");
            return false;
        }
        try
        {
            // The 150 reply names the mode of the current transferType, and that same type is
            // passed to the copier.
            host.sendReply(150, "Opening " + transferType.getMode() + " mode data connection.");

            copier.copyFromSocket(usocket, uos, transferType); // copy the file

            host.sendReply(226, "Transfer complete !");
            usocket.close();
            return true;
        }
        catch (IOException ex)
        {
            host.sendReply(550, "Can't write to file.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "receiveFile").appendError(ex, false).flush();
            }
        }
        finally
        {
            // Closes the data socket on every path, including after the explicit close above.
            closeQuietly(usocket);
        }
        return false;
    }

    //-------------------------------------------------------------------------
    // copy the given stream into the data connection.
    //-------------------------------------------------------------------------
    private boolean sendStream(InputStream uis) throws ConnectionException, IOException
    {
        Socket usocket = this.getDataSocket();
        if (usocket == null)
        {
            host.sendReply(500, "Fail to establish connection !");
            return false;
        }
        try
        {
            host.sendReply(150, "Opening " + transferType.getMode() + " mode data connection.");

            copier.copyToSocket(uis, usocket, transferType); // copy the file

            host.sendReply(226, "Transfer complete.");

            usocket.close();

            return true;
        }
        catch (IOException ex)
        {
            // An IOException while copying to the client is answered with 553.
            host.sendReply(553, "Not a regular file.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "sendFile").appendError(ex, false).flush();
            }
        }
        finally
        {
            closeQuietly(usocket);
        }
        return false;
    }

    //-------------------------------------------------------------------------
    // send an existing plain file over the data connection.
    //-------------------------------------------------------------------------
    private boolean sendFile(String name) throws ConnectionException, IOException
    {
        try
        {
            File file = new File(name);
            // isFile rejects directories and missing paths with 550 before any stream or data
            // socket is opened.
            if (!file.isFile())
            {
                host.sendReply(550, "Not a plain file.");
                return false;
            }
            else
            {
                // The input stream is closed in finally whatever sendStream returns, including
                // when it throws.
                FileInputStream is = new FileInputStream(file);
                boolean rlt;
                try
                {
                    rlt = this.sendStream(is);
                }
                finally
                {
                    is.close();
                }
                return rlt;
            }
        }
        catch (FileNotFoundException ex)
        {
            // FileNotFoundException and ConnectException both extend IOException, so both catches
            // must come before the IOException catch.
            host.sendReply(550, "No such file.");
        }
        catch (ConnectException ex)
        {
            host.sendReply(425, "Can't open data connection.");
        }
        catch (IOException ex)
        {
            host.sendReply(553, "Not a regular file.");
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
            {
                SimpleLog.textOf("FTPServerThread", this.getName(), "sendFile").appendError(ex, false).flush();
            }
        }
        // Every failure path returns false after its reply; only a completed sendStream gives
        // true.
        return false;
    }
}
