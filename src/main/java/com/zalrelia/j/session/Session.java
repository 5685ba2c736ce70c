package com.zalrelia.j.session;

import com.zalrelia.soap.BaseSoapMessage;

/**
 * abstract login session
 */
public interface Session {
    /**
     * encodes the given password
     * 
     * @param password : the password
     * @return the encoded password
     */
    String encodePassword(String password);

    /**
     * binds the two given keys
     * 
     * @param key1 : the first key
     * @param key2 : the second key
     */
    void bind(String key1, String key2);

    /**
     * sets the password 
     * 
     * @param newpwd : the password
     */
    void setPassword(String newpwd);
    /**
     * gets related transport instance 
     * 
     * @return BaseSoapMessage instance
     */
    BaseSoapMessage getTransport();

    /**
     * gets primary key value 
     * 
     * @return primary key, null if none 
     */
    String getSystemId();

    /**
     * sets primary key name 
     * 
     * @param key : the primary key name
     */
    void setSystemId(String key);
}
