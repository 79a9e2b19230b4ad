// Stand-in for MuPDF's MuPDFPageAdapter (com.artifex.mupdfdemo), which gives the renderer's page
// views: here one plain page view a page, white, naming its page number.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	public int getCount() {
		return core.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Always a new view, ignoring convertView, unlike MuPDF's adapter, which reuses the given
		// view.
		TextView page = new TextView(context);
		page.setBackgroundColor(Color.WHITE);
		page.setTextColor(Color.DKGRAY);
		page.setGravity(Gravity.CENTER);
		page.setText((position + 1) + " / " + getCount());
		return page;
	}
}
