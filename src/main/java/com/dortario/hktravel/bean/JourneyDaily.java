/*
 * Groups one date string with the Journey entries for that date; a plain holder whose setter keeps
 * the given list reference.
 */
package com.dortario.hktravel.bean;

import java.util.List;

public class JourneyDaily {
    /**
     * 行程日期
     */
    protected String j_date;
    /**
     * 行程链表
     */
    protected List<Journey> j_list;

    /**
     * 行程日期
     */
    public String getJ_date() {
        return j_date;
    }

    /**
     * 行程日期
     */
    public void setJ_date(String j_date) {
        this.j_date = j_date;
    }

    /**
     * 行程链表
     */
    public List<Journey> getJ_list() {
        return j_list;
    }

    /**
     * 行程链表
     */
    public void setJ_list(List<Journey> j_list) {
        this.j_list = j_list;
    }

}
