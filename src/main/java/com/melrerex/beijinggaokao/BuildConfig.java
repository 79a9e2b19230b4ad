package com.melrerex.beijinggaokao;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
