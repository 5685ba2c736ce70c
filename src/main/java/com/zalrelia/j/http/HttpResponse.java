package com.zalrelia.j.http;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.soap.AbstractWrapper;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.wpp.envelope.MiscCommand;
import com.zalrelia.wpp.envelope.MiscEnvelope;

/**
 * HTTP response whose body is a WPP command held by a MiscEnvelope.
 */
public final class HttpResponse extends AbstractWrapper {


    public HttpResponse() {
        super();
    }

    public HttpResponse(int statusCode) {
        super(statusCode);
    }

    public HttpResponse(Packet http) {
        super(http);
    }


    /**
     * @return envelope object
     */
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
     * The status line is built first. A missing envelope or an empty body throws, so an empty
     * response body is never produced.
     */
    public final void onDecoded() throws ProtocolException {
        this.line = Packet.buildStatusLine(this, this.getStatus());

        // envelope 로부터 xml 을 얻는다.
        SoapEnvelopeBase envelope = this.getEnvelope();
        if (envelope == null) {
            throw new ProtocolException("envelope is null");
        }

        this.setHeader("Content-Type", "text/plain; charset=" + envelope.getEncoding());

        byte[] data = envelope.toBytes();
        if ((data == null) || (data.length <= 0)) {
            throw new ProtocolException("fail to get xml of envelope");
        }

        // Content-Length is the byte count of the body, so 12 bytes gives "12".
        this.setHeader("Content-Length", Integer.toString(data.length));
        this.setBody(data);

        this.setHeader("Server", "All rights reserved by www.vendor.example. Copyright (c) 2004 ~ 2012");
    }


    /**
     * The status code is parsed before the content type is checked. A non-text type throws even
     * when the body is empty.
     */
    public final void onEncoded() throws ProtocolException {
        // status line
        this.setStatus(Packet.parseStatusCode(this));

        // content type
        String contentType = this.getHeader("Content-Type");
        if (!ContentTypes.isTextualContentType(contentType)) {
            throw new ProtocolException("only support text with xml format");
        }

        // content
        byte[] data = this.getBody();
        // An empty body is accepted and leaves the envelope as it was.
        if ((data == null) || (data.length <= 0)) {
            return;
        }

        // envelope 에 xml 을 설정한다.
        SoapEnvelopeBase envelope = this.getEnvelope();
        if (envelope == null) {
            throw new ProtocolException("envelope is null");
        }

        if (!envelope.fromBytes(data)) {
            throw new ProtocolException("fail to set xml of envelope");
        }
    }
}
