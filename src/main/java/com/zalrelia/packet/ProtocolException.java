package com.zalrelia.packet;

import com.zalrelia.AppException;

/**
 * Thrown when a packet breaks its protocol: a field out of range, a wrong length, or a read or
 * write past the end of its buffer.
 */
public class ProtocolException extends AppException
{
    public ProtocolException(String message)
    {
        super(message);
    }

    /**
     * An access at index of a buffer holding size bytes.
     */
    public ProtocolException(int index, int size)
    {
        super((new StringBuffer()).append("invalid index(").append(index).append(") of buffer(").append(size).append(")").toString());
    }
}
