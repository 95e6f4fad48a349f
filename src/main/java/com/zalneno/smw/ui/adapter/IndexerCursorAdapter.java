/*
 * Cursor-backed list adapter that passes section lookups to a pluggable SectionIndexer. It uses
 * them to tell a PinnedHeaderListView whether the pinned header is hidden, shown or being pushed
 * up, and what title the header shows. Without an indexer, every section query answers -1, so the
 * header stays gone and configurePinnedHeader returns early. Subclasses supply the row binding and
 * setPinnedHeaderTitle.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.zalneno.smw.ui.widget.PinnedHeaderListView;

public abstract class IndexerCursorAdapter extends CursorAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private SectionIndexer mIndexer;
	/**
	 * Compared with the queried position to hide the header; it is reset to -1 once a state is
	 * computed past the early GONE checks.
	 */
	private int mLocationPosition = -1;


	public IndexerCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);


	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return PINNED_HEADER_GONE;
		}

		if (mLocationPosition == position && mLocationPosition != -1) {
			return PINNED_HEADER_GONE;
		}

		if (getSectionForPosition(position) == -1) {
			return PINNED_HEADER_GONE;
		}

		mLocationPosition = -1;

		// Example: if row 9 is in section 2 and section 3 starts at row 10, nextSectionPosition is
		// 10, so row 9 returns PUSHED_UP and earlier rows return VISIBLE.
		int section = getSectionForPosition(position) + 1;
		int nextSectionPosition = getPositionForSection(section);

		// the last row of a section pushes the pinned header up
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

		int section = getSectionForPosition(position);

		if (section < 0) {
			return;
		}

		Object[] sctions = getSections();

		// The cast requires the indexer's sections to be Strings.
		setPinnedHeaderTitle(header, (String) sctions[section]);
	}

	protected abstract void setPinnedHeaderTitle(View header, String title);

	public SectionIndexer getSectionIndexer() {
		return mIndexer;
	}

	public void setSectionIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	@Override
	public Object[] getSections() {
		if (mIndexer == null) {
			return new String[] { " " };
		} else {
			return mIndexer.getSections();
		}
	}

	@Override
	public int getPositionForSection(int section) {
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getSectionForPosition(position);
	}
}
