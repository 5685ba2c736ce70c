/*
 * Reads and writes one body part as a header length, a data length, the encoded headers and then
 * the raw data, with MmsPartHeader handling the header bytes.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.SerialUtil;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.wsp.UintVar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MultipartPdu extends FilePart
  {
    @Override
    protected final MultipartHeader createHeader()
      {
	return (new MmsPartHeader());
      }

    public final void readFrom(InputStream input)
      throws IOException
      {
	int hdrLen, dataLen;
	// header length and data length precede the part as uintvars
	hdrLen = UintVar.readUintVar(input);
	dataLen = UintVar.readUintVar(input);
	if ( hdrLen > 0 )
	  {
	    final byte[] headers;
	    headers = SerialUtil.readBytes(input, hdrLen);
	    final ByteArrayInputStream byteInput;
	    // Headers are parsed from a copy of exactly hdrLen bytes, so the header reader's
	    // available() loop stops at the header end instead of consuming the data.
	    byteInput = new ByteArrayInputStream(headers);
	    final MultipartHeader hdrs;
	    if ( (hdrs=getHeader()) == null )
		  throw new IOException("fail to get multipart header");
	    hdrs.readHeaders(byteInput);
	    byteInput.close();
	  }
	if ( dataLen > 0 )
	  {
	    final byte[] data;
	    data = SerialUtil.readBytes(input, dataLen);
	    setData(data);
	  }
      }

    public final void writeTo(OutputStream output)
      throws IOException
      {
	final ByteArrayOutputStream byteOutput;
	// Headers are encoded into a buffer first because their byte length must be written before
	// them.
	byteOutput = new ByteArrayOutputStream();
	final MultipartHeader hdrs;
	if ( (hdrs=getHeader()) == null )
	      throw new IOException("fail to get multipart header");
	hdrs.writeHeaders(byteOutput);
	byteOutput.close();
	final byte[] headers;
	headers = byteOutput.toByteArray();
	UintVar.writeUintVar(output, headers.length);
	UintVar.writeUintVar(output, getSize());
	output.write(headers);
	// A zero-size part writes only the two lengths and the headers.
	if ( getSize() > 0 )
	      output.write(getData());
      }
  }
