package com.zalrelia.packet.http;

/**
 * The command codes that the HTTP packet gives its first line: 1 to 8 the request methods GET,
 * HEAD, POST, PUT, OPTIONS, DELETE, TRACE and CONNECT, 9 a response.
 */
public final class HttpCommands
{
    public static boolean isRequestCommand(int command)
    {
        return command >= 1 && command <= 8;
    }

    public static boolean isResponseCommand(int command)
    {
        return command == 9;
    }
}
