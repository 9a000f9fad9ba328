package com.dortario.hktravel.bean;

public enum AdRangeEnum {
    /**
     * Id 0 is the whole-range value that Ad.getPut_range_list can return.
     */
    All(0),     //所有
    HOME(1),    //首页
    SPOT(2),    //景点
    FOOD(3),    //餐饮
    HOTEL(4),   //酒店
    TICKET(5),  //购票
    FEATURES_EVENT(6),   //当期活动
    FESTIVAL_EVENT(7);  //当季活动 - 美食展


    private int id;
    private AdRangeEnum(int id){this.id = id;}
    public int getId(){return this.id;}
}
