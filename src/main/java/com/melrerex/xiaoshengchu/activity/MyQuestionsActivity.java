/*
 * Shows the user's own homework questions by reusing MyWishesActivity's list and changing only the
 * request and the row tap. getCurrentQuestions asks ApiCaller.getMyQuestionList for the page and
 * page size the pull list is on, and the inherited questionHandler takes the answer.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/**
 * The user's own homework questions: MyWishesActivity's list for Define.TYPE_HOMEWORK, reloaded on
 * "tab2_selected", a row opening QuestionDetailActivity.
 */
public class MyQuestionsActivity extends MyWishesActivity {

	@Override
	public void initViews() {
		super.initViews();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				// The ListView counts header rows in its positions, so they are subtracted before
				// indexing questionList. With one header, a tap at position 3 opens question 2.
				intent.putExtra("question", questionList.get(index - lv_list.getHeaderViewsCount()));
				context.startActivity(intent);
			}
		});
	}

	@Override
	void getCurrentQuestions() {
		// The settings are reloaded so that the current token is sent.
		MSApp.getInstance().persistLoad();
		ApiCaller.getMyQuestionList(MSApp.getInstance().appSettings.token, Define.TYPE_HOMEWORK,
				pullListView.getCurrentPage(), pullListView.getPageSize(), questionHandler);
	}
}
