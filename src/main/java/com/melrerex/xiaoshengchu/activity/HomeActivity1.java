/*
 * Hosts an alternate home screen by building a HomeView and handing it, with the launching intent,
 * to HomeActivityImpl, which holds the behaviour. The static isForeground is true only between
 * onResume and onPause. onStart re-records this instance's hash code in MSApp whenever the stored
 * value differs.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.HomeActivityImpl;
import com.melrerex.xiaoshengchu.view.HomeView;
import com.umeng.update.UmengUpdateAgent;

public class HomeActivity1 extends JpushBaseActivity {


    public static boolean isForeground = false;
    String TAG = "xiaoshengchu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new HomeView(this);
        setContentView(view);
        baseActivityImpl = new HomeActivityImpl(this, view, getIntent());
        // 自动更新
        UmengUpdateAgent.update(this);
        MSApp.activity_hashcode = hashCode();

    }
    
    


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        if (MSApp.activity_hashcode != hashCode()) {
            MSApp.activity_hashcode = hashCode();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (baseActivityImpl != null) {
            // The stop event is forwarded to the implementation before the superclass handles it.
            baseActivityImpl.onStop();
        }
        super.onStop();
       

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
}
