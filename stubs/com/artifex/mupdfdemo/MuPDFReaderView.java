// Stand-in for MuPDF's MuPDFReaderView (com.artifex.mupdfdemo), the renderer's document view,
// which is not rebuilt here: a tap reports Hit.Nothing and then a tap on the page, a drag reports
// document motion.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.view.MotionEvent;

public class MuPDFReaderView extends ReaderView {

	public MuPDFReaderView(Activity activity) {
		super(activity);
	}

	protected void onTapMainDocArea() {
	}

	protected void onDocMotion() {
	}

	protected void onHit(Hit item) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		onHit(Hit.Nothing);
		onTapMainDocArea();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		onDocMotion();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
