/*
 * Posts a Runnable to run on a View's next animation frame, using the API 16 View.postOnAnimation
 * call.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Wrapper class for Api Level 16 calls
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

  public static void postOnAnimation(View view, Runnable r) {
    view.postOnAnimation(r);
  }
}
