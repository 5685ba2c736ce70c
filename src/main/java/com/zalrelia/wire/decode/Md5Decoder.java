/*
 * Decodes an MD5 header value into Base64 text: a length prefix must equal 16, then exactly 16 raw
 * digest bytes are read and Base64-encoded onto the field.
 */
package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.codec.Base64;
import com.zalrelia.wsp.LengthCodec;

import java.io.IOException;
import java.io.InputStream;

/** Reads MD5: Base64 */
public final class Md5Decoder {
        public static void readMd5(InputStream in, HeaderField f) throws IOException {
                int tmp;
                if((tmp = LengthCodec.readLength(in)) != 16)
                        throw new IOException("invalid MD5 length(" + tmp + ")");
                byte[] md5 = SerialUtil.readBytes(in, tmp);
                // Rejects a null result or a short read, not only a wrong declared length.
                if(md5 == null || md5.length != 16)
                        throw new IOException("fail to read MD5 bytes");
                f.setValue(Base64.encode(md5));
        }
}
