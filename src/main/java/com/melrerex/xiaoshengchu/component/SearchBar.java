/*
 * Search bar view built from R.layout.searchbar that turns edits, keyboard actions and button taps
 * into SearchBarCallback events. When the field gains focus it enters search mode: searching
 * becomes true, the cancel and clear controls appear, and beginSearch is sent. With real-time
 * search on, text changes send doSearch with the current text, and an empty field while searching
 * sends cancelSearch. cancleSearch leaves search mode: it empties the field, hides the controls
 * and the soft keyboard, and moves focus away so that the next focus gain starts a new search.
 */
package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;

public class SearchBar extends LinearLayout {
	public interface SearchBarCallback {
		public void beginSearch();

		public void doSearch(String keyword);

		public void cancelSearch();

	}

	Button btn_cancle;
	ImageView iv_clear;
	EditText ed_search;
	LinearLayout ll_search_bar;
	SearchBarCallback callback;
	/**
	 * True from the moment the field gains focus until cancleSearch runs; it decides whether
	 * emptying the field or pressing back counts as a cancel.
	 */
	public boolean searching;
	Context context;
	/**
	 * When false, only the keyboard's search action triggers doSearch.
	 */
	boolean isRealTimeSearch = true;

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.searchbar,
				null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// initialize runs after addView because it looks up the inflated child views through this
		// layout.
		initialize();
	}

	public SearchBar(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.searchbar,
				null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initialize();
	}

	private void initButtons() {
		ed_search = (EditText) findViewById(R.id.ed_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		ll_search_bar = (LinearLayout) findViewById(R.id.ll_search_bar);
		initSearch();
	}

	public void setCallBack(SearchBarCallback callback) {
		this.callback = callback;
	}

	private void initSearch() {
		// 搜索框字符改变
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field cancels only while searching; outside search mode an empty string
				// still goes to doSearch when real-time search is on.
				if (ed_search.getText().toString().equals("") && searching) {
					// 取消搜索
					if (callback != null)
						callback.cancelSearch();
				} else {
					if (isRealTimeSearch)
						// 即时搜索
						doSearch();
				}
			}
		});
		// 搜索框获得焦点
		ed_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// Losing focus changes nothing; only cancleSearch leaves search mode.
				if (hasFocus) {
					searching = true;
					btn_cancle.setVisibility(View.VISIBLE);
					iv_clear.setVisibility(View.VISIBLE);
					if (callback != null)
						callback.beginSearch();

				}
			}
		});

		// 搜索框最右下角按钮按下后
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// 开始搜索
					doSearch();
					break;
				default:
					break;
				}

				// Returns true for every action id, so the field consumes all editor actions, not
				// just search.
				return true;
			}
		});

		// ed_search Listener点击返回键
		ed_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back is consumed only in search mode; otherwise it passes on to normal key
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
					cancleSearch();
					return true;

				}

				return false;
			}
		});

		// btn_cancle Listener
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				cancleSearch();
			}
		});

		// iv_clear Listener
		iv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The clear icon is visible only in search mode, so emptying the field here
				// already makes the watcher send cancelSearch once before cancleSearch runs.
				ed_search.setText("");
				cancleSearch();
			}
		});

	}

	public void doSearch() {
		// 开始搜索
		if (callback != null)
			callback.doSearch(ed_search.getText().toString());
	}

	public void cancleSearch() {
		// The field is emptied while searching is still true, so the text watcher itself reports
		// cancelSearch. Together with the call at the end, the callback receives cancelSearch
		// twice from here, and three times from the clear icon.
		ed_search.setText("");

		btn_cancle.setVisibility(View.GONE);
		iv_clear.setVisibility(View.GONE);
		searching = false;
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
		// Requests focus for fr_search_bar to take it away from the field, so a later tap fires
		// onFocusChange, and with it beginSearch, again.
		FrameLayout fr_search_bar = (FrameLayout) findViewById(R.id.fr_search_bar);
		fr_search_bar.requestFocus();
		// 取消搜索
		if (callback != null)
			callback.cancelSearch();
	}

	private void initialize() {
		initButtons();
	}

	public void setSearchBackground(int background) {
		ll_search_bar.setBackgroundResource(background);
	}

	public void setEditBackground(int editbackground) {
		ed_search.setBackgroundResource(editbackground);
	}

	public void setCancleBackground(int canclebackground) {
		btn_cancle.setBackgroundResource(canclebackground);
	}

	public void setHint(String hint) {
		ed_search.setHint(hint);
	}

	public boolean isRealTimeSearch() {
		return isRealTimeSearch;
	}

	public void setRealTimeSearch(boolean isRealTimeSearch) {
		this.isRealTimeSearch = isRealTimeSearch;
	}

	public EditText getEdSearch() {
		return ed_search;
	}
}
