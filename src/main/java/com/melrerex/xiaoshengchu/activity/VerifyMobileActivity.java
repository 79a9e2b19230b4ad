/*
 * Completes a registration by verification code. The account comes from the intent as a mobile
 * number or an email, and a 90-second countdown controls when the resend button can be used. The
 * entered code goes to ApiCaller.registerWithCaptcha. On success, loginHandler fetches the user
 * info and userinfoHandler opens the grade picker. onActivityResult then saves the chosen grade
 * locally and on the server, waits one second, broadcasts the login and moves to the next screen.
 * The countdown uses shared state: a Timer thread increments count and posts message 1 to
 * timerHandler, which updates the button on the main thread.
 */
package com.melrerex.xiaoshengchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.view.BaseView;
import com.melrerex.xiaoshengchu.view.VerifyView;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 正在注册   输入验证码 （手动登录界面）
 */
@SuppressLint("HandlerLeak")
public class VerifyMobileActivity extends BaseActivity {

    EditText et_code;
    BaseView mBaseView;
    Context context;
    Button bt_get_code;
    /**
     * Built anew on each OK press. It is dismissed by loginHandler on failure, or by
     * userinfoHandler on either outcome.
     */
    ProgressDialog dialog;
    private Timer mTimer;

    private Toast mToast;
    private String username;
    private String password;
    private String nickname;

    GoldDisplay goldDisplay;

    public User mUser;
    /**
     * Holds the intent's user, or a fresh User if there is none. onActivityResult writes the
     * chosen grade into it.
     */
    User user = null;

    private boolean byMobile = true;

    /**
     * These flags, together with fromTo, pick the screen opened after registration.
     */
    private boolean isSendToEmail = false;
    private boolean isFromSetting = false;
    private String fromTo = null;


    /**
     * Seconds elapsed in the countdown, where -1 means it has not started. Each tick adds one
     * before the handler runs, so the first tick sees 0 and shows 90 seconds left.
     */
    private int count = -1;

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bt_get_code != null) {
                        // Example: count 45 shows 45 seconds left. At count 90, remaining is 0, so
                        // the timer stops, count returns to -1 and the button is enabled again,
                        // ready for the next send.
                        int remaining = 90 - count;
                        if (remaining > 0) {
                            bt_get_code.setText(getVerifyText("剩余" + (90 - count) + "秒"));
                        } else {
                            if (bt_get_code != null) {
                                mTimer.cancel();
                                // Set to null so the null check in onDestroy skips a timer that
                                // has already finished.
                                mTimer = null;
                                count = -1;
                                bt_get_code.setText("获取验证码");
                                bt_get_code.setEnabled(true);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 倒计时文字：首两字与末字设为黑色；
     */
    private SpannableStringBuilder getVerifyText(String text) {
        // Example: "剩余45秒" has length 5, so the spans cover [0,2) and [4,5), and only the digits
        // keep the button's own colour.
        int len = text.length();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.BLACK), len - 1, len,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        // Without a user extra, a new empty User is used, so later grade writes always have a
        // target.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("user")) {
            user = (User) intent.getSerializableExtra("user");
        }
        if (user == null) {
            user = new User();
        }
        if (savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable("mUser");
        }

        // This has to come before setContentView, because Android only accepts window features
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mBaseView = new VerifyView(this);
        setContentView(mBaseView);

        /***
         * 正在注册   输入验证码 （手动登录界面） 获取 手机号码（邮箱 或 手机 ）
         */
        byMobile = intent.getBooleanExtra("refresh", true);
        // byMobile picks the channel for the whole screen. True means the account is the mobile
        // extra and codes go by SMS; false means the email extra and codes go by email.
        if (byMobile)
            username = intent.getStringExtra("mobile");
        else{
            username = intent.getStringExtra("email");
        }

        // Only the presence of the extra counts and its value is ignored. The same holds for
        // isFormSettingActivity below.
        if (intent.hasExtra("isSendToEmail")) {
            isSendToEmail = true;//验证邮箱
        }
        if (intent.hasExtra("isFormSettingActivity")) {
            isFromSetting = true;
        }
        if (intent.hasExtra("fromto")) {
            fromTo = intent.getStringExtra("fromto");
        }

        // Both values pass unchanged to registerWithCaptcha and are null when the caller omits
        // them.
        nickname = intent.getStringExtra("nickname");
        password = intent.getStringExtra("password");

        Button bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened for et_code before leaving, so it does not stay on
                // screen.
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
                finish();
            }

        });
        goldDisplay = new GoldDisplay(context);

        Button bt_ok = (Button) findViewById(R.id.bt_ok);/* 确定 */
        bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new ProgressDialog(context);
                dialog.setMessage("正在注册...");
                dialog.setCancelable(true);
                // Only an exactly empty field is rejected. The dialog is built anyway but shown
                // only when a request is sent.
                if (et_code.getText().toString().equals("")) {
                    showToast("验证码不能为空");
                } else {
                    dialog.show();
                    MSApp.getInstance().persistLoad();
                    // The reply goes to loginHandler, which chains to userinfoHandler and then to
                    // the grade picker.
                    ApiCaller.registerWithCaptcha(byMobile, et_code.getText().toString(), username, nickname, password, loginHandler);
                }

            }

        });

        et_code = (EditText) findViewById(R.id.et_code);
        et_code.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cancelToast();

            }
        });

        bt_get_code = (Button) findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until send_captchaHandler starts a new countdown or re-enables it
                // after a failed send.
                v.setEnabled(false);

                et_code.setText("");
                // The type follows byMobile, so the code goes to the same channel as the account.
                String type = "sms";
                if (!byMobile) {
                    type = "email";
                }

                ApiCaller.sendCaptcha(type, username, "2", send_captchaHandler);
            }
        });

        /*** 弄成灰色的   然后启动timer  然后按钮从新变成可以用的   ***/
        bt_get_code.setEnabled(false);

        // The countdown starts at once, so the resend button stays disabled for the first 90
        // seconds on this screen.
        verifyCountsTask();
    }

    public void verifyCountsTask() {
        mTimer = new Timer();
        // Runs with no delay and a one-second period. The tick happens on the Timer's own thread,
        // so it only increments count and leaves the view work to timerHandler.
        mTimer.schedule(new TimerTask() {
            public void run() {
                count++;
                timerHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    public class MyBroacastReceivier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("golddisplay")) {

                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mUser", mUser);
    }

    @Override
    protected void onDestroy() {
        // Stops any countdown still running, so no ticks arrive after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes any pending toast so it does not outlive the visible screen.
        cancelToast();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private void showToast(String msg) {
        // Cancels the previous toast first, so a new message replaces it instead of waiting in a
        // queue.
        cancelToast();
        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode is not checked. Any result of 200 or more that carries a "choosed" extra is
        // treated as the grade choice.
        if (resultCode >= 200) {
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("choosed")) {

                String scienceid = data.getExtras().getString("scienceid");
                // The grade is saved locally first. gradeUpdate carries only the grade fields, so the
                // server update touches nothing else.
                user.setGrade(data.getExtras().getString("choosed"));
                user.setGradeid(data.getExtras().getString("id"));
                // scienceid is stored only for the gaokao target, both here and in the server
                // update below.
                if (Define.PROJECT_TARGET.equals("gaokao")) {
                    user.setScienceid(scienceid);
                }
                LogicControl.inserOrUpdateUser(user);

                User gradeUpdate = new User();
                gradeUpdate.setGradeid(user.getGradeid());
                gradeUpdate.setGrade(user.getGrade());
                if (Define.PROJECT_TARGET.equals("gaokao")) {
                    gradeUpdate.setScienceid(scienceid);
                }
                // modifyHandler reports only failures, and the flow goes on regardless of how this
                // call ends.
                ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, gradeUpdate, "", modifyHandler);


                // The success toast and the analytics event fire at once. The broadcasts and
                // navigation wait for the delayed runnable.
                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();

                /**
                 * hashmap 输入三项 注册信息统计   注册信息
                 */
                Map<String, String> agentMsg = new HashMap<String, String>();
                agentMsg.put("info", "acount:" + username + " nickname:" + nickname + " grade:" + data.getExtras().getString("choosed"));
                MobclickAgent.onEvent(this, "register_info", agentMsg);
                // Posting on mBaseView runs the step on the main thread after 1000 ms.
                mBaseView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Two broadcasts are sent: "login" with a register extra, then a plain
                        // "register".
                        Intent intent = new Intent("login");
                        intent.putExtra("register", "register");
                        context.sendBroadcast(new Intent(intent));
                        context.sendBroadcast(new Intent("register"));

                        // mUser is set in userinfoHandler before the grade picker starts, and kept
                        // across a recreated screen by onSaveInstanceState.
                        mUser.setGradeid(user.getGradeid());
                        mUser.setGrade(user.getGrade());
                        if (Define.PROJECT_TARGET.equals("gaokao")) {
                            mUser.setScienceid(user.getScienceid());
                        }
                        LogicControl.inserOrUpdateUser(mUser);
                        /* 隐藏软键盘 */
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
                        // The email-verification path takes precedence, then the settings path,
                        // and otherwise the home screen.
                        if (isSendToEmail) {
                            //当前页面跳转到阅读试卷
                            Intent mIntent = new Intent(context, ReadPaperActivity.class);
                            //当前从这个页面来：
                            mIntent.putExtra("isSendToEmail", "isSendToEmail");
                            context.startActivity(mIntent);
                        } else {
                            if (isFromSetting) {
                                /*当前页面跳转到设置*/
                                Intent settingIntent = new Intent(context, SettingActivity.class);
                                context.startActivity(settingIntent);
                            } else {

                                /*当前页面跳转到主页面*/
                                Intent homeIntent = new Intent(context, HomeActivity.class);
                                // Home shows its test-question mode only when the caller passed
                                // fromto "Setting_Activity".
                                if ("Setting_Activity".equals(fromTo)) {
                                    homeIntent.putExtra("test_question", true);
                                }
                                context.startActivity(homeIntent);
                            }
                        }
                        ((Activity) context).finish();
                    }
                }, 1000);
            }
        }
    }


    /********************************  Handler   *****************************/

    ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {

        public void doResult(Integer result, MyError error) {
            // Success is silent. On failure the server message is shown, or "修改失败" if that message
            // is empty.
            if (error.getErrorCode() != ErrorCode.OK) {
                String message = "修改失败";
                if (!error.getMessage().equals("")) {
                    message = error.getMessage();
                }

                showToast(message);
            }
        }
    };

    /**
     * 获取手机验证码
     */
    ApiCaller.ResultHandler<Integer> send_captchaHandler = new ApiCaller.ResultHandler<Integer>() {

        @Override
        public void doResult(Integer result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if (byMobile) {
                    showToast(context.getResources().getString(R.string.verify_mobile_success));
                } else {
                    showToast(context.getResources().getString(R.string.verify_email_success));
                }
                // Uses the same one-second schedule as verifyCountsTask. The button can only be
                // enabled after the countdown reset count to -1 or after a failed send, so the new
                // countdown starts from -1 again.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        count++;
                        timerHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
            } else {
                String message = "验证码发送失败";
                if (!error.getMessage().equals("")) {
                    message = error.getMessage();
                }
                showToast(message);
                // With no timer started, re-enabling the button is the only way to retry the send.
                bt_get_code.setEnabled(true);
            }
        }
    };

    /**
     * 注册结果
     */
    ApiCaller.ResultHandler<Integer> loginHandler = new ApiCaller.ResultHandler<Integer>() {

        @Override
        public void doResult(Integer result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                // The user-info fetch runs only when MSApp reports a login. persistLoad refreshes
                // appSettings so the token read next is current.
                if (MSApp.getInstance().IsLogin()) {
                    MSApp.getInstance().persistLoad();

                    ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token,
                            userinfoHandler);
                }


            } else {
                // An empty error message shows no toast. The dialog is still dismissed so the user
                // can try again.
                if (!error.getMessage().equals("")) {
                    showToast(error.getMessage());
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }
    };

    /**
     * 获取用户信息
     */
    ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

        @Override
        public void doResult(User result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // mUser has to be set here, because the delayed step in onActivityResult merges
                // the grade into it.
                mUser = result;
                Intent intent = new Intent("golddisplay");
                // Broadcasts the golddisplay action with goldcount "3" as a string extra.
                intent.putExtra("goldcount", "3");
                context.sendBroadcast(intent);

                /**
                 * 友盟统计      注册
                 */
                MobclickAgent.onEvent(VerifyMobileActivity.this, "register");

                Intent mIntent = new Intent(context, ListPickerActivity.class);//去设置年级

                mIntent.putExtra("fromRegister", true);

                mIntent.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);

                mIntent.putExtra("title", "年级");

                if (isSendToEmail) {
                    //当前从这个页面来：
                    mIntent.putExtra("isSendToEmail", "isSendToEmail");
                }

                // This local variable hides the field user, so the picker receives a fresh User,
                // not the one from the intent.
                User user = new User();
                user.setNickname(user.getGradeid());

                mIntent.putExtra("user", user);
                ((Activity) context).startActivityForResult(mIntent, 104);

            } else {
                // If fetching the user info fails, the dialog is closed and the whole screen
                // finishes.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ((Activity) context).finish();
            }
        }
    };
}
