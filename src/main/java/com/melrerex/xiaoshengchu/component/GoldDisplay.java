/*
 * Invisible text view that pops up "+N" in an orange 18sp font for two seconds whenever a
 * "golddisplay" broadcast with goldcount arrives. The receiver is registered on the view's own
 * context and removed when the view is detached. A later attach registers it again.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 金币提示：收到 "golddisplay" 广播（goldcount）时显示 "+N" 片刻。
 * Listens from its creation (a screen makes it before its first request) until it leaves the window.
 */
public class GoldDisplay extends TextView {

	public static final int SHOW_TIME = 2000;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("goldcount")) {
				show(intent.getStringExtra("goldcount"));
			}
		}
	};

	/**
	 * Both the constructor and onAttachedToWindow call listen. This flag keeps the receiver from
	 * being registered twice, and it lets detach unregister only once.
	 */
	private boolean listening = false;

	private Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(INVISIBLE);
		}
	};

	public GoldDisplay(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.rgb(0xFF, 0xB3, 0x00));
		setTextSize(18);
		setVisibility(INVISIBLE);
		listen();
	}

	private void listen() {
		if (!listening) {
			getContext().registerReceiver(mReceiver, new IntentFilter("golddisplay"));
			listening = true;
		}
	}

	void show(String goldcount) {
		setText("+" + goldcount);
		setVisibility(VISIBLE);
		// Removing the pending hide restarts the timer. Two broadcasts one second apart keep the
		// text shown until two seconds after the second one.
		removeCallbacks(hide);
		postDelayed(hide, SHOW_TIME);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		listen();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (listening) {
			getContext().unregisterReceiver(mReceiver);
			listening = false;
		}
		// Dropping the pending hide means no callback runs after the view has left the window.
		removeCallbacks(hide);
		super.onDetachedFromWindow();
	}
}
