/*
 * Turns a list of Question objects into rows for a ListView, reusing recycled row views. Each row
 * fills subject, formatted time and content, and loads the image through the shared ImageLoader
 * when there is one. The two flags choose which extra line is shown: the answered status for the
 * user's own questions, or the answer text for the public list.
 */
package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.model.Answer;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.util.DateTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of questions: subject, time, content and image. The user's own list (isMine) shows whether
 * each question is answered yet; the public list (isPublic) shows the start of the answer.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Question> questionList;
	private boolean isMine;
	private boolean isPublic;

	public QuestionAdapter(Context context, ArrayList<Question> questionList, boolean isMine, boolean isPublic) {
		this.context = context;
		this.questionList = questionList;
		this.isMine = isMine;
		this.isPublic = isPublic;
	}

	/**
	 * Only swaps the reference. The caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Every field below is set or hidden again, so nothing
		// carries over from the question it showed before.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.question_item, null);
		}
		Question question = questionList.get(position);
		Answer answer = question.getAnswerModel();
		((TextView) convertView.findViewById(R.id.tv_subject)).setText(question.getSubject());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(timeText(question.getInputtime()));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(question.getContent());
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// An empty image string hides the ImageView. Otherwise the loader fills it asynchronously.
		iv_image.setVisibility(question.getImage().equals("") ? View.GONE : View.VISIBLE);
		if (!question.getImage().equals("")) {
			ImageLoader.getInstance().displayImage(question.getImage(), iv_image);
		}
		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		tv_status.setVisibility(isMine ? View.VISIBLE : View.GONE);
		// A question counts as answered when the answer has either text or an image. Only an
		// answer with both empty shows "等待回答".
		tv_status.setText(answer.getContent().equals("") && answer.getImage().equals("") ? "等待回答" : "已回答");
		TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
		// An answer with only an image has no text to preview, so its line stays hidden even in
		// the public list.
		tv_answer.setVisibility(isPublic && !answer.getContent().equals("") ? View.VISIBLE : View.GONE);
		tv_answer.setText("答：" + answer.getContent());
		return convertView;
	}

	/** inputtime is in Unix seconds; anything else is shown as it is. */
	private static String timeText(String inputtime) {
		try {
			// Seconds become milliseconds and are formatted in the device's time zone. For
			// example, "1500000000" becomes 1500000000000 ms and then a "yyyy-MM-dd HH:mm" string.
			return DateTools.timestampToStr(Long.parseLong(inputtime) * 1000, "yyyy-MM-dd HH:mm");
		} catch (NumberFormatException e) {
			return inputtime;
		}
	}
}
