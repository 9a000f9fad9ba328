package com.dortario.hktravel.bean;

/**
 * 近期活动的行程项，字段同Journey
 */
public class JourneyOfEvent extends Journey {
}
