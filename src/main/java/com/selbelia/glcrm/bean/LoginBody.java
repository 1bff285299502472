/*
 * Holds a username, a sanyToken and a type as plain strings.
 */
package com.selbelia.glcrm.bean;

public class LoginBody extends BaseBean{

    public String username;
    public String sanyToken;
    public String type;
}
