/*
 * Pairs a date label with its JourneyOfEvent list and lets instances be sorted by that label.
 */
package com.dortario.hktravel.bean;

import java.util.List;

/**
 * 近期活动当日的相关行程列表
 *
 */
public class JourneyOfEventDaily implements Comparable<JourneyOfEventDaily> {
    /**
     * 日期
     */
    protected String name;
    /**
     * 内部的行程列表
     */
    protected List<JourneyOfEvent> j_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<JourneyOfEvent> getJ_list() {
        return j_list;
    }

    public void setJ_list(List<JourneyOfEvent> j_list) {
        this.j_list = j_list;
    }

    @Override
    public int compareTo(JourneyOfEventDaily another) {
        // Compares the name strings character by character, not as numbers, so "10" sorts before
        // "9". A null name on either side throws NullPointerException.
        return this.name.compareTo(another.name);
    }
}
