package com.zalrelia.j.http;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.soap.AbstractMessage;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.wpp.envelope.MiscCommand;
import com.zalrelia.wpp.envelope.MiscEnvelope;

/**
 * HTTP request whose body is a WPP command held by a MiscEnvelope.
 */
public final class HttpRequest extends AbstractMessage {


    public HttpRequest() {
        super();
    }

    public HttpRequest(Packet http) {
        super(http);
    }

    
    protected final SoapEnvelopeBase createEnvelope() {
        return new MiscEnvelope();
    }



    /**
     * The command the envelope carries; null when there is none. The cast throws
     * ClassCastException if the body is not a MiscCommand.
     */
    public final MiscCommand getEnvelopeContent() {
        return (MiscCommand)this.getPayload();
    }

    /**
     * The command name, e.g. "WPP_PS"; null without a command.
     */
    public final String getEnvelopeText() {
        MiscCommand content = this.getEnvelopeContent();
        if (content != null) {
            return content.getCommand();
        }

        return null;
    }

    /**
     * The operation of a WPP packet is its command name.
     */
    public final String getOperation() {
        return this.getEnvelopeText();
    }


    
    /**
     * The request line is built first. A missing envelope or an empty body throws, so an empty
     * request body is never produced.
     */
    public final void onDecoded() throws ProtocolException {
        this.line = Packet.buildRequestLine(this, this.getUrl());

        // envelope 로부터 xml payload를 얻는다.
        SoapEnvelopeBase envelope = this.getEnvelope();
        if (envelope == null) {
            throw new ProtocolException("envelope is null");
        }

        // The charset named in Content-Type comes from the same envelope that supplies the bytes
        // below.
        this.setHeader("Content-Type", "text/plain; charset=" + envelope.getEncoding());

        byte[] data = envelope.toBytes();
        if ((data == null) || (data.length <= 0)) {
            throw new ProtocolException("fail to get xml of envelope");
        }
        // Content-Length is the byte count of the body, so 5 bytes gives "5".
        this.setHeader("Content-Length", Integer.toString(data.length));
        this.setBody(data);

        
        this.setHeader("Accept", "*/*");
        this.setHeader("User-Agent", "All rights reserved by www.vendor.example. Copyright (c) 2004 ~ 2012");
    }


    
    /**
     * A missing or non-text Content-Type throws even when the body is empty. An empty body then
     * returns without touching the envelope.
     */
    public final void onEncoded() throws ProtocolException {
        // request line    
        this.setUrl(Packet.popVersion(this));

        // content-type
        String contentType = this.getHeader("Content-Type");
        if (!ContentTypes.isTextualContentType(contentType)) {
            throw new ProtocolException("only support text with xml format");
        }

        // body
        byte[] data = this.getBody();
        if ((data == null) || (data.length <= 0)) {
            return;
        }

        // envelope 에 xml content를 설정한다.
        SoapEnvelopeBase envelope = this.getEnvelope();
        if (envelope == null) {
            throw new ProtocolException("envelope is null");
        }

        // A false result from setXml becomes a ProtocolException, so decode never returns with a
        // half-set envelope unreported.
        if (!envelope.fromBytes(data)) {
            throw new ProtocolException("fail to set xml of envelope");
        }
    }
}
