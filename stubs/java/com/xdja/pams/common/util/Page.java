/*
 * Stand-in for the platform's paging bean (com.xdja.pams.common.util.Page): page number (from 1),
 * rows per page and the total the base DAO counts.
 */
package com.xdja.pams.common.util;

public class Page {

    private int page = 1;
    private int rp = 10;
    private int total;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRp() {
        return rp;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
