package com.dortario.hktravel.bean;

/**
 * 购物详情：与酒店详情同样的字段（商铺也以h_id、h_name标识）
 */
public class ShoppingDetails extends HotelDetails {
}
