/*
 * Maps an int HTTP status code to its fixed reason phrase through a single switch that keeps no
 * state.
 */
package com.zalrelia.http.packet;

/**
 * Reason phrases of the HTTP status codes (RFC 2616); unknown codes read "Unknown".
 */
public final class StatusCodes
{
    public static String reasonPhrase(int status)
    {
        // Only the listed codes match exactly, with no fallback by class, so 299 does not read as
        // any 2xx phrase.
        switch (status)
        {
            case 100: return "Continue";
            case 101: return "Switching Protocols";
            case 200: return "OK";
            case 201: return "Created";
            case 202: return "Accepted";
            case 203: return "Non-Authoritative Information";
            case 204: return "No Content";
            case 205: return "Reset Content";
            case 206: return "Partial Content";
            case 300: return "Multiple Choices";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 303: return "See Other";
            case 304: return "Not Modified";
            case 305: return "Use Proxy";
            // 306 has no case and so reads as "Unknown", like any other unlisted value.
            case 307: return "Temporary Redirect";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 406: return "Not Acceptable";
            case 407: return "Proxy Authentication Required";
            case 408: return "Request Timeout";
            case 409: return "Conflict";
            case 410: return "Gone";
            case 411: return "Length Required";
            case 412: return "Precondition Failed";
            case 413: return "Request Entity Too Large";
            case 414: return "Request-URI Too Long";
            case 415: return "Unsupported Media Type";
            case 416: return "Requested Range Not Satisfiable";
            case 417: return "Expectation Failed";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            case 505: return "HTTP Version Not Supported";
            // Any code not listed above, including 0, negatives and values such as 418 or 599,
            // returns this fixed text rather than null, so callers need no null check.
            default: return "Unknown";
        }
    }
}
