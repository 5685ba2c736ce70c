/*
 * Read and write access to a request's url path, implemented by Request.
 */
package com.zalrelia.http.packet;

public interface UrlHolder
{
    public String getUrl();

    public void setUrl(String url);
}
