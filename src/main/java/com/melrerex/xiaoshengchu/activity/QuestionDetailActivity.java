/*
 * Shows one question with its answer and images. The question passed in the intent is drawn at
 * once by showQuestion. ApiCaller.getQuestionDetail then fetches it again with the stored token,
 * and on success detailHandler replaces the field and draws again, so both renders use the same
 * method. Images are loaded by ImageLoader and open full screen when tapped.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.Answer;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One question (extra "question") with its image and answer, shown at once and refreshed from the
 * server. A tapped image opens full screen in ImageBrowserActivity.
 */
public class QuestionDetailActivity extends BaseActivity {

	Context context;
	/**
	 * The question on screen. It starts as the intent's copy and is replaced by the server's copy
	 * when that arrives.
	 */
	Question question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_detail);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The "question" extra is required, because its ask id is read right after this.
		question = (Question) getIntent().getSerializableExtra("question");
		showQuestion();
		MSApp.getInstance().persistLoad();
		ApiCaller.getQuestionDetail(MSApp.getInstance().appSettings.token, question.getAskid(), detailHandler);
	}

	void showQuestion() {
		// Answer text example: empty content with an empty image shows "老师还没有回答". An image with no
		// content shows an empty text, with the image below it.
		Answer answer = question.getAnswerModel();
		((TextView) findViewById(R.id.tv_subject)).setText(question.getSubject());
		((TextView) findViewById(R.id.tv_content)).setText(question.getContent());
		((TextView) findViewById(R.id.tv_answer)).setText(answer.getContent().equals("") && answer.getImage().equals("")
				? "老师还没有回答" : answer.getContent());
		((TextView) findViewById(R.id.tv_tips)).setText(answer.getTips());
		showImage((ImageView) findViewById(R.id.iv_image), question.getImage());
		showImage((ImageView) findViewById(R.id.iv_answer_image), answer.getImage());
	}

	/**
	 * An empty URL hides the view and skips loading. Visibility is set on every call because
	 * showQuestion runs twice and the second render may differ from the first.
	 */
	private void showImage(ImageView imageView, final String url) {
		imageView.setVisibility(url.equals("") ? View.GONE : View.VISIBLE);
		if (url.equals("")) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	ApiCaller.ResultHandler<Question> detailHandler = new ApiCaller.ResultHandler<Question>() {
		@Override
		public void doResult(Question result, MyError error) {
			// A failed refresh leaves the intent's copy on screen. Only a missing question shows
			// the server's message.
			if (error.getErrorCode() == ErrorCode.OK && result != null) {
				question = result;
				showQuestion();
			} else if (error.getErrorCode() == ErrorCode.QuestionNotEXIST) {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
