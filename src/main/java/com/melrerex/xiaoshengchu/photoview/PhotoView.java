/*
 * Sets the matrix scale type once and hands touch, fitting and zoom to a PhotoViewAttacher. The
 * attacher refits the picture whenever the drawable or the view's size changes, and each refit
 * also clears any zoom.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and can be zoomed by pinching or double
 * tapping; PhotoViewAttacher does the work.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes to ImageView directly, because this class's own setScaleType ignores every call.
		// Without the matrix type, setImageMatrix would have no effect.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	/** Returns the picture to its fitted size. */
	public void clearZoom() {
		attacher.clearZoom();
	}

	/** The picture is always fitted to the view (FIT_CENTER) and zoomed from there. */
	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can set a drawable from attributes before the attacher exists,
		// so attacher may still be null here.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view's size, which is zero until the first layout. The first real
		// refit happens here.
		attacher.update();
	}
}
