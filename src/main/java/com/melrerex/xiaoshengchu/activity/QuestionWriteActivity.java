/*
 * The subject spinner lists the names from Define.getSubjects in the same order as subjectList, so
 * the selected position indexes straight into that list. An image picked through
 * ACTION_GET_CONTENT is copied to a cache file held in imageFile. Submit sends the content, the
 * subject id and that file through ApiCaller.submitQuestion, and submitHandler clears the form on
 * success.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Asks a homework question: content, subject and an optional picked image. On success it sends
 * "submit2", which QuestionActivity answers by showing "my questions".
 */
public class QuestionWriteActivity extends BaseActivity {

	/**
	 * Request code of the image picker. Results with any other code are ignored in
	 * onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;

	Context context;
	EditText et_content;
	Spinner sp_subject;
	ImageView iv_image;
	ArrayList<Filter> subjectList;
	/**
	 * The image to upload, or null for none. It is set only after a full copy succeeds and is
	 * cleared after a successful submit.
	 */
	File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_write);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		sp_subject = (Spinner) findViewById(R.id.sp_subject);
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		// names mirrors subjectList index for index. Changing the order of one without the other
		// would send the wrong subject id.
		ArrayList<String> names = new ArrayList<String>();
		for (Filter filter : subjectList) {
			names.add(filter.getName());
		}
		sp_subject.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names));
		findViewById(R.id.bt_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MSApp.getInstance().persistLoad();
				// Example: selecting the third name sends subjectList.get(2).getId(). The content
				// is trimmed, and no local check is made on it before the call.
				String subjectid = subjectList.get(sp_subject.getSelectedItemPosition()).getId();
				ApiCaller.submitQuestion(MSApp.getInstance().appSettings.token, et_content.getText().toString().trim(),
						Define.TYPE_HOMEWORK, subjectid, imageFile, submitHandler);
			}
		});
	}

	/** The picked image is copied into the cache, since the upload needs a file. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// Every pick writes the same cache file, so only one image is held at a time.
			File file = new File(getCacheDir(), "question_image.jpg");
			InputStream in = getContentResolver().openInputStream(data.getData());
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
			for (int size; (size = in.read(buffer)) != -1;) {
				out.write(buffer, 0, size);
			}
			out.close();
			in.close();
			imageFile = file;
			iv_image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			iv_image.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	ApiCaller.ResultHandler<Integer> submitHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				et_content.setText("");
				imageFile = null;
				iv_image.setVisibility(View.GONE);
				// The spinner keeps its subject for the next question; only the content and the
				// image are reset.
				context.sendBroadcast(new Intent("submit2"));
			} else {
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
