/*
 * Holds shared request settings; list requests default to ten items per page.
 */
package com.selbelia.crm.http;

public interface HttpConstant {
    /** 默认分页大小 */
    int DEFAULT_PAGE_SIZE = 10;

}
