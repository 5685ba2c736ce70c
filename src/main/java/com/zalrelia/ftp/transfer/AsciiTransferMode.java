package com.zalrelia.ftp.transfer;

import com.zalrelia.transport.stream.AsciiInputStream;
import com.zalrelia.transport.stream.AsciiOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * AsciiTransferMode
 */
public final class AsciiTransferMode extends TransferMode
{

    /**
     * AsciiTransferMode
     */
    public AsciiTransferMode()
    {
        super("ascii", 'A');
    }
    
    /**
     * openInput
     *
     * @param s Socket
     * @return InputStream
     * @throws IOException
     */
    public final InputStream openInput(Socket s) throws IOException
    {
        return new AsciiInputStream(s.getInputStream());
    }
    
    /**
     * openOutput
     *
     * @param s Socket
     * @return OutputStream
     * @throws IOException
     */
    public final OutputStream openOutput(Socket s) throws IOException
    {
        return new AsciiOutputStream(s.getOutputStream());
    }
    
}
