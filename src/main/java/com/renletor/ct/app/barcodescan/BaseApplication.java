/*
 * Application subclass that, when the process starts, stores itself in a static field so any class
 * can reach it. It opens the default SharedPreferences, builds the shared image-display options
 * and loader configuration, reads the install channel from manifest meta-data and then triggers a
 * UserData load. The typed save and get helpers all go through that one preferences object, so
 * they work only after onCreate has run. The longitude and latitude setters keep an in-memory copy
 * and also persist it.
 */
package com.renletor.ct.app.barcodescan;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.albetra.feimaor.util.FMUtil;
import com.renletor.ct.app.barcodescan.util.UserData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

	/**
	 * Set in onCreate; both static accessors return null before that.
	 */
	private static BaseApplication mBaseApplication;
	private FMUtil mFMUtil;
	private SharedPreferences sp = null;
	private double mLongitude;
	private double mLatitude;
	private  ImageLoaderConfiguration config;
	private String chanel = "";
	
	
	public void onCreate() {
		super.onCreate();
		mBaseApplication = this;
		mFMUtil = new FMUtil(this);
		sp = PreferenceManager.getDefaultSharedPreferences(mBaseApplication);
		 // The stub drawable is shown while an image loads, and images are cached in memory and on
		 // disk and decoded as RGB_565, two bytes per pixel instead of four.
		 options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.tupian_bg)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
		 config = ImageLoaderConfiguration.createDefault(this);
		loadMeta();
		new UserData(this).getData();
	}

	private void loadMeta() {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Only a missing package is caught; in that case chanel keeps its empty default.
			chanel = ai.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static BaseApplication getmBaseApplication() {
		return mBaseApplication;
	}

	public static BaseApplication getApp() {
		return mBaseApplication;
	}
	
	 DisplayImageOptions options;
	
	/**
	 * The shared loader is initialised with config on each call before url is shown in imageview
	 * with the options built in onCreate.
	 */
	public void displayImage(ImageView imageview, String url){
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		imageLoader.displayImage(url, imageview, options);
	      }


	public SharedPreferences getSp() {
		return sp;
	}

	/**
	 * Every save uses commit(), which writes synchronously, so the value is stored by the time the
	 * method returns.
	 */
	public void saveInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defvalue) {
		return sp.getInt(key, defvalue);
	}

	/**
	 * Doubles are narrowed to float, so a read gives back only about seven significant digits of
	 * the value saved.
	 */
	public void saveDouble(String key, double value) {
		sp.edit().putFloat(key, (float) value).commit();
	}

	/**
	 * The default is narrowed to float too, so it reads back with the same precision as a stored
	 * value.
	 */
	public double getDouble(String key, double defvalue) {
		return sp.getFloat(key, (float) defvalue);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defvalue) {
		return sp.getBoolean(key, defvalue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defvalue) {
		return sp.getString(key, defvalue);
	}
	

	public FMUtil getFmUtil(){
		return mFMUtil;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public String getChanel() {
		return chanel;
	}

	public void setChanel(String chanel) {
		this.chanel = chanel;
	}

	/**
	 * The field is updated and the value persisted under "longitude" through the static instance,
	 * which is this object once onCreate has run.
	 */
	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
		BaseApplication.getmBaseApplication().saveDouble("longitude", mLongitude);
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
		BaseApplication.getmBaseApplication().saveDouble("latitude", mLatitude);
	}
	
	// Combines pairs of numeric string resources into a single value
	public final int getInt(int index)
	  {
	    // Any index outside 0 to 6 returns 0.
	    int result = 0;
		// Each case parses two string resources and combines them with +, -, ^ or |; where a long
		// takes part, the cast keeps only the low 32 bits. With parsed values 5 and 3, case 0
		// gives 8, case 1 gives 6 (5 ^ 3), case 2 gives 7 (5 | 3), and case 3 with s42 = 5 and s41
		// = 3 gives 2. A resource that is not a number throws NumberFormatException out of the
		// method.
		switch (index)
	    {
	    default:
	      break;
	    case 0:
	      result = (int)(Integer.parseInt(getString(R.string.s72)) + Long.parseLong(getString(R.string.s71)));
	      break;
	    case 1:
	      result = (int)(Long.parseLong(getString(R.string.s61)) ^ Integer.parseInt(getString(R.string.s62)));
	      break;
	    case 2:
	      result = (int)(Long.parseLong(getString(R.string.s52)) | Integer.parseInt(getString(R.string.s51)));
	      break;
	    case 3:
	     int minuend = Integer.parseInt(getString(R.string.s42));
	     long subtrahend = Long.parseLong(getString(R.string.s41));
	      result = (int)(minuend - subtrahend);
	      break;
	    case 4:
	      result = (int)(Long.parseLong(getString(R.string.s32)) + Integer.parseInt(getString(R.string.s31)));
	      break;
	    case 5:
	      result = (int)(Long.parseLong(getString(R.string.s22)) ^ Integer.parseInt(getString(R.string.s21)));
	      break;
	    case 6:
	      result = Integer.parseInt(getString(R.string.s11)) | Integer.parseInt(getString(R.string.s12));
	    }
	    return result;
	  }
}
