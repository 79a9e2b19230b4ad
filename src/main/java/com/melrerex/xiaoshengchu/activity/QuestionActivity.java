/*
 * Hosts three tabs, each showing an activity, with icon and text indicators inflated from one item
 * layout. Tab index 1 starts selected and is highlighted by hand. After that, each tab change
 * recolors every indicator, hides the keyboard and, when index 2 becomes current, sends the
 * "tab2_selected" broadcast. A "submit2" broadcast moves the host to index 2, which goes through
 * the same tab-change path.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;

@SuppressWarnings("deprecation")
public class QuestionActivity extends TabActivity {

    Context context;
    TabHost tabs;
    /**
     * The root layout inflated in onCreate; closeInput takes its window token from it.
     */
    View view;
    MyReceiver receiver = new MyReceiver();
    /**
     * Indexed by tab position, so the order must match the order in which the tabs are added: 0 is
     * classmates, 1 is ask, 2 is my questions.
     */
    int[] resHigh = { R.drawable.classmates_grn, R.drawable.ask_que, R.drawable.my_que_grn };
    int[] resNormal = { R.drawable.classmates_gray, R.drawable.ask_que_gray, R.drawable.my_que_gray };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        view = LayoutInflater.from(context).inflate(R.layout.question, null);
        setContentView(view);
        initialize();
    }

    public void initialize() {
        initViews();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("submit2");
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initViews() {

        Intent intent = null;
        tabs = ((TabActivity) context).getTabHost();
        final TabWidget tabWidget = tabs.getTabWidget();
        View view = null;
        ImageView iv_icon = null;
        TextView tv_text = null;

        view = LayoutInflater.from(context).inflate(R.layout.question_tab_item, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resNormal[0]);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText("同学提问");
        intent = new Intent(context, QuestionsActivity.class);
        tabs.addTab(tabs.newTabSpec("tab1").setIndicator(view).setContent(intent));

        view = LayoutInflater.from(context).inflate(R.layout.question_tab_item, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resNormal[1]);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText("提问作业");
        intent = new Intent(context, QuestionWriteActivity.class);
        tabs.addTab(tabs.newTabSpec("tab2").setIndicator(view).setContent(intent));

        view = LayoutInflater.from(context).inflate(R.layout.question_tab_item, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resNormal[2]);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText("我的提问");
        intent = new Intent(context, MyQuestionsActivity.class);
        tabs.addTab(tabs.newTabSpec("tab3").setIndicator(view).setContent(intent));
        // The change listener is registered only after this call, so it does not run for the
        // starting tab; the highlight below is applied manually instead.
        tabs.setCurrentTab(1);
        // This local view shadows the field of the same name, which is the one closeInput uses.
        view = tabWidget.getChildTabViewAt(1);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resHigh[1]);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setTextColor(context.getResources().getColor(com.viewpagerindicator.R.color.news_color));

        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Every indicator is reset on each change, so exactly one tab shows the highlight
                // icon and the news_color text.
                for (int i = 0; i < tabWidget.getChildCount(); i++) {
                    View view = tabWidget.getChildTabViewAt(i);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                    if (i == tabs.getCurrentTab()) {
                        iv_icon.setImageResource(resHigh[i]);
                        tv_text.setTextColor(context.getResources().getColor(com.viewpagerindicator.R.color.news_color));
                    } else {
                        iv_icon.setImageResource(resNormal[i]);
                        tv_text.setTextColor(context.getResources().getColor(com.viewpagerindicator.R.color.normal));
                    }
                }
                // Index 2 is the third tab, which shows MyQuestionsActivity.
                if (tabs.getCurrentTab() == 2) {
                    context.sendBroadcast(new Intent("tab2_selected"));
                }
                closeInput();
            }

        });
    }

    public void initData() {

    }

    /**
     * used for close keyboard.
     */
    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When this changes the current tab, the tab-change listener runs and sends
            // "tab2_selected" in turn.
            tabs.setCurrentTab(2);
        }

    }
}
