package com.zalrelia.ftp.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TransferMode
 */
public class TransferMode
{

    private String mode;
    
    /**
     * TransferMode
     *
     * @param n String
     * @param t char
     */
    public TransferMode(String n, char t)
    {
        mode = n;
    }
    
    /**
     * finalize
     */
    public void finalize()
    {
        mode = null;
    }
    
    /**
     * getMode
     *
     * @return String
     */
    public final String getMode()
    {
        return mode;
    }
    
    /**
     * openInput
     *
     * @param s Socket
     * @return InputStream
     * @throws IOException
     */
    public InputStream openInput(Socket s) throws IOException
    {
        return null;
    }
    
    /**
     * openOutput
     *
     * @param s Socket
     * @return OutputStream
     * @throws IOException
     */
    public OutputStream openOutput(Socket s) throws IOException
    {
        return null;
    }
    
}
