/*
 * Holds the state of one toolbar button: id, label, paired normal and focused image ids, paired
 * backgrounds, visibility, focus and an optional target Intent. The focused flag picks index 1 or
 * 0 of each pair in getDrawableId() and getBackgroudId(), so callers flip focus and then read the
 * matching resource. The two short constructors derive the id from the label's hash and use
 * transparent backgrounds.
 */
package com.dortario.hktravel.widget;

import android.content.Intent;

/**
 * 工具条按钮
 */
public class ToolButtonWrapper {
	/**
	 * One array shared by every instance built with the short constructors, so writing into the
	 * array returned by getBackgroudIds() changes all of them.
	 */
	private static final int[] DEFAULT_BACKGROUND = {
		android.R.color.transparent,
		android.R.color.transparent
	};
	/**
	 * No constructor sets type; it stays 0 until setType().
	 */
	private int type;
	private int id;                            // 按钮id
	private String label;                      // 按钮名称
	private int[] drawableIds;                 // 工具栏项图片ID数组，非焦点，焦点
	private int[] backgroudIds;                // 按钮背景图片ID数组，非焦点，焦点
	private boolean visible;                   // 可见性
	private boolean focused;                   // 为focus状态
	protected Intent target;                   // 目标Intent

	public ToolButtonWrapper (String label, Integer[] drawableIds,
			boolean focused) {
		// Equal labels produce equal ids, and the label must not be null.
		this.id = label.hashCode();
		this.label = label;
		// Unboxes the first two entries, which must exist and be non-null; later entries are
		// ignored.
		this.drawableIds = new int[] {
			drawableIds[0].intValue(),
			drawableIds[1].intValue()
		};
		this.backgroudIds = DEFAULT_BACKGROUND;
		this.visible = true;
		this.focused = focused;
		this.target = null;
	}

	public ToolButtonWrapper (String label, int[] drawableIds,
			boolean focused) {
		this.id = label.hashCode();
		this.label = label;
		// Keeps the caller's array itself.
		this.drawableIds = drawableIds;
		this.backgroudIds = DEFAULT_BACKGROUND;
		this.visible = true;
		this.focused = focused;
		this.target = null;
	}

	public ToolButtonWrapper (
			int id,
			String label,
			int[] drawableIds,
			int[] backgroudIds,
			boolean visible,
			boolean focused,
			Intent target) {
		this.id = id;
		this.label = label;
		this.drawableIds = drawableIds;
		this.backgroudIds = backgroudIds;
		this.visible = visible;
		this.focused = focused;
		this.target = target;
	}

	public int getId () {
		return id;
	}

	public void setId (int id) {
		this.id = id;
	}

	public String getLabel () {
		return label;
	}

	public void setLabel (String label) {
		this.label = label;
	}

	public int[] getDrawableIds () {
		return drawableIds;
	}

	public int getDrawableId () {
		// Both this and getBackgroudId() need arrays with at least two entries when focused.
		return drawableIds[focused ? 1 : 0];
	}

	public void setDrawableIds (int[] drawableIds) {
		this.drawableIds = drawableIds;
	}

	public int[] getBackgroudIds () {
		return backgroudIds;
	}

	public int getBackgroudId () {
		return backgroudIds[focused ? 1 : 0];
	}

	public void setBackgroudIds (int[] backgroudIds) {
		this.backgroudIds = backgroudIds;
	}

	public boolean isVisible () {
		return visible;
	}

	public void setVisible (boolean visible) {
		this.visible = visible;
	}

	public boolean isFocused () {
		return focused;
	}

	public void setFocused (boolean focused) {
		this.focused = focused;
	}

	public Intent getTarget () {
		return target;
	}

	public void setTarget (Intent target) {
		this.target = target;
	}

	public int getType () {
		return type;
	}

	public void setType (int type) {
		this.type = type;
	}
}
