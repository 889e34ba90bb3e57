/*
 * Fills the four view fields that HomeFragment reads, and clears them again. `bind` finds each
 * required view by resource id in `source` and casts it into the target field. The quoted field
 * name is passed along for the error when a view is missing. `unbind` sets the same four fields to
 * null.
 */
package com.brimerex.biz.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brimerex.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ptrFrame, "field 'mPtrFrame'");
		target.mPtrFrame = finder.castView(view, R.id.ptrFrame, "field 'mPtrFrame'");
		view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
		view = finder.findRequiredView(source, R.id.tv_left, "field 'tv_left'");
		target.tv_left = finder.castView(view, R.id.tv_left, "field 'tv_left'");
	}

	/**
	 * Clears only the four fields that `bind` sets, so the fragment stops holding those views.
	 */
	@Override
	public void unbind(T target) {
		target.mPtrFrame = null;
		target.mListView = null;
		target.tv_title = null;
		target.tv_left = null;
	}
}
