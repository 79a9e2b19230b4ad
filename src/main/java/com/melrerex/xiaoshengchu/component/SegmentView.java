/*
 * A horizontal segmented control. setData inflates one segment_item per text into ll_container and
 * chooses its background from a four-entry drawable array by position: left, middle, right or
 * single. It tags each item with its index and then highlights item 0. A click reads the tag,
 * calls refreshHigh to reapply the normal or high drawable and text colour to every item, and then
 * notifies SegmentViewCallback. The drawable and colour setters do not redraw; they only take
 * effect at the next setData or refreshHigh.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;

public class SegmentView extends LinearLayout {

    LinearLayout ll_container;

    // left, middle, right, single
    int[] normal = new int[]{
            R.drawable.tab_empty_left,
            R.drawable.tab_empty_mid,
            R.drawable.tab_empty_right,
            R.drawable.tab_empty_left
    };

    /**
     * Drawables for the selected item, in the same order as normal: left, middle, right, single.
     */
    int[] high = new int[]{
            R.drawable.tab_full_left,
            R.drawable.tab_full_mid,
            R.drawable.tab_full_right,
            R.drawable.tab_full_left
    };

    /**
     * Empty until setData runs. refreshHigh loops over this array, so before setData it does
     * nothing.
     */
    String[] texts = new String[]{};

    int fontNormal = Color.rgb(4, 66, 144);

    int fontHigh = Color.rgb(255, 255, 255);

    Context context;

    int ITEMWIDTH = (int) (75 * Define.DENSITY);

    SegmentViewCallback callback;

    public SegmentView(Context context) {
        super(context);
        this.context = context;
        // The segment layout must be attached before initilize(), because initViews finds
        // ll_container inside it.
        this.addView(LayoutInflater.from(context).inflate(R.layout.segment, null), new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initilize();
    }

    void initilize() {
        initViews();
    }

    void initViews() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
    }

    public void setNormal(int[] normal) {
        this.normal = normal;
    }

    public void setHigh(int[] high) {
        this.high = high;
    }

    public void setFonthigh(int fontHigh) {
        this.fontHigh = fontHigh;
    }

    public void setFontNomal(int fontNormal) {
        this.fontNormal = fontNormal;
    }

    public void setData(String[] texts) {
        // Index 3 is read for the single-item case, so both arrays need at least four entries. If
        // either is null or shorter, the call logs and returns, leaving the existing items and
        // texts unchanged.
        if (normal == null || normal.length < 4 || high == null || high.length < 4) {
            Logger.getLogger().e("normal.length < 4 || high.length < 4");
            return;
        }
        this.texts = texts;

        // Clears the previous items, so calling setData again replaces the segments instead of
        // adding to them.
        ll_container.removeAllViews();
        // A null texts array leaves the container empty. The later refreshHigh(0) then finds
        // nothing to update.
        for (int i = 0; this.texts != null && i < this.texts.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.segment_item, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_text.setTextColor(fontNormal);
            // Drawable choice example: with three texts, item 0 uses normal[0], item 1 uses
            // normal[1] and item 2 uses normal[2]. With exactly one text, the item uses normal[3].
            if (this.texts.length == 1) {
                iv_icon.setImageResource(normal[3]);
            } else if (i == 0) {
                iv_icon.setImageResource(normal[0]);
            } else if (i == this.texts.length - 1) {
                iv_icon.setImageResource(normal[2]);
            } else {
                iv_icon.setImageResource(normal[1]);
            }
            // The Integer tag is how refreshHigh finds each item, using findViewWithTag(i), and
            // how the click handler recovers the index.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // The highlight is updated before the callback, so the callback runs with the
                    // new selection already shown.
                    refreshHigh(index);
                    if (callback != null) {
                        callback.onItemClick(index);
                    }
                }
            });
            tv_text.setText(texts[i]);
            ll_container.addView(view);
        }
        // The first item is highlighted by default. The callback is not fired for this initial
        // selection.
        this.refreshHigh(0);
    }

    /**
     * Repeats setData's position rules, but picks from high for the item whose index equals tag
     * and from normal for the rest. A tag outside 0..length-1 leaves every item normal.
     */
    void refreshHigh(int tag) {
        for (int i = 0; this.texts != null && i < this.texts.length; i++) {
            View view = ll_container.findViewWithTag(i);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
            tv_text.setTextColor(fontNormal);
            if (this.texts.length == 1) {
                if (i == tag) {
                    iv_icon.setImageResource(high[3]);
                    tv_text.setTextColor(fontHigh);
                } else {
                    iv_icon.setImageResource(normal[3]);
                    tv_text.setTextColor(fontNormal);
                }
            } else if (i == 0) {
                if (i == tag) {
                    iv_icon.setImageResource(high[0]);
                    tv_text.setTextColor(fontHigh);
                } else {
                    iv_icon.setImageResource(normal[0]);
                    tv_text.setTextColor(fontNormal);
                }
            } else if (i == this.texts.length - 1) {
                if (i == tag) {
                    iv_icon.setImageResource(high[2]);
                    tv_text.setTextColor(fontHigh);
                } else {
                    iv_icon.setImageResource(normal[2]);
                    tv_text.setTextColor(fontNormal);
                }
            } else {
                if (i == tag) {
                    iv_icon.setImageResource(high[1]);
                    tv_text.setTextColor(fontHigh);
                } else {
                    iv_icon.setImageResource(normal[1]);
                    tv_text.setTextColor(fontNormal);
                }
            }
        }
    }

    public SegmentViewCallback getCallback() {
        return callback;
    }

    public void setCallback(SegmentViewCallback callback) {
        this.callback = callback;
    }

    public int getMyWidth() {
        // Returns 0 until the container has been laid out.
        return ll_container.getWidth();
    }

    /**
     * Receives the 0-based index of the clicked segment.
     */
    public interface SegmentViewCallback {
        public void onItemClick(int i);
    }
}
