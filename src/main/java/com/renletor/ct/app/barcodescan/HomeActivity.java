/*
 * Home screen that offers search by name, barcode scanning, history and settings, each opened by a
 * view click method. onCreate makes sure the base data directory exists and starts a Umeng update
 * check. It also starts network location updates that store coordinates in BaseApplication, and
 * reads Umeng online parameters to decide whether the promotion entry is open and whether to show
 * a prompt dialog. Back presses use a two-press exit guarded by a Timer, and onDestroy stops both
 * the location listener and that timer.
 */
package com.renletor.ct.app.barcodescan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.renletor.ct.app.barcodescan.util.ExitTimerTask;
import com.renletor.ct.app.barcodescan.util.UserData;
import com.renletor.ct.app.barcodescan.util.UserHelper;
import com.renletor.ct.app.barcodescan.util.Util;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.Timer;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

	private EditText mEditText;
	private LinearLayout mLayoutContent;
	private TextView mTextReMai;

	/**
	 * One Timer serves the activity's whole lifetime; each first back press replaces exitTimerTask
	 * with a new task scheduled on it.
	 */
	private Timer tExit = new Timer();
	private ExitTimerTask exitTimerTask = new ExitTimerTask();

	private boolean isCanShow = false;  //是否可以进入推广

	private LocationListener mLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		mEditText = (EditText) findViewById(R.id.home_edit_search);
		mTextReMai = (TextView)findViewById(R.id.home_text_remai);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);


		// The hot-sale label opens a fixed web address in whatever app handles ACTION_VIEW.
		mTextReMai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();     
			     intent.setAction(Intent.ACTION_VIEW);    
			     Uri content_url = Uri.parse("http://r.m.taobao.com/m3?p=YOUR_AFFILIATE_PID&c=1005");     
			     intent.setData(content_url);     
			     startActivity(intent);
				
			}
		});
		
		
		createFile();

		// 更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		Util.isTime();
		loadCP();
		
		// Any exception from location setup is swallowed, so onCreate carries on without
		// coordinates.
		try{
			initLocation();
		}catch (Exception e) {
		}
		
		// The m360 channel reads the misCan parameter and other channels read isCan. A value of
		// "true" is persisted as isCan, and nothing here ever stores false. isCanShow becomes true
		// for every other channel, but for m360 only when the value is "true". If any call throws,
		// isCanShow stays false.
		try{
		String isCan="";
		if(BaseApplication.getmBaseApplication().getChanel().equals("m360"))
		 isCan = MobclickAgent.getConfigParams(this, "misCan");
		else
		 isCan = MobclickAgent.getConfigParams(this, "isCan");
		
		if(!TextUtils.isEmpty(isCan)){
			if(isCan.equals("true")){
				BaseApplication.getmBaseApplication().saveBoolean("isCan",
						true);
			}
		}
		
		
		if(BaseApplication.getmBaseApplication().getChanel().equals("m360")){
			if(isCan.equals("true"))
				isCanShow = true;
		}
		else
			isCanShow = true;
		}catch (Exception e) {
		}
		
		
		
		
		// The prompt needs the persisted isCan flag and an isHP flag. isHP defaults to true and is
		// cleared only by the dialog's positive button, so "下次再说" lets the dialog return on the
		// next onCreate.
		if(BaseApplication.getmBaseApplication().getBoolean("isCan",
				false) ){
			if(BaseApplication.getmBaseApplication().getBoolean("isHP",
					true) )
			showHPDialog();
		}
	}
	
	
	private void showHPDialog(){
		// hp is the dialog message and pkg is the market package id; with an empty pkg no dialog
		// is shown.
		String hp = MobclickAgent.getConfigParams(this, "hp");
		final String packageName = MobclickAgent.getConfigParams(this,"pkg");
		if(!TextUtils.isEmpty(packageName)){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage( hp);
	        builder.setTitle("提示");
	        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	              
	                    startActivity(new Intent(Intent.ACTION_VIEW,  
	                			Uri.parse("market://details?id="+ packageName)));
	                    BaseApplication.getmBaseApplication().saveBoolean("isHP",
								false);
	                    dialog.dismiss();
	                }
	            });
	        
	        builder.create().show();   
		}
		
        

	}

	private void loadCP() {
	}

	/**
	 * 搜索
	 * 
	 * @param view
	 */
	public void search(View view) {
		// An empty box only shows a hint. Otherwise the name goes to ResultActivity as the name
		// extra with request code 1, the same code that scan uses.
		String name = mEditText.getText().toString();
		if (TextUtils.isEmpty(name))
			Toast.makeText(this, "请先填写好您要查找的物品名称", Toast.LENGTH_LONG).show();
		else {
			// 当输入名称则按名称查询
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("name", name);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 扫描条形码
	 */
	public void scan(View view) {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 打开推广
	 * 
	 * @param view
	 */
	public void showLP(View view) {
		if(!isCanShow)
		 Toast.makeText(this, "活动暂未开放敬请期待！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示历史记录
	 * 
	 * @param view
	 */
	public void showHistory(View view) {
		startActivity(new Intent(this, GoodsHistoryActivity.class));
	}

	/**
	 * 设置
	 * 
	 * @param view
	 */
	public void showSetting(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	// --------------------
	// 功能开启
	// --------------------

	/**
	 * 处理文件
	 */
	private void createFile() {
		// mkdirs also creates any missing parent directories; an existing directory is left as it
		// is.
		File file = new File(UserData.BASE_PATH);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				System.out.println("错误");
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first back press sets the exit flag and schedules ExitTimerTask after 2000 ms. Any
	 * earlier task is cancelled, so only the latest press starts the window. A press while the
	 * flag is set finishes and calls System.exit(0). Back is consumed; other keys go on to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!UserHelper.getIsExit()) {
				UserHelper.setIsExit(true);
				showToast("再按一下返回退出", Style.CONFIRM);
				// 利用定时器，二秒后执行 ExitTimerTask
				if (tExit != null) {
					if (exitTimerTask != null) {
						exitTimerTask.cancel();
					}
					exitTimerTask = new ExitTimerTask();
					tExit.schedule(exitTimerTask, 2000);
				}
			} else {
				UserHelper.setIsExit(false);
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the location updates and the exit timer, whose pending reset of the exit flag is done
	 * here instead.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationListener != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
		}
		tExit.cancel();
		UserHelper.setIsExit(false);
	}

	/**
	 * 开启位置服务
	 */
	private void initLocation() {
		// 获取地理位置管理器
		LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Each update overwrites the coordinates kept in BaseApplication; the other three
		// callbacks do nothing.
		mLocationListener = new LocationListener() {

			// 位置发生改变后调用
			public void onLocationChanged(Location location) {
				if (location != null) {
					// 初始化纬度
					BaseApplication.getmBaseApplication().setmLatitude(
							 location.getLatitude());
					//初始化经度
					BaseApplication.getmBaseApplication().setmLongitude(
							 location.getLongitude());
				}
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};

		// 服务提供者、更新频率1000毫秒、最小距离、监听
		mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
				0, mLocationListener);

		// 获得上次已知的地理位置
		Location l = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l != null) {
			// 初始化纬度
			BaseApplication.getmBaseApplication().setmLatitude(
					 l.getLatitude());
			//初始化经度
			BaseApplication.getmBaseApplication().setmLongitude(
					 l.getLongitude());

		} else {
			
			 // 初始化纬度
			BaseApplication.getmBaseApplication().setmLatitude(BaseApplication.getmBaseApplication().getDouble("latitude", 0));
			// 初始化经度
			BaseApplication.getmBaseApplication().setmLongitude(BaseApplication.getmBaseApplication().getDouble("longitude", 0));
			 
		}
	}

}
