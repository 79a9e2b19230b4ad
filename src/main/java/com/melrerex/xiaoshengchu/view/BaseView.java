/*
 * LinearLayout base for the screen views that keeps its construction Context in a public field for
 * subclasses.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout
{

    public Context context;

    public BaseView(Context context)
    {
        super(context);
        this.context = context;
    }
}
