/*
 * Wraps a single permission flag, false unless set.
 */
package com.selbelia.arise.bean;

public class JoinSessionInfo {
    public boolean permission;
}
