/*
 * Consumes one octet and fails unless it is 0, the no-value form; -1 at end of stream also fails.
 */
package com.zalrelia.wsp;

import java.io.IOException;
import java.io.InputStream;

public final class NoValue {

    public static void expectNoValue(InputStream inputStream) throws IOException {
        int c = inputStream.read();
        if (c != 0)
            throw new IOException("value("+c+") is not NO_VALUE");
    }
}
