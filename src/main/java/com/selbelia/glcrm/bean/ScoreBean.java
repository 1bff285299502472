/*
 * Holds only a result code and a message, and does not extend BaseBean.
 */
package com.selbelia.glcrm.bean;

public class ScoreBean  {

    public int code;
    public String msg;
}
