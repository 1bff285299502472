/*
 * Texts a dialog shows; empty fields keep the layout's defaults.
 */
package com.selbelia.arise.model;

public class DialogPromptModel {
    /**
     * 提示-标题
     */
    public String title;
    /**
     * 提示-内容
     */
    public String content;
    public String cancel;
    public String ok;

}
