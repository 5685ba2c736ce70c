/*
 * Polls a remote FTP directory and fetches its regular files one at a time over active-mode data
 * connections, driven by the preprocess and process pair of FtpSessionThread. preprocess lists the
 * directory with LIST when its timer expires, keeps the lines in entries and takes one listing
 * line per call, setting currentFile when that line names a regular file. process then downloads
 * that file with RETR into the local directory of host, hands it to processLocalFile, deletes the
 * local copy and the remote file, and clears currentFile. Each data transfer sends TYPE, opens a
 * listening socket announced with PORT, reads the 150 reply, copies over the data socket and reads
 * the completion reply on the control connection held by host.
 */
package com.zalrelia.ftp.transfer;

import com.zalrelia.BoundedCache;
import com.zalrelia.SerialUtil;
import com.zalrelia.Timer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.ConnectionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * FtpClientTransfer
 */
public class FtpClientTransfer extends FtpSessionThread
{
    
    /**
     * Holds the name picked by preprocess and waiting for process; while it is non-empty
     * preprocess picks nothing new, and process sets it back to null.
     */
    private String currentFile;
    /**
     * Remote directory used to build the LIST, RETR and DELE arguments; when it is null or empty
     * the commands use the server's current directory.
     */
    private String remoteDir;
    /**
     * Limits how often the remote directory is listed; it starts with a 60000 ms period that
     * setTimeout can change.
     */
    private Timer timer;
    
    /**
     * Lines of the last listing; index walks them one line per preprocess call, and both are
     * dropped once index reaches the end.
     */
    private String[] entries;
    private int index;
    
    /**
     * FtpClientTransfer
     *
     * @param session FtpSession
     */
    public FtpClientTransfer(FtpSession session)
    {
        super(session);
        timer = new Timer(60000L);
    }
    
    /**
     * finalize
     */
    public void finalize()
    {
        super.finalize();
        entries = null;
        timer = null;
        remoteDir = null;
    }
    
    /**
     * setTimeout
     *
     * @param t long
     */
    public final void setTimeout(long t)
    {
        // Does nothing after finalize has set the timer to null.
        if (timer != null)
        {
            timer.setPeriod(t);
        }
    }
    
    /**
     * setDirectory
     *
     * @param dir String
     */
    public final void setDirectory(String dir)
    {
        // The value is stored without any check and used as given when paths are built.
        remoteDir = dir;
    }
    
    /**
     * processLocalFile
     *
     * @param f File
     * @return boolean
     */
    protected boolean processLocalFile(File f)
    {
        // Hook for subclasses, called by process on each retrieved file. The returned value only
        // selects which log line is written; the local copy and the remote file are deleted either
        // way.
        return true;
    }
    
    /**
     * preprocess
     *
     * @return boolean
     */
    protected final boolean preprocess()
    {
        try
        {
            // A file already chosen but not yet processed is kept, so process tries it again on
            // the next pass; this happens when process threw before clearing currentFile.
            if (currentFile != null && currentFile.length() > 0)
            {
                return true;
            }
            
            if (entries == null || entries.length <= 0)
            {
                // An empty list is refreshed only when the timer has expired; otherwise entries
                // stays null and the index check below returns true at once.
                if (timer.isExpired())
                {
                    timer.reset();
                    
                    // listNames returns null when the listing fails or is empty, which leads to
                    // the same early return on this call.
                    entries = listNames(remoteDir, true);
                    index = 0;
                }
            }
            
            String l = null;
            
            int i = 0;
            
            i = entries != null ? entries.length : 0;
            
            // After the last line, index and entries are cleared so the next expired timer
            // triggers a fresh listing; a listing of three lines thus takes four calls, the last
            // one only resetting.
            if (index >= i)
            {
                index = 0;
                entries = null;
                return true;
            }
            
            l = entries[index];
            index++;
            
            if (l == null || l.length() <= 0)
            {
                return true;
            }
            
            // only regular files of the listing are fetched
            if (!l.startsWith("-"))
            {
                // Lines for directories or links, and header lines such as "total 8", do not start
                // with a dash and are skipped without calling super.preprocess.
                return true;
            }
            
            // the name is what follows the eight fields before it, spaces included
            String[] fields = l.split(" +", 9);
            
            // A limit of 9 keeps at most nine fields, the last holding the rest of the line:
            // "-rw-r--r-- 1 u g 42 a b c my file.txt" yields fields[8] = "my file.txt". Lines with
            // fewer than nine fields are logged and skipped.
            if (fields.length < 9)
            {
                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog
                        .newBuffer("FTPClientThread", getName(), "preprocess")
                        .begin()
                        .append("invalid name(")
                        .append(l)
                        .append(") !")
                        .print();
                
                return true;
            }
            
            // fields[8] cannot be empty here, because listNames trims every line, so the last
            // field ends in a non-space character.
            currentFile = fields[8];
            
            if (DebugFlags.isEnabled(1162210178838298624L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "preprocess")
                    .begin()
                    .append("file(")
                    .append(currentFile)
                    .append(") was found !")
                    .print();
            
            // The condition is true whenever this line is reached, so -1 is passed; only this path
            // reaches super.preprocess, and every skip path returns true without it.
            setMaxFlux(currentFile != null && currentFile.length() > 0 ? -1 : 0);
            return super.preprocess();
        }
        catch (Exception ex)
        {
            // Any exception, such as an IOException from the listing, is logged and reported as
            // false.
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "preprocess")
                    .exception(ex, false)
                    .print();
        }
        
        return false;
    }
    
    /**
     * process
     *
     * @return boolean
     */
    protected final boolean process()
    {
        try
        {
            // onOperationStart and onOperationEnd on host bracket each pass even when no file is
            // pending; an exception skips onOperationEnd.
            host.onOperationStart();
            
            if (currentFile != null && currentFile.length() > 0)
            {
                File f = null;
                
                // retrieveFile returns null when a reply or the copy fails, and it deletes a
                // partial file, so the exists check below only passes for a completed download.
                f = retrieveFile(remoteDir, currentFile);
                
                if (f != null && f.exists())
                {
                    if (DebugFlags.isEnabled(1162210178838298624L))
                        SimpleLog
                            .newBuffer("FTPClientThread", getName(), "process")
                            .begin()
                            .append("remote file(")
                            .append(currentFile)
                            .append(") was retrieved !")
                            .print();
                    
                    if (!processLocalFile(f))
                    {
                        if (DebugFlags.isEnabled(-9214083362623324160L))
                            SimpleLog
                                .newBuffer("FTPClientThread", getName(), "process")
                                .begin()
                                .append("fail to process file(")
                                .append(currentFile)
                                .append(") !")
                                .print();
                    }
                    else
                    {
                        if (DebugFlags.isEnabled(1162210178838298624L))
                            SimpleLog
                                .newBuffer("FTPClientThread", getName(), "process")
                                .begin()
                                .append("file(")
                                .append(currentFile)
                                .append(") was processed !")
                                .print();
                    }
                    
                    // The local copy is removed whatever processLocalFile returned; a failed
                    // delete is only logged.
                    if (!f.delete() && DebugFlags.isEnabled(-9214083362623324160L))
                        SimpleLog
                            .newBuffer("FTPClientThread", getName(), "process")
                            .begin()
                            .append("fail to delete local file(")
                            .append(currentFile)
                            .append(") !")
                            .print();
                    
                    // The remote file is deleted only after a successful retrieval, so a file that
                    // failed to download stays on the server and can be picked up from a later
                    // listing.
                    deleteRemoteFile(remoteDir, currentFile);
                }
                else
                {
                    if (DebugFlags.isEnabled(-9214083362623324160L))
                        SimpleLog
                            .newBuffer("FTPClientThread", getName(), "process")
                            .begin()
                            .append("fail to get remote file(")
                            .append(currentFile)
                            .append(") !")
                            .print();
                }
                
                // The name is cleared on success and on failure alike, so a failed file is not
                // tried again until it appears in a new listing.
                currentFile = null;
            }
            
            host.onOperationEnd();
            return true;
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "process")
                    .exception(ex, false)
                    .print();
        }
        
        return false;
    }
    
    /**
     * deleteRemoteFile
     *
     * @param remotedir String
     * @param filename String
     * @throws ConnectionException
     * @throws IOException
     */
    private void deleteRemoteFile(String remotedir, String filename)
                 throws ConnectionException, IOException
    {
        // TYPE A is requested before DELE; if expectReply reports failure, the delete is skipped
        // with only a log line.
        if (!host.expectReply("TYPE A", 20))
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "deleteRemoteFile")
                    .message("fail to execute TYPEA command !")
                    .print();
            
            return;
        }
        
        String remotefile = filename;
        
        String tmp = null;
        
        tmp = remotedir;
        
        if (tmp != null && tmp.length() > 0)
        {
            if (!tmp.endsWith("/"))
            {
                tmp += '/';
            }
            
            // Directory and name are joined with exactly one slash: "in" or "in/" with "a.txt"
            // both give "in/a.txt".
            remotefile = tmp + filename;
        }
        
        host.writeLine("DELE " + remotefile);
        
        String line = null;
        
        // Only a reply starting with 250 counts as success; anything else is logged and the method
        // still returns normally, so process never learns whether DELE worked.
        if ((line = host.readLine()) != null && line.length() > 0)
        {
            if (!line.startsWith(Integer.toString(250)) && DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "deleteRemoteFile")
                    .begin()
                    .append("fail to reply(")
                    .append(line)
                    .append(") !")
                    .print();
        }
        else
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "deleteRemoteFile")
                    .message("invalid reply !")
                    .print();
        }
    }
    
    /**
     * setActive
     *
     * @return boolean
     * @throws ConnectionException
     * @throws IOException
     */
    private boolean setActive() throws ConnectionException, IOException
    {
        // Any listening socket from an earlier transfer is closed before a new one is opened, so
        // each transfer announces a fresh port.
        closeServerSocket();
        
        int k = -1;
        
        k = openServerSocket();
        
        InetAddress iaddr = InetAddress.getLocalHost();
        
        // Only the first four bytes of the local address are sent, because PORT carries the host
        // address as four decimal fields.
        byte[] addr = iaddr.getAddress();
        // The port is cast to short and split into two bytes; ports above 32767 become negative as
        // a short but keep their bit pattern, and the 0xFF masks below restore each byte to
        // 0..255.
        byte[] port = BoundedCache.toBytes((short)k);
        
        // announce the local address and listening port for the data connection
        String cmd = "PORT ";
        
        // Masking turns Java's signed bytes into unsigned values, for example byte -64 becomes
        // 192; the finished command reads "PORT a,b,c,d,p1,p2".
        cmd += (addr[0] & 0xFF);
        cmd += ",";
        cmd += (addr[1] & 0xFF);
        cmd += ",";
        cmd += (addr[2] & 0xFF);
        cmd += ",";
        cmd += (addr[3] & 0xFF);
        cmd += ",";
        cmd += (port[0] & 0xFF);
        cmd += ",";
        cmd += (port[1] & 0xFF);
        
        boolean bok = true;
        
        bok = host.expectReply(cmd, 200);
        
        if (!bok)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setPort")
                    .message("fail to operate PORT command !")
                    .print();
        }
        
        if (bok)
        {
            // setMode(1) is applied only after the server accepted PORT with 200.
            setMode(1);
        }
        else
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setActive")
                    .message("fail to operate PORT command !")
                    .print();
        }
        
        return bok;
    }
    
    /**
     * listNames
     *
     * @param remotedir String
     * @param full boolean
     * @return String[]
     * @throws ConnectionException
     * @throws IOException
     */
    private String[] listNames(String remotedir, boolean full)
                       throws ConnectionException, IOException
    {
        if (!host.expectReply("TYPE A", 20))
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getNameList")
                    .message("fail to execute TYPEA command !")
                    .print();
            
            return null;
        }
        
        if (!setActive())
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getNameList")
                    .message("fail to set active !")
                    .print();
            
            return null;
        }
        
        if (remotedir != null && remotedir.length() > 0)
        {
            // LIST is sent with writeLine, not expectReply, because its first reply is the
            // preliminary 150 checked next, and the final reply comes only after the data
            // connection has been read.
            host.writeLine("LIST " + remotedir);
        }
        else
        {
            host.writeLine("LIST");
        }
        
        String line = null;
        
        if ((line = host.readLine()) != null && line.length() > 0)
        {
            if (!line.startsWith(Integer.toString(150)))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClientThread", getName(), "getNameList")
                        .begin()
                        .append("fail to reply(")
                        .append(line)
                        .append(") !")
                        .print();
                
                return null;
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getNameList")
                    .message("invalid reply !")
                    .print();
            
            return null;
        }
        
        Socket s = null;
        
        // The data connection is obtained only after the 150 reply, through the listening socket
        // announced by setActive.
        if ((s = super.getDataSocket()) == null)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getNameList")
                    .message("fail to establish connection !")
                    .print();
            
            return null;
        }
        
        String[] names = null;
        
        try
        {
            Vector v = new Vector();
            
            InputStream in = null;
            
            in = s.getInputStream();
            
            // The listing is read line by line until end of stream; lines are trimmed and blank
            // ones dropped, so entries never holds empty or padded lines.
            while ((line = SerialUtil.readLine(in)) != null)
            {
                if (line.length() <= 0)
                    continue;
                
                line = line.trim();
                
                if (line.length() <= 0)
                    continue;
                
                v.addElement(line);
            }
            
            in.close();
            s.close();
            
            // An empty listing returns null instead of an empty array, which preprocess treats the
            // same as a failed listing.
            if (v.size() > 0)
            {
                names = new String[v.size()];
                
                for (int k = 0; k < v.size(); k++)
                {
                    names[k] = (String)v.elementAt(k);
                }
            }
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getNameList")
                    .exception(ex, false)
                    .print();
        }
        finally
        {
            s.close();
        }
        
        // The completion reply must be consumed from the control connection before the next
        // command; it is only logged, so a failing final reply still returns the names read.
        line = host.readLine();
        
        if (line != null && line.length() > 0 && DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog
                .newBuffer("FTPClientThread", getName(), "getNameList")
                .begin()
                .append("reply(")
                .append(line)
                .append(") !")
                .print();
        
        return names;
    }
    
    /**
     * retrieveFile
     *
     * @param remotedir String
     * @param filename String
     * @return File
     * @throws ConnectionException
     * @throws IOException
     */
    private File retrieveFile(String remotedir, String filename)
                 throws ConnectionException, IOException
    {
        if (!host.expectReply("TYPE I", 20))
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .message("fail to execute TYPEA command !")
                    .print();
            
            return null;
        }
        
        // the data connection is copied as the announced type
        setTransferType('I');
        
        if (!setActive())
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .message("fail to set active !")
                    .print();
            
            return null;
        }
        
        // The local file goes into the directory of host under the remote name, so a listed name
        // such as "../x" would point outside that directory.
        File f = new File(host.getDirectory(), filename);
        
        // isWithin compares canonical paths; a rejected name returns null before RETR is sent, so
        // nothing is written.
        if (!isWithin(new File(host.getDirectory(), ""), f))
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .begin()
                    .append("invalid name(")
                    .append(filename)
                    .append(") !")
                    .print();
            
            return null;
        }
        
        String remotefile = filename;
        
        String tmp = null;
        
        tmp = remotedir;
        
        if (tmp != null && tmp.length() > 0)
        {
            if (!tmp.endsWith("/"))
            {
                tmp += '/';
            }
            
            remotefile = tmp + filename;
        }
        
        host.writeLine("RETR " + remotefile);
        
        String line = null;
        
        if ((line = host.readLine()) != null && line.length() > 0)
        {
            if (!line.startsWith(Integer.toString(150)))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                        .begin()
                        .append("fail to reply(")
                        .append(line)
                        .append(") !")
                        .print();
                
                return null;
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .message("invalid reply !")
                    .print();
            
            return null;
        }
        
        Socket s = null;
        
        if ((s = super.getDataSocket()) == null)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .message("fail to establish connection !")
                    .print();
            
            return null;
        }
        
        boolean ok = false;
        FileOutputStream out = null;
        
        try
        {
            // The local file is created or truncated only after the server answered 150 and the
            // data connection is open.
            out = new FileOutputStream(f);
            copier.copyFromSocket(s, out, transferType);
            out.close();
            s.close();
            ok = true;
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                    .exception(ex, false)
                    .print();
        }
        finally
        {
            // The nested finally closes the socket even if closing the file throws; the repeated
            // closes after the normal path have no effect, as close does nothing on an already
            // closed stream or socket.
            try
            {
                if (out != null)
                    out.close();
            }
            finally
            {
                s.close();
            }
        }
        
        line = host.readLine();
        
        if (line != null && line.length() > 0 && DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog
                .newBuffer("FTPClientThread", getName(), "getRemoteFile")
                .begin()
                .append("reply(")
                .append(line)
                .append(") !")
                .print();
        
        // The file is kept only when the copy completed and the final reply starts with 2, for
        // example "226 Transfer complete"; otherwise the partial file is deleted and null is
        // returned.
        if (!ok || line == null || !line.startsWith("2"))
        {
            f.delete();
            return null;
        }
        
        return f;
    }
    
    /**
     * isWithin
     *
     * @param base File
     * @param f File
     * @return boolean
     * @throws IOException
     */
    private static boolean isWithin(File base, File f) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links, so "/srv/in/../etc/x" becomes
        // "/srv/etc/x" and fails the prefix check against "/srv/in/".
        String b = base.getCanonicalPath();
        String p = f.getCanonicalPath();
        
        if (!b.endsWith(File.separator))
        {
            // The trailing separator stops a sibling with a longer name, such as "/srv/inbox/x",
            // from matching the base "/srv/in".
            b += File.separator;
        }
        
        // When the base is the root, b and p can both be "/", and the length test refuses that
        // case.
        return p.startsWith(b) && p.length() > b.length();
    }
    
    /**
     * storeFile
     *
     * @param remotedir String
     * @param filename String
     * @param f File
     * @return boolean
     * @throws ConnectionException
     * @throws IOException
     */
    protected final boolean storeFile(String remotedir, String filename, File f)
                            throws ConnectionException, IOException
    {
        if (!host.expectReply("TYPE I", 20))
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                    .message("fail to execute TYPEA command !")
                    .print();
            
            return false;
        }
        
        // the data connection is copied as the announced type
        setTransferType('I');
        
        if (!setActive())
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                    .message("fail to set active !")
                    .print();
            
            return false;
        }
        
        String remotefile = filename;
        
        String tmp = null;
        
        tmp = remotedir;
        
        if (tmp != null && tmp.length() > 0)
        {
            if (!tmp.endsWith("/"))
            {
                tmp += '/';
            }
            
            remotefile = tmp + filename;
        }
        
        host.writeLine("STOR " + remotefile);
        
        String line = null;
        
        if ((line = host.readLine()) != null && line.length() > 0)
        {
            if (!line.startsWith(Integer.toString(150)))
            {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog
                        .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                        .begin()
                        .append("fail to reply(")
                        .append(line)
                        .append(") !")
                        .print();
                
                return false;
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                    .message("invalid reply !")
                    .print();
            
            return false;
        }
        
        Socket s = null;
        
        if ((s = super.getDataSocket()) == null)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                    .message("fail to establish connection !")
                    .print();
            
            return false;
        }
        
        boolean ok = false;
        FileInputStream in = null;
        
        try
        {
            in = new FileInputStream(f);
            // copyToSocket writes the local file to the data connection using the type set above;
            // closing the socket afterwards ends the upload on the server's side.
            copier.copyToSocket(in, s, transferType);
            in.close();
            s.close();
            ok = true;
        }
        catch (Exception ex)
        {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog
                    .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                    .exception(ex, false)
                    .print();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            finally
            {
                s.close();
            }
        }
        
        line = host.readLine();
        
        if (line != null && line.length() > 0 && DebugFlags.isEnabled(1162210178838298624L))
            SimpleLog
                .newBuffer("FTPClientThread", getName(), "setRemoteFile")
                .begin()
                .append("reply(")
                .append(line)
                .append(") !")
                .print();
        
        // Success needs both a finished copy and a final reply starting with 2; the local file is
        // left in place in every case.
        return ok && line != null && line.startsWith("2");
    }
    
}
