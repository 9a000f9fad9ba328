package com.dortario.hktravel.bean;

/**
 * 酒店房型：与票务同样的名称、说明、价格和预订链接
 */
public class HotelRoom extends Ticket {
}
