/*
 * Static wrappers for the app's remote API, where each method makes one asynchronous request and
 * reports back through a ResultHandler callback. A method first packs its arguments into
 * RequestParams. Most methods then call HttpUtil.get or HttpUtil.post with a relative path, and
 * getSubjects uses getAbsolute with a full URL. getPaperList2 is different: it builds its own URL
 * and fetches it on an AsyncTask through NetUtil. Every response body is turned into a String,
 * parsed as JSON, and reduced to a result value plus a MyError. The handler always gets a non-null
 * MyError. The login, registration and logout paths also write the session fields of
 * MSApp.getInstance().appSettings between persistLoad and persistSave.
 */
package com.melrerex.xiaoshengchu.web;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.Subject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.DESUtil;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.melrerex.xiaoshengchu.util.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.conn.ClientConnectionManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state of its own; every method is static, and each request's data lives only in its
 * parameters and the anonymous handler it creates.
 */
public class ApiCaller {
	
	/**
	 * Sends fixed token and gradeId values, decodes the "list" array of the reply with Gson, and
	 * hands the handler either the Subject list with OK or null with an Error.
	 */
	public static void getSubjects(final ResultHandler<ArrayList<Subject>> resultHandler){
		String url="http://subjects.example/scr/app/getlist1.php";
		RequestParams params = new RequestParams();
    	// Both values are the constant string "1", whatever the caller's state, so this request
    	// does not depend on who is logged in.
    	params.put("token", "1");
    	params.put("gradeId", "1");
		// This is the only method that passes a full URL, through getAbsolute; the other HTTP
		// methods pass a path to HttpUtil.get or HttpUtil.post.
		HttpUtil.getAbsolute(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset, so the parsing
				// below expects the server to send text in that encoding.
				String result=(new String(responseBody));
				System.out.println("JSON数据："+result);
				Logger.getLogger().d(result.toString());
				int ret=0;
				ArrayList<Subject> list=null;
				// Starts as a generic Error and becomes OK only after a non-empty list is decoded.
				// An absent or empty "list" therefore reaches the handler as (null, Error
				// "error"), the same shape as a parse failure.
				MyError error=new MyError(ErrorCode.Error,"error");
					try {
						MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
						JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
						if (jsonArray!=null&&jsonArray.length()>0&&ret==0) {
							// The anonymous TypeToken subclass records the full generic type
							// ArrayList<Subject>, so Gson builds Subject objects rather than
							// generic maps for each element.
							list=new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<Subject>>(){}.getType());
							error=new MyError(ErrorCode.OK,"ok");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						error=new MyError(ErrorCode.Error,e.toString());
					}
					
				// A null handler is accepted: the request still runs and its outcome is only
				// logged.
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("JSON数据没有获取到");
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	  
	}
	
	/**
	 * 这里可以得到获取目录列表的网络请求
	 * @param resultHandler
	 */
	public static void getCategories(final ResultHandler<ArrayList<Category>> resultHandler){
		// A relative path; unlike getSubjects, the request goes through HttpUtil.get, which
		// receives only the path and the params.
		String url="api/content/get_categories";
    	RequestParams params = new RequestParams();
    	// level and siteid come from Define and are repeated in most requests below, scoping the
    	// server's answer to this app build's target and site.
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("siteid",Define.PROJECT_SITEID);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Category> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						// Category does the per-element conversion. Only a non-null return
						// upgrades the error to OK, so a converter that gives up leaves (null,
						// Error).
						list=Category.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * keyword must not be null, because equals is called on it; pass "" to leave the keyword
	 * filter out of the request.
	 */
	public static void getNewsList(String catid,String keyword,int page,int count,final ResultHandler<ArrayList<News>> resultHandler){
		String url="api/content/get_list";
    	RequestParams params = new RequestParams();
    	params.put("catid",catid);
    	if(!keyword.equals("")){
    		params.put("keyword", keyword);
    	}
    	// page and count are sent as decimal strings, e.g. page 2 and count 20 become "2" and
    	// "20".
    	params.put("page",page+"");
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("count", count+"");
    	params.put("siteid",Define.PROJECT_SITEID);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<News> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					// A page with no items arrives at the handler as (null, Error "error"),
					// exactly like a failed parse, so callers paging through results see the end
					// of the data as an error.
					if (jsonArray!=null&&jsonArray.length()>0) {
						list=News.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Fetches the server's "list" of update records and returns each record as a string-to-string
	 * map, leaving callers to pick the keys they need.
	 */
	public static void getAllNewsUpdateTime(final ResultHandler<ArrayList<HashMap<String,String>>> resultHandler){
		String url="api/content/get_update";
    	RequestParams params = new RequestParams();
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("siteid",Define.PROJECT_SITEID);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<HashMap<String, String>> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						Gson gson=new Gson();
						// Gson's String adapter also accepts JSON numbers and booleans, so values
						// such as 5 or true come back in the map as "5" and "true".
						list=gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType());
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * The Paper argument is only a holder for optional filters: each getter is compared with ""
	 * and must not return null, and each non-empty value becomes one query parameter.
	 */
	public static void getPaperList(String keyword,int typeid,int page,int count,Paper paper,final ResultHandler<ArrayList<Paper>> resultHandler){
		String url="api/exam_paper/get_list";
		
    	RequestParams params = new RequestParams();
    	if (!keyword.equals("")) {
    		params.put("keyword", keyword);
		}
    	
    	params.put("page", page+"");
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("typeid", typeid+"");
    	params.put("siteid",Define.PROJECT_SITEID);
    	
    	if (!paper.getAreaid().equals("")) {
    		params.put("areaid", paper.getAreaid());
		}
    	if (!paper.getGradeid().equals("")) {
    		params.put("gradeid", paper.getGradeid());
		}
		if (!paper.getSubjectid().equals("")) {
    		// The subject filter goes out under the key "subjectids" here, while getPaperList2
    		// sends the same getter's value as "subjectid".
    		params.put("subjectids", paper.getSubjectid());
    	}
    	if (!paper.getSchoolid().equals("")) {
    		params.put("schoolid", paper.getSchoolid());
		}
    	if (!paper.getYear().equals("")) {
    		params.put("year", paper.getYear());
		}
    	// Unlike keyword and the Paper filters, count is sent unconditionally, so the server
    	// always receives a page size.
    	params.put("count", count+"");
    	params.put("siteid", Define.PROJECT_SITEID);
		
		
		// The reply is handled the same way as the other list requests: the "list" array becomes
		// Paper models, and an empty array yields (null, Error).
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Paper> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						list=Paper.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Builds the same kind of paper query as getPaperList, but fetches it on an AsyncTask through
	 * NetUtil instead of HttpUtil. It sends no count or siteid and uses "subjectid" as the subject
	 * key.
	 */
	public static void getPaperList2(String keyword,int typeid,int page,Paper paper,final ResultHandler<ArrayList<Paper>> resultHandler){
		
		Log.d("url", "url url urlhttp://papers.example/api/exam_paper/get_list?");
		RequestParams params = new RequestParams();
    	if (!keyword.equals("")) {
    		params.put("keyword", keyword);
		}
    	
    	params.put("page", page+"");
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("typeid", typeid+"");
    	
    	
    	if (!paper.getAreaid().equals("")) {
    		params.put("areaid", paper.getAreaid());
		}
    	if (!paper.getGradeid().equals("")) {
    		params.put("gradeid", paper.getGradeid());
		}
		if (!paper.getSubjectid().equals("")) {
    		params.put("subjectid", paper.getSubjectid());
    	}
    	if (!paper.getSchoolid().equals("")) {
    		params.put("schoolid", paper.getSchoolid());
		}
		
		// With false, the library leaves the base URL unchanged and appends the params as an
		// encoded query string. The result is one complete URL that NetUtil.get can fetch
		// directly.
		String url=AsyncHttpClient.getUrlWithQueryString(false, "http://papers.example/api/exam_paper/get_list", params);
		Log.d("url", "url url url"+url);
		
		
		// doInBackground runs on a worker thread and onPostExecute on the main thread, so the
		// handler is called on the main thread. execute() passes no arguments because the URL is
		// captured from the enclosing method.
		new AsyncTask<String, Integer, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				
				// Collects the body as it is read; if the fetch fails or NetUtil returns null,
				// this stays empty and an empty string is returned.
				StringBuilder resultStr = new StringBuilder();
				try {
					NetUtil.Response response = NetUtil.get(url);
					if (response != null) {
						InputStream is = response.getInputStream();
						byte[] buffer = new byte[1024];
						// Reads up to 1024 bytes at a time until read returns -1 at end of stream,
						// appending only the count bytes actually filled in each pass.
						while (true) {
							int count = is.read(buffer, 0, buffer.length);
							if (count == -1) {
								break;
							}
							resultStr.append(new String(buffer, 0, count));
						}
						is.close();
						
						// The stream is closed first and then the connection manager is shut down,
						// releasing the connection this one-off request used.
						ClientConnectionManager cm = response.getClientConnectionManager();
						cm.shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return resultStr.toString();
				
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Paper> list=null;
				try {
					// An empty or cut-off body throws here, so network failures on this path reach
					// the handler as (null, Error with the JSON exception text); there is no
					// separate failure callback.
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					Logger.getLogger().d(result);
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						list=Paper.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
		}.execute();
	}
	
	/**
	 * The reply is the News object itself rather than a wrapper with a "list", so the whole parsed
	 * body goes to News.jsonObject2Model.
	 */
	public static void getNewsDetail(String catid,String id,final ResultHandler<News> resultHandler){
		String url="api/content/get_detail";
		RequestParams params = new RequestParams();
		params.put("catid", catid);
		params.put("id", id);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				News news=null;
				try {
					JSONObject jsonObjectResult=new JSONObject(result);
					if (jsonObjectResult!=null) {
						// OK is set only when News returns a model; a null from the converter
						// leaves (null, Error "error").
						news=News.jsonObject2Model(jsonObjectResult);
						if (news!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				
				if (resultHandler!=null) {
					resultHandler.doResult(news, error);	
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
		
	}
	
	/**
	 * Like getNewsDetail, but it sends only the id and converts the whole body with
	 * Paper.jsonObject2Model.
	 */
	public static void getPaperDetail(String id,final ResultHandler<Paper> resultHandler){
		String url="api/exam_paper/get_detail";
    	RequestParams params = new RequestParams();
    	params.put("id", id);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				Paper paper=null;
				try {
					JSONObject jsonObjectResult=new JSONObject(result);
					if (jsonObjectResult!=null) {
						paper=Paper.jsonObject2Model(jsonObjectResult);
						if (paper!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(paper, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	
	/**
	 * typeid is taken as a String here, while the list methods take an int and convert it; the
	 * "list" array of the reply becomes Filters models.
	 */
	public static void getPaperListFilters(String typeid,final ResultHandler<ArrayList<Filters>> resultHandler){
		String url="api/exam_paper/get_filter";
    	RequestParams params = new RequestParams();
    	params.put("typeid", typeid);
    	params.put("level", Define.PROJECT_TARGET);
    	
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Filters> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						list=Filters.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * The handler's result is 1 whenever a body arrives, whatever the server answered, so only the
	 * MyError tells success from refusal.
	 */
	public static void sendPaperToEmail(String id,String token,String type,final ResultHandler<Integer> resultHandler){
		String url="api/exam_paper/send_to_email";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token",token);
		params.put("level",Define.PROJECT_TARGET);
		params.put("type",type);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					// The body of this reply is not stripped of a leading byte order mark, unlike
					// most of the methods after it.
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					// The server's "ret" string is parsed to an int and mapped by
					// ErrorCode.getErrorCode. A code it does not know gives null and is reported
					// as ErrorCode.Error. The handler gets that code's own message, not the
					// server's text.
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Sends all captcha request fields as one encrypted "sign" value instead of plain parameters;
	 * the two-argument sendCaptcha overload further down sends a plain mobile number.
	 */
	public static void sendCaptcha(String type,String number,String action,final ResultHandler<Integer> resultHandler){
		
		String url="api/user/safe_send_captcha";
		RequestParams params = new RequestParams();
		// Builds a query-style string in the order account, action, level, siteid, type, with no
		// URL encoding. For example, number "x", action "reg" and type "1" give
		// account=x&action=reg&level=…&siteid=…&type=1.
		String paramsString="account="+number+"&"+"action="+action+"&"+"level="+Define.PROJECT_TARGET+"&"+
		                    "siteid="+Define.PROJECT_SITEID+"&"+"type="+type;
		try {
			// DESUtil.encode encrypts the whole string. Any exception from it, or from setting up
			// the request, goes to the outer catch, which reports the generic Error to the handler
			// without sending anything.
			paramsString=DESUtil.encode("DES_KEY_PLACEHOLDER",paramsString);
			// sign is the only parameter, so the server has to decrypt it to recover the account,
			// action and other fields.
			params.put("sign",paramsString);
			
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result=(new String(responseBody));
					Logger.getLogger().d(result.toString());
					MyError error=new MyError(ErrorCode.Error,"error");
					try {
						// A leading U+FEFF byte order mark is not valid JSON, so it is removed
						// before parsing; without this, such a reply would fail with a
						// JSONException even when its content is fine.
						if (result!=null&&result.startsWith("\uFEFF")) {
							result = result.substring(1);
						}
						MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
						String retString=jsonObjectResult.getString("ret");
						int ret=Integer.parseInt(retString);
						ErrorCode errorCode=ErrorCode.getErrorCode(ret);
						
						if (errorCode==null) {
							errorCode=ErrorCode.Error;
						}
						error=new MyError(errorCode,errorCode.getMessage());
					
					} catch (JSONException e) {
						e.printStackTrace();
						error=new MyError(ErrorCode.Error,e.toString());
					}
						
					if (resultHandler!=null) {
						// The result is null on success as well; callers read only the MyError.
						resultHandler.doResult(null, error);	
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Logger.getLogger().d(error.toString());
					if (resultHandler!=null) {
						MyError _error=new MyError(ErrorCode.Error,error.toString());
						resultHandler.doResult(null, _error);	
					}
				}});
		} catch (Exception e1) {
			    e1.printStackTrace();
			    if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
					resultHandler.doResult(null, _error);	
				}
		}
	}
	
	/**
	 * Creates an account from an email-style username and a password. Nothing is saved locally,
	 * and the handler receives only the mapped server code with a null result.
	 */
	public static void register(String username,String password,final ResultHandler<Integer> resultHandler){
		String url="api/user/reg";
    	RequestParams params = new RequestParams();
    	params.put("level",Define.PROJECT_TARGET);
    	// The username argument is sent under the key "email".
    	params.put("email",username);
    	params.put("password",password);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					// Same byte order mark removal as in the captcha reply, for the same reason.
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
				
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(null, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * byMobile chooses both the endpoint and whether username is sent as "mobile" or "email". A
	 * successful reply that carries a token also logs the user in locally.
	 */
	public static void registerWithCaptcha(boolean byMobile,String captcha,String username,String nickname,String password,
			final ResultHandler<Integer> resultHandler){
		String url;
		if(byMobile){
			url="api/user/reg_mobile";
		}else{
			url="api/user/reg_email";
		}
    	RequestParams params = new RequestParams();
    	params.put("level",Define.PROJECT_TARGET);
    	params.put("captcha",captcha);
    	if(byMobile){
    		params.put("mobile",username);
    	}else{
    		 params.put("email",username);
    	}
    	
    	params.put("nickname",nickname);
    	params.put("password",password);
    	// Sends MSApp's registration id as device_id; login sends it too.
    	params.put("device_id", MSApp.getInstance().getRegistrationId());
    	
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					// The error is set from "ret" before the token is read. If reading the token
					// throws, the catch replaces it with the exception text.
					error=new MyError(errorCode,errorCode.getMessage());
					String token=jsonObjectResult.getString("token");
					// Saves the session only when ret is 0 and the token is non-empty; any other
					// code leaves the stored settings as they were.
					if (ret==0&&!token.equals("")) {
						//保存状态
						MSApp.getInstance().persistLoad();
						// The three fields are set between persistLoad and persistSave. The save
						// therefore writes them together with the rest of MSApp's reloaded
						// settings, and login is stored as the string "true", not a boolean.
						MSApp.getInstance().appSettings.login="true";
						MSApp.getInstance().appSettings.token=token;
						MSApp.getInstance().appSettings.username=username;
						MSApp.getInstance().persistSave();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(null, error);	
				}
				}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	public static void login(String username,String password,final ResultHandler<Integer> resultHandler){
		String url="api/user/login";
    	RequestParams params = new RequestParams();
    	params.put("level",Define.PROJECT_TARGET);
    	// The login name goes out under "account", while register uses "email" for the same kind
    	// of value.
    	params.put("account",username);
    	params.put("password",password);
    	params.put("device_id", MSApp.getInstance().getRegistrationId());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					String token=jsonObjectResult.getString("token");
					// Same rule as registration: stored login state changes only when ret is 0 and
					// a non-empty token came back. A failed login keeps any earlier session.
					if (ret==0&&!token.equals("")) {
						//保存状态
						MSApp.getInstance().persistLoad();
						MSApp.getInstance().appSettings.login="true";
						MSApp.getInstance().appSettings.token=token;
						MSApp.getInstance().appSettings.username=username;
						MSApp.getInstance().persistSave();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(null, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Ends the server session for token and, when the server answers 0, clears the locally saved
	 * session as well.
	 */
	public static void logout(String token,final ResultHandler<Integer> resultHandler){
		String url="api/user/logout";
    	RequestParams params = new RequestParams();
    	params.put("level",Define.PROJECT_TARGET);
    	params.put("token",token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					// ret 0 replaces the mapped error with OK "ok". The saved settings are then
					// reset: login becomes "false" and token and username become empty, again
					// between a load and a save.
					if (ret==0) {
						error=new MyError(ErrorCode.OK,"ok");
						//保存状态
						MSApp.getInstance().persistLoad();
						MSApp.getInstance().appSettings.login="false";
						MSApp.getInstance().appSettings.token="";
						MSApp.getInstance().appSettings.username="";
						MSApp.getInstance().persistSave();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(null, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * The handler may get a User alongside a non-OK error, because the model is built whatever
	 * "ret" says.
	 */
	public static void getUserInfo(String token,final ResultHandler<User> resultHandler){
		String url="api/user/get_info";
    	RequestParams params = new RequestParams();
    	params.put("level",Define.PROJECT_TARGET);
    	params.put("token",token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				User user=null;
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					// The body, already without any byte order mark, is parsed a second time so
					// that User.jsonObject2Model gets a plain JSONObject rather than the
					// MyJSONObject wrapper.
					user=User.jsonObject2Model(new JSONObject(result));
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(user, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Uses the same set_info endpoint as setUserInfo, but sends only the email and its captcha
	 * under "captcha_email".
	 */
	public static void bindEmail(String token,String email,String captcha,final ResultHandler<Integer> resultHandler){
		String url="api/user/set_info";
    	RequestParams params = new RequestParams();
    	params.put("token",token);
    	params.put("email",email);
	    params.put("captcha_email",captcha);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					// The result is a fixed 1 on any parsed reply; the MyError carries the
					// outcome.
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Sends only the profile fields of user that are non-empty, so an empty field leaves the
	 * server's value unchanged. Each getter must not return null.
	 */
	public static void setUserInfo(String token,User user,String captcha,final ResultHandler<Integer> resultHandler){
		
		String url = "api/user/set_info";
    	RequestParams params = new RequestParams();
    	params.put("token",token);
    	
    	if (!user.getGradeid().equals("")) {
    		params.put("gradeid", user.getGradeid());
		}
    	if (!user.getIdentity().equals("")) {
    		params.put("identity", user.getIdentity());
		}
    	if (!user.getMobile().equals("")) {
    		params.put("mobile", user.getMobile());
		}
    	// scienceid is sent only when Define.PROJECT_TARGET equals "gaokao"; for other targets it
    	// is never sent, even if set.
    	if (Define.PROJECT_TARGET.equals("gaokao")) {
    		if (!user.getScienceid().equals("")) {
        		params.put("scienceid", user.getScienceid());
    		}
		}
    	
    	if (!user.getNickname().equals("")) {
    		params.put("nickname", user.getNickname());	
		}
    	
		// The reply handling matches bindEmail: strip any byte order mark, map "ret", and report 1
		// with the mapped error.
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * token is always sent, but mobile and captcha are left out when empty. For example, ("t", "",
	 * "1234") sends only token and captcha.
	 */
	public static void bindMobile(String token,String mobile,String captcha,final ResultHandler<Integer> resultHandler){
		String url="api/user/bind_mobile";
    	RequestParams params = new RequestParams();
    	params.put("token",token);
    	if (!mobile.equals("")) {
    		params.put("mobile",mobile);
		}
    	if (!captcha.equals("")) {
    		params.put("captcha",captcha);
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	/**
	 * Unlike bindMobile, all three values are sent even when empty, so the server receives an
	 * explicit empty mobile or captcha.
	 */
	public static void unbindMobile(String token,String mobile,String captcha,final ResultHandler<Integer> resultHandler){
		String url="api/user/unbind_mobile";
    	RequestParams params = new RequestParams();
    	params.put("token",token);
    	params.put("mobile",mobile);
    	params.put("captcha",captcha);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * The old and new passwords go out as query parameters of a GET, together with the session
	 * token.
	 */
	public static void modifyPassword(String old_password,String new_password,String token,final ResultHandler<Integer> resultHandler){
		String url="api/user/password";
    	RequestParams params = new RequestParams();
    	params.put("old_password",old_password);
    	params.put("new_password",new_password);
    	params.put("token",token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
					
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * 获取验证码
	 * @param mobile
	 * @param resultHandler
	 */
	public static void sendCaptcha(String mobile,final ResultHandler<Integer> resultHandler){
		// The plain counterpart of the encrypted sendCaptcha: the mobile number goes out directly
		// with only the level, and Java picks the overload by the number of arguments.
		String url="api/user/send_captcha";
    	RequestParams params = new RequestParams();
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("mobile", mobile);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					// Reports 1 as the result on any parsed reply, while the four-argument
					// sendCaptcha reports null; callers of either should rely on the MyError.
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	
	
	/**
	 * Returns the grade choices as Filter models, so they can go into the same selection lists as
	 * the other filter values.
	 */
	public static void getGrades(final ResultHandler<ArrayList<Filter>> resultHandler){
		String url="api/common/get_grades";
    	RequestParams params = new RequestParams();
    	params.put("level", Define.PROJECT_TARGET);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Filter> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						// The extra arguments tell Filter which keys to use for this array: the
						// grade-id field constant in two places and "name" in between.
						list=Filter.jsonArray2ModelList(jsonArray,Filter.FIELD_NAME_GRADEID,"name",Filter.FIELD_NAME_GRADEID);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * token is optional; with an empty token the feedback is sent without it.
	 */
	public static void feedback(String content,String token,final ResultHandler<Integer> resultHandler){
		String url="api/user/feedback";
		RequestParams params = new RequestParams();
		params.put("content", content);
		if (!token.equals("")) {
			params.put("token", token);
		}
		
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * token, level, page and count are always sent; subjectid and type only when non-empty. For
	 * example, subjectid "" and type "2" send type=2 and no subject filter.
	 */
	public static void getQuestionList(String token,String subjectid,String type,int page,int count,final ResultHandler<ArrayList<Question>> resultHandler){
		String url="api/ask/get_suggestion_list";
		
    	RequestParams params = new RequestParams();
    	params.put("page", page+"");
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("token", token);
    	if (!subjectid.equals("")) {
    		params.put("subjectid", subjectid);
		}
    	if (!type.equals("")) {
    		params.put("type", type);
		}
    	params.put("count", count+"");
    	
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Question> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						// Question converts each element; an empty "list" gives (null, Error), as
						// in the other list calls.
						list=Question.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
		
	}
	
	
	/**
	 * Same reply handling as getQuestionList, but with no subject filter; the token decides whose
	 * questions come back.
	 */
	public static void getMyQuestionList(String token,String type,int page,int count,final ResultHandler<ArrayList<Question>> resultHandler){
		String url="api/ask/get_my_list";
		
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		params.put("count", count+"");
		if (!type.equals("")) {
			params.put("type", type);
		}
		
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				ArrayList<Question> list=null;
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					JSONArray jsonArray=jsonObjectResult.getJSONArray("list");
					if (jsonArray!=null&&jsonArray.length()>0) {
						list=Question.jsonArray2ModelList(jsonArray);
						if (list!=null)
							error=new MyError(ErrorCode.OK,"ok");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(list, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
		
	}
	
	/**
	 * Posts a question with an optional image read from imagePath; it uses POST so that a file can
	 * be attached.
	 */
	public static void postQuestion(String token,String subjectid,String content,String imagePath,final ResultHandler<Integer> resultHandler){
		String url="api/ask/publish";
    	RequestParams params = new RequestParams();
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("token", token);
    	if (!subjectid.equals("")) {
    		params.put("subjectid", subjectid);
		}
    	if (!content.equals("")) {
    		params.put("content", content);
    	}
    	// The image is attached only when the path is non-empty and the file exists. If adding it
    	// throws FileNotFoundException, the question is still posted without it.
    	if (!imagePath.equals("")) {
    		File file=new File(imagePath);
    		if (file.exists()) {
    			try {
    				params.put("image", file);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			}
    		}
    	}
		// With a File among the params, the HTTP library sends the body as multipart form data.
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Fetches one question by askid. The Question model is built before "ret" is read, so a model
	 * can arrive together with a non-OK error.
	 */
	public static void getQuestionDetail(String token,String askid,final ResultHandler<Question> resultHandler){
		String url="api/ask/get_detail";
    	RequestParams params = new RequestParams();
    	params.put("level", Define.PROJECT_TARGET);
    	params.put("token", token);
    	params.put("askid", askid);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				Question question=null;
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					// Parses the body again as a plain JSONObject for Question.jsonObject2Model,
					// after the byte order mark has been removed.
					question=Question.jsonObject2Model(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(question, error);	
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Same endpoint as postQuestion, but the caller supplies the File directly. content is always
	 * sent, even when empty, and this reply is parsed without removing a byte order mark.
	 */
	public static void submitQuestion(String token,String content,String type,String subjectid,File imageFile,final ResultHandler<Integer> resultHandler){
		String url="api/ask/publish";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		params.put("content", content);
		if (!type.equals("")) {
			params.put("type", type);
		}
		if (!subjectid.equals("")) {
			params.put("subjectid", subjectid);
		}
		// A null imageFile simply leaves out the "image" part; a FileNotFoundException is printed
		// and the post goes ahead without it.
		if (imageFile!=null) {
			try {
				params.put("image", imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
			
		});
	}
	
	
	public static void forgotPassword(String email,String device_Id,final ResultHandler<Integer> resultHandler){
		String url="api/user/forgot";
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The device id goes out under the key "device_Id", spelled exactly as written; the server
		// sees that key, not "device_id".
		params.put("device_Id", device_Id);
		params.put("level", Define.PROJECT_TARGET);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				MyError _error=new MyError(ErrorCode.Error,error.toString());
				if (resultHandler!=null) {
					resultHandler.doResult(null, _error);
				}
			}
		});
	}
	
	/**
	 * Uploads the avatar as a multipart POST. If imageFile is null or cannot be read, the request
	 * still goes out with only level and token.
	 */
	public static void uploadAvatar(String token,File imageFile,final ResultHandler<Integer> resultHandler){
		String url="api/user/upload_avatar";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		if (imageFile!=null) {
			try {
				params.put("image", imageFile);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}
					
					error=new MyError(errorCode,errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
					
				if (resultHandler!=null) {
					resultHandler.doResult(1, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Returns the server's "msg" text as the result. Unlike the other methods, a "ret" that
	 * ErrorCode does not know counts as OK rather than Error.
	 */
	public static void checkGradeAuth(String type,String gradeId,final ResultHandler<String> resultHandler){
		String url="api/common/check_grade_auth";
		RequestParams params = new RequestParams();
		params.put("type",type);
		params.put("gradeid",gradeId);
		Log.e("checkGradeAuth", "url:"+url);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				String message="";
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						// Here an unmapped code falls back to ErrorCode.OK, so only codes that
						// ErrorCode recognises mark the check as failed.
						errorCode=ErrorCode.OK;
					}	
					error=new MyError(errorCode,errorCode.getMessage());
					// The result stays "" unless "msg" is present and non-empty. For example, msg
					// "need upgrade" is passed on as is, while msg "" gives "".
					retString=jsonObjectResult.getString("msg");
					if (retString!=null&&!retString.equals("")) {
						message=retString;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(message, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	
	/**
	 * Reads the "gold" count for the token's user and passes it to the handler as an Integer, or
	 * null if the request itself failed.
	 */
	public static void getTodayGold(String token,final ResultHandler<Integer> resultHandler){
		String url="api/user/get_today_gold";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=(new String(responseBody));
				Logger.getLogger().d(result.toString());
				MyError error=new MyError(ErrorCode.Error,"error");
				int goldcount=0;
				try {
					if (result!=null&&result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult=new MyJSONObject(new JSONObject(result));
					String retString=jsonObjectResult.getString("ret");
					int ret=Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(ret);
					if (errorCode==null) {
						errorCode=ErrorCode.Error;
					}	
					error=new MyError(errorCode,errorCode.getMessage());
					// A null or empty "gold" counts as "0" before parsing. For example, "15" gives
					// 15 and "" gives 0; if parsing JSON throws, goldcount keeps its initial 0.
					retString=jsonObjectResult.getString("gold");
					if (retString==null||retString.equals("")) {
						retString="0";
					}
					goldcount=Integer.parseInt(retString);
				} catch (JSONException e) {
					e.printStackTrace();
					error=new MyError(ErrorCode.Error,e.toString());
				}
				
				if (resultHandler!=null) {
					resultHandler.doResult(goldcount, error);	
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler!=null) {
					MyError _error=new MyError(ErrorCode.Error,error.toString());
					resultHandler.doResult(null, _error);	
				}
			}
		});
	}
	/**
	 * Callback for every method above. doResult is called once per request with a result that may
	 * be null and a MyError that is never null in this class; the value error's code has, not the
	 * result, is what tells success from failure.
	 */
	public interface ResultHandler<Result>{
		void doResult(Result result,MyError error);
	}
}
