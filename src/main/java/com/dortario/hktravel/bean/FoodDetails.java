/*
 * Extends Food with detail-page data: lists of pictures, comments, nearby places and two lists of
 * Wb entries, plus a per-person cost, a menu picture and an official site link. It adds no
 * behaviour beyond getters and setters. The setters keep the list references they are given, so
 * the caller and this object share the same lists.
 */
package com.dortario.hktravel.bean;

import java.util.List;

/**
 * 餐饮详情
 *
 */
public class FoodDetails extends Food {
    /**
     * Each list stays null until its setter is called or the data supplies it, so readers must
     * allow for null as well as empty.
     */
    protected List<Pic> pics;
    protected List<Comment> comment_list;
    protected List<NearPoi> nearby;
    protected List<Wb> user_wb_contents;
    protected List<Wb> related_wb_contents;

    /**
     * 人均消费（数目与币种）
     */
    protected String per_capita_cost;

    /**
     * The override reads and writes the per_capita_cost field declared in this class, not whatever
     * field the superclass accessors use. A value set through a FoodDetails reference is therefore
     * read back only through these overrides.
     */
    @Override
    public String getPer_capita_cost() {
        return per_capita_cost;
    }

    @Override
    public void setPer_capita_cost(String per_capita_cost){
        this.per_capita_cost=per_capita_cost;
    }

    /**
     * 菜单图片
     */
    protected String source_pic;
    /**
     * 官网链接
     */
    protected String source_url;

    /**
     * 菜单图片
     */
    public String getSource_pic() {
        return source_pic;
    }

    /**
     * 菜单图片
     */
    public void setSource_pic(String source_pic) {
        this.source_pic = source_pic;
    }

    /**
     * 官网链接
     */
    public String getSource_url() {
        return source_url;
    }

    /**
     * 官网链接
     */
    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    public List<Comment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment> comment_list) {
        this.comment_list = comment_list;
    }

    public List<NearPoi> getNearby() {
        return nearby;
    }

    public void setNearby(List<NearPoi> nearby) {
        this.nearby = nearby;
    }

    public List<Wb> getUser_wb_contents() {
        return user_wb_contents;
    }

    public void setUser_wb_contents(List<Wb> user_wb_contents) {
        this.user_wb_contents = user_wb_contents;
    }


    public List<Wb> getRelated_wb_contents() {
        return related_wb_contents;
    }

    public void setRelated_wb_contents(List<Wb> related_wb_contents) {
        this.related_wb_contents = related_wb_contents;
    }


}
