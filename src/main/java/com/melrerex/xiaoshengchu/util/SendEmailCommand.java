/*
 * Opens a chooser to send an email with a subject, body, recipients and an optional file
 * attachment. execute builds an ACTION_SEND_MULTIPLE intent from the constructor's fields and
 * attaches the file at path only when it exists. It then starts the chooser through the stored
 * Context.
 */
package com.melrerex.xiaoshengchu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * @Desc 分享邮件
 */
public class SendEmailCommand {
	String subject;
	String content;
	String path;
	String[] reciver;
	private Context context;

	public SendEmailCommand(Context c, String subject, String cont, String path,
			String[] reciver) {
		this.context = c;
		this.subject = subject;
		this.content = cont;
		this.path = path;
		this.reciver = reciver;
	}

	public void execute() {
		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// The body is also put under "sms_body" so that messaging apps offered by the chooser can
		// prefill it.
		emailIntent.putExtra("sms_body", content);
		ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
		File file = new File(path);
		if (file.exists()) {
			uris.add(Uri.fromFile(file));
		}
		if (null != uris && uris.size() > 0) {
			// EXTRA_STREAM holds a list because ACTION_SEND_MULTIPLE expects an ArrayList of Uris,
			// even for a single attachment.
			emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
		}
		emailIntent.setType("application/octet-stream");
		emailIntent = Intent.createChooser(emailIntent, "email");
		context.startActivity(emailIntent);
	}
}
