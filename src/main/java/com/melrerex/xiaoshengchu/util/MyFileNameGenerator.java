/*
 * Names disk-cache files for Universal Image Loader by passing each image URI to
 * Define.getNameForUrl, logging the URI at debug level first.
 */
package com.melrerex.xiaoshengchu.util;

import android.util.Log;

import com.melrerex.xiaoshengchu.define.Define;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator{

	@Override
	public String generate(String imageUri) {
		Log.d("NameGenerator", "NameGenerator"+imageUri);
		return Define.getNameForUrl(imageUri);
	}

}
