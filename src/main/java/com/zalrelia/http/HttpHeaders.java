package com.zalrelia.http;

/**
 * Request header access. Version and path are read-only here; HttpRequest adds setVersion but has
 * no setter for path.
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
}
