package com.zalneno.smw.ui.widget;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 按分组名和各组行数建立的 SectionIndexer：第 i 组从前面各组行数之和开始。
 * 越界的组或位置返回 -1。
 */
public class NewSectionIndexer implements SectionIndexer {

	private final String[] sections;
	/** 各组第一行的位置 */
	private final int[] positions;
	private final int count;

	public NewSectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}
		if (sections.length != counts.length) {
			throw new IllegalArgumentException("The sections and counts arrays must have the same length");
		}
		this.sections = sections;
		this.positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
		this.count = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int index = Arrays.binarySearch(positions, position);
		// Empty sections share a start position; the last of them owning the row is the
		// non-empty one, found by moving right past equal starts.
		if (index >= 0) {
			while (index + 1 < positions.length && positions[index + 1] == position) {
				index++;
			}
			return index;
		}
		return -index - 2;
	}
}
