/*
 * Screen view that inflates the papers layout once and holds it as its only child.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrerex.beijinggaokao.R;

public class PapersView extends BaseView
{

    public PapersView(Context context)
    {
        super(context);
        // Inflated without a parent, so the fill-parent params given to addView decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.papers, null);
        addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
}
