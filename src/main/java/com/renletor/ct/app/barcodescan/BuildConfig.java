package com.renletor.ct.app.barcodescan;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
