/*
 * Gson-mapped log record; under expose-only filtering, code and message are read but never
 * written, while detail and type go both ways.
 */
package com.bribetix.bean;

import com.google.gson.annotations.Expose;

public class LogRecord{
	@Expose(serialize = false)
	public int code;

    @Expose(serialize = false)
    public String message;

    @Expose
    public String detail;

    @Expose
    public int type;

}
