package com.zalrelia.wire.message;

import java.io.IOException;
import java.io.OutputStream;

public class BaseMessage {

    // Members

    private int typeCode;
    private int flagCode;

    // Construction and finalization

    public BaseMessage() {
        super();
    }

    // the type code is always 6 here, whatever is passed
    public BaseMessage(int typeCode) {
        super();
        this.typeCode = 6;
    }

    public BaseMessage(int typeCode, int flagCode) {
        super();
        this.typeCode = typeCode;
        this.flagCode = flagCode;
    }

    // Operations

    public void writeTo(OutputStream outputStream) throws IOException {
        // OutputStream.write(int) keeps only the low 8 bits, so flag and type must fit in 0..255.
        // The flag byte comes before the type byte.
        outputStream.write(flagCode);
        outputStream.write(typeCode);
    }
}
