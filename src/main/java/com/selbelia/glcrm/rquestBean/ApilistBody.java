/*
 * Plain holder of five public string fields with no behavior of its own.
 */
package com.selbelia.glcrm.rquestBean;

public class ApilistBody {
    public String end;
    public String orderno;
    public String sanyToken;
    public String start;
    public String username;
}
