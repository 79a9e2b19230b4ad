// Small working replacement for the me.storm.volley.data helper: one Volley request queue for the app.
package me.storm.volley.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

	/** The charset GsonRequest decodes answers with. */
	public static String CHAR_CODE = "UTF-8";

	private static RequestQueue requestQueue;

	public static void init(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		requestQueue.add(request);
	}
}
