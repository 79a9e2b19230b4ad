/*
 * Application singleton that wires up the app when its process starts. It sets up Volley, the
 * saved settings, storage paths, the network flag, the image loader, crash handling, JPush and
 * Umeng, then registers a login receiver and unpacks a bundled archive. updatePath decides the
 * log, cache, temp and picture directories, and both the image loader's disk cache and the archive
 * extraction use picPath. For that reason onCreate must set instance and run initialize before
 * those steps. appSettings is shared state that persistLoad refreshes from SharedPreferences.
 */
package com.melrerex.xiaoshengchu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.util.CrashHandler;
import com.melrerex.xiaoshengchu.util.FileUtil;
import com.melrerex.xiaoshengchu.util.MyFileNameGenerator;
import com.melrerex.xiaoshengchu.util.NewZipUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import me.storm.volley.data.RequestManager;

public class MSApp extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static MSApp instance;

	/**
	 * Holds only the result of the last updateNetworkState call; isConnectNet refreshes it before
	 * returning it.
	 */
	private boolean connectNet;

	public AppSettings appSettings;
	public static int activity_hashcode = 0;

	private String logPath;// 日志的位置

	private String cachePath;// 缓存的位置

	private String tmpPath; // 临时文件的位置

	private String currentDirectory;

	private String internalStoragePath;

	private String picPath;// 缓存图片的路径
	public static MSApp getInstance() {
		return instance;
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	
	/**
	 * Searches only when no SD card is mounted. Each Define.INTERNAL_STORAGE_PATHS entry is
	 * accepted as-is if it can be read and written. Otherwise its first readable, writable,
	 * non-hidden subdirectory is accepted, with a separator added. internalStoragePath stays
	 * unchanged if nothing qualifies.
	 */
	private void initInternalStoragePath()
	{
		if (!isSDCardMounted())
		{
			for (String path : Define.INTERNAL_STORAGE_PATHS)
			{
				if(FileUtil.isFileCanReadAndWrite(path))
				{
					internalStoragePath = path;
					return;
				}
				
				File file = new File(path);
				if(file.isDirectory())
				{
					File[] files;
					files = file.listFiles();
					// listFiles returns null when the path cannot be listed, so that candidate is
					// skipped.
					if(files == null)
					{
						continue;
					}
					for(File item:files)
					{
						if(item != null && item.isDirectory())
						{
							if(!item.isHidden())
							{
								if(FileUtil.isFileCanReadAndWrite(item.getPath()))
								{
									internalStoragePath = item.getPath();
									if(!internalStoragePath.endsWith(File.separator))
									{
										internalStoragePath += File.separator;
									}
									return;
								}
							}
						}
					}
				}
			}
		}
	}

	public void updatePath() {
		initInternalStoragePath();
		// These defaults under the app's private files directory are kept only when no external or
		// internal storage path was found.
		currentDirectory = getFilesDir().getAbsolutePath()
				.concat(File.separator);
		logPath = currentDirectory.concat(Define.LOG_PATH);
		cachePath = currentDirectory.concat(Define.CACHE_PATH);
		tmpPath = currentDirectory.concat(Define.TMP_PATH);
		picPath = currentDirectory.concat(Define.PIC_PATH);

		String storagePath = null;
		if (isSDCardMounted())
		{
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			if(internalStoragePath != null)
			{
				storagePath = internalStoragePath;
			}
		}

		if (storagePath != null)
		{
			System.out.println(""+storagePath);
			
			// For example, a storagePath of /sdcard gives /sdcard/ followed by Define.LOG_PATH.
			logPath = storagePath.concat(File.separator).concat(Define.LOG_PATH);
			cachePath = storagePath.concat(File.separator).concat(Define.CACHE_PATH);
			tmpPath = storagePath.concat(File.separator).concat(Define.TMP_PATH);
			picPath = storagePath.concat(File.separator).concat(Define.PIC_PATH);
		}
		
		// mkdirs also creates missing parent directories; its result is not checked, so a failure
		// goes unnoticed here.
		File fd = new File(logPath);
		if (!fd.exists())
		{
			fd.mkdirs();
		}

		fd = new File(cachePath);
		if (!fd.exists())
		{
			fd.mkdirs();
		}
		fd = new File(tmpPath);
		if (!fd.exists())
		{
			fd.mkdirs();
		}
		fd = new File(picPath);
		if (!fd.exists())
		{
			fd.mkdirs();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.CHAR_CODE = "UTF-8"; // 设置请求字符集
		RequestManager.init(getBaseContext()); // 初始化volley
		// Must come before initialize and initImageLoader, which both reach this object through
		// getInstance.
		instance = this;
		UmengUpdateAgent.setUpdateCheckConfig(false);
		// Runs before initImageLoader and unZipFangxueRes because it sets picPath through
		// updatePath.
		initialize();
		initImageLoader(this);
		// 异常捕获机制
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 设置log模式
		JPushInterface.setDebugMode(true);
		// 初始化极光
		JPushInterface.init(this);
		// 设置umeng调试模式
		MobclickAgent.setDebugMode(true);
		// 收到登录广播时重新设置jpush Alias
		IntentFilter intentfilter = new IntentFilter("login");
		intentfilter.addAction("golddisplay");
		MyBroacastReceivier myReceiver = new MyBroacastReceivier();
		// The receiver stays registered for the life of the process, since no unregister call
		// follows.
		registerReceiver(myReceiver, intentfilter);
		setAlias();
		unZipFangxueRes();

	}

	// 处理资源文件
	private void unZipFangxueRes() {
		// Copies the Archive.zip asset into the picture directory in 1 KB chunks, then extracts it
		// there. An IOException at any step is printed and the remaining steps are skipped.
		AssetManager assetManager = getAssets();
		InputStream ins = null;
		try {
			// 读取zip文件
			ins = assetManager.open("Archive.zip");
			File file = new File(getPicPath() + "Archive.zip");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			// 写入到新的文件
			int size = -1;
			while ((size = ins.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			out.flush();
			out.close();
			ins.close();

			// 解压刚写入的文件
			NewZipUtils.extract(file, new File(getPicPath()));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 处理考试资源文件
	private void unZipForTestExamRes (){
		// Same copy-then-extract steps as unZipFangxueRes, but for the 32.zip asset.
		AssetManager assetManager = getAssets();
		InputStream ins = null;
		try {
			// 读取zip文件
			ins = assetManager.open("32.zip");
			File file = new File(getPicPath() + "32.zip");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			// 写入到新的文件
			int size = -1;
			while ((size = ins.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			out.flush();
			out.close();
			ins.close();

			// 解压刚写入的文件
			NewZipUtils.extract(file, new File(getPicPath()));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取jpush的registrationId
	 */
	public String getRegistrationId() {
		return JPushInterface.getRegistrationID(this);
	}

	/**
	 * Settings are loaded before and after the path and network setup. Push is resumed only when
	 * the saved push value equals "1" and stopped for any other value.
	 */
	private void initialize() {
		appSettings = new AppSettings();
		// 获取保存的用户信息
		persistLoad();

		updatePath();
		updateNetworkState();
		persistLoad();// 在加载一下
		// 决定是否开启推送
		if (MSApp.getInstance().getAppSettings().push.equals("1")) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogicControl.close();
	}

	public String getLogPath() {
		return logPath;
	}

	/**
	 * 获取缓存图片的路径
	 */
	public String getPicPath() {
		return picPath;
	}

	public String getCachePath() {
		return cachePath;
	}

	public String getTmpPath() {
		return tmpPath;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean IsLogin() {
		// Reloads the preferences first so values saved elsewhere are seen. Returns true only when
		// login is exactly "true" and token is not empty.
		persistLoad();
		if (!getAppSettings().login.equals("true")
				|| getAppSettings().token.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 更新网络状态
	 */
	public void updateNetworkState() {
		// Wi-Fi is checked first and returns early. The mobile network is checked next, and
		// connectNet stays false if neither reports CONNECTED or getNetworkInfo returns null.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		connectNet = false;
		info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			connectNet = true;
			return;
		}
		info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
			connectNet = true;
		}
	}

	public boolean isConnectNet() {
		updateNetworkState();
		return connectNet;
	}

	/**
	 * Load, save and clear all use the same private preferences file named by
	 * Define.PREFERENCE_NAME.
	 */
	public void persistLoad() {
		SharedPreferences prefer = getSharedPreferences(
				Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.persistLoad(prefer);
	}

	public void persistSave() {
		SharedPreferences prefer = getSharedPreferences(
				Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.persistSave(prefer);
	}

	public void persistClear() {
		SharedPreferences prefer = getSharedPreferences(
				Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.clear(prefer);
	}

	public AppSettings getAppSettings() {
		return appSettings;
	}

	/**
	 * 判断是否是cn
	 */
	public boolean isLocaleCN() {
		return "".equals(getResources().getConfiguration().locale
				.getLanguage());
	}

	/**
	 * 拷贝文件到指定目录
	 * 
	 * @param fileName
	 * @param toFileName
	 * @return 返回生成文件的本地路径
	 */
	public String getFileFromAssetsFile(String fileName, String toFileName) {
		// Any existing target file is deleted before the copy. On an IOException f becomes null,
		// so the method returns an empty string instead of a path.
		File f = null;
		AssetManager am = MSApp.getInstance().getResources().getAssets();
		try {
			InputStream in = am.open(fileName);
			byte[] buffer = new byte[1024];
			int count = 0;
			f = new File(toFileName);
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			while ((count = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			f = null;
		}

		return f == null ? "" : f.getPath();
	}

	/**
	 * Images are cached on disk only, not in memory, decoded as RGB_565 and loaded newest request
	 * first (LIFO). The disk cache lives in picPath, so instance and updatePath must already be
	 * set.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,

		// or you can create default configuration by

		// ImageLoaderConfiguration.createDefault(this);

		// method.

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.discCache(new UnlimitedDiscCache(new File(getInstance().getPicPath()),new MyFileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build()
				;

		// Initialize ImageLoader with configuration.

		ImageLoader.getInstance().init(config);

	}
	
	public String getLogFilePath()
	{
		// The file name is joined directly to logPath with no separator added.
		return getInstance().getLogPath()+"log.text";
	}
	
	public String getVersion()
	{
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		// Falls back to "1.0" when the package lookup throws NameNotFoundException.
		String version = "1.0";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		
		
		
		return version;
	}
	public int getVersionCode()
	{
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		// Falls back to 1 when the package lookup fails.
		int version = 1;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		
		
		
		return version;
	}

	/**
	 * 调用jpush set Alias
	 */
	public void setAlias() {
		// Uses the JPush registration ID as the alias, and the callback only logs the result. It
		// runs at startup and again whenever a login broadcast arrives.
		String tag=MSApp.getInstance().getRegistrationId();
		Logger.getLogger().d("tag tag" +tag );
		JPushInterface.setAlias(this, tag,
				new TagAliasCallback() {
					public void gotResult(int responseCode, String alias,
							Set<String> tags) {
						Logger.getLogger().d("jpush jpush" + alias);

					}

				});

	}

	/**
	 * 广播接收者
	 */
	public class MyBroacastReceivier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no intent or no action are ignored; only the login action re-sends
			// the alias.
			if (intent == null || intent.getAction() == null)
				return;
			if (intent.getAction().equals("login")) {
				setAlias();
			} else if (intent.getAction().equals("golddisplay")) {

			}

		}
	}

}
