package com.zalrelia.ftp.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * BinaryTransferMode
 */
public final class BinaryTransferMode extends TransferMode
{

    /**
     * BinaryTransferMode
     */
    public BinaryTransferMode()
    {
        super("binary", 'I');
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
        return s.getInputStream();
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
        return s.getOutputStream();
    }
    
}
