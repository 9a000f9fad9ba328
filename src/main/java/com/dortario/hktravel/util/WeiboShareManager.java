/*
 * Declares an empty class with no members or behavior.
 */
package com.dortario.hktravel.util;

public class WeiboShareManager {
}
