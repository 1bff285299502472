package com.selbelia.crm.http;

import java.util.List;

/**
 * One page of a list the order cloud returns: its rows and the total number of rows.
 */
public class PageEntity<T> {
    private int total;
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }
}
