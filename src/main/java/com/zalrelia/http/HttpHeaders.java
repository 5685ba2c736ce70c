package com.zalrelia.http;

/**
 * Request header access. The fields are those of the SOAP header record: referer is the SP id,
 * version the password, path the timestamp, host and service name the product id, source address
 * the SAN, end user address the OA, charged party address the FA, transaction id the link id, routing the user
 * agent.
 * Version and path are read-only here; HttpRequest adds setVersion but has no setter for path.
 * The protocol is the HTTP version of the request line.
 */
public interface HttpHeaders 
{
	String getMethod();
	void setMethod(String value);
	
	String getContentType();
	void setContentType(String value);
	
	String getVersion();
	String getPath();
	
	String getHost();
	void setHost(String value);
	
	String getAccept();
	void setAccept(String value);
	
	String getUserAgent();
	void setUserAgent(String value);
	
	String getConnection();
	void setConnection(String value);
	
	String getCookie();
	void setCookie(String value);
	
	String getReferer();
	void setReferer(String value);
	
	String getSourceAddress();
	void setSourceAddress(String value);
	
	String getEndUserAddress();
	void setEndUserAddress(String value);
	
	void setChargedPartyAddress(String value);
	
	String getServiceId();
	void setServiceId(String value);
	
	String getServiceName();
	void setServiceName(String value);
	
	String getTransactionId();
	void setTransactionId(String value);
	
	String getRouting();
	void setRouting(String value);
	
	String getProtocol();
}
