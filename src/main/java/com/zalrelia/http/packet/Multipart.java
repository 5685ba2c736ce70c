package com.zalrelia.http.packet;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Http multipart entry
 */
public final class Multipart extends FilePart
{
    /**
     * Find node whose header's parameter name equal the specified name
     *
     * @param name - lookup name
     * @return - matched node or null if fail to found one
     */
    public final FilePart findPart(String name)
    {
        // Only direct parts are searched and the first match wins; name must not be null. Parts
        // with no header or no parameter name never match.
        for (int i = 0; i < getPartCount(); i ++)
        {
            FilePart inner = getPart(i);
            // try to find from header
            MultipartHeader header = inner.getHeader();
            String fieldName = (header != null ? header.getParameterName() : null);
            if (name.equalsIgnoreCase(fieldName))
            {
                return inner;
            }
        }
        return null;
    }

    // the content reference of the packet that carries this multipart, sent as its Content-ID
    public final void setContentReference(String reference)
    {
        setContentId(reference);
    }

    // read part from stream
    public final void readFrom(InputStream inputStream) throws IOException
    {
        // check header
        MultipartHeader header = getHeader();
        // A header is required on both the plain and the multipart paths.
        if (header == null)
        {
            throw new IOException("fail to get multipart header");
        }
        // read data according to multipart type
        String contentType = getContentType();
        if (!ContentTypes.isMultipart(contentType))
        {
            // Binary transfer reads the part as framed by its header; otherwise the rest of the
            // part is read.
            setData(TransferEncoding.isBinaryTransfer(getTransferEncoding()) ? FilePart.readPart(inputStream, header) :  FilePart.readRemainder(inputStream, header));
            return;
        }
        // read subparts
        String boundary = getBoundary();
        if (boundary == null || boundary.length() <= 0)
        {
            throw new IOException("multipart boundary is null");
        }
        // Lines that are not boundary lines are skipped; the loop also ends without error at end
        // of stream if no closing boundary arrives.
        for (String line = null; (line = SerialUtil.readLine(inputStream)) != null && !line.equals(getClosingBoundaryLine());)
        {
            if (line.equals(getBoundaryLine()))
            {
                // read inner part
                FilePart inner = new FilePart();
                // inherit boundary
                inner.setBoundary(getBoundary());
                // The inner part reads its content from the same stream before the next boundary
                // line is looked for.
                inner.readFrom(inputStream);
                // append the inner part
                addPart(inner);
            }
        }
    }

    public final void writeTo(OutputStream outputStream) throws IOException
    {
        // check header
        MultipartHeader header = getHeader();
        if (header == null)
        {
            throw new IOException("fail to get multipart header");
        }
        // write data according to multipart type
        String contentType = getContentType();
        if (!ContentTypes.isMultipart(contentType))
        {
            if (TransferEncoding.isBinaryTransfer(getTransferEncoding()))
            {
                FilePart.writeData(outputStream, getData());
            }
            else
            {
                // write part according to header and data
                FilePart.writePart(outputStream, header, getData());
            }
            return;
        }
        // write subparts
        String boundary = getBoundary();
        if (boundary == null || boundary.length() <= 0)
        {
            throw new IOException("multipart boundary is null");
        }
        // Every part is preceded by a boundary line; with no parts only the closing boundary is
        // written.
        for (int i = 0; i < getPartCount(); i ++)
        {
            // output boundary
            ObjectWriter.writeString(outputStream, getBoundaryLine());
            // output inner part
            FilePart inner = getPart(i);
            inner.writeTo(outputStream);
        }
        ObjectWriter.writeString(outputStream, getClosingBoundaryLine());
    }

    public final void dump(PrintWriter printer)
    {
        super.dump("HTTPMultipart", printer);
    }
}
