/*
 * Base for row holders that bind one list position's data to cached views.
 */
package com.dortario.hktravel.adapter;

public abstract class BaseViewHolder {
    
    /**
     * 展示数据
     * @param position
     */
    public abstract void showData(int position);
    
}
