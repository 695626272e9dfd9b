/*
 * Displays the text decoded from a scanned code, passed as the "msg" extra, as tappable detail
 * rows plus one action button. loadData tests the message in a fixed order: tel:, then http: or
 * https:, then MECARD:, smsto:, an e-mail address, and otherwise plain text. Each branch adds rows
 * through addItem and wires mBtnOperate to dial, browse, add a contact, send an SMS, send mail or
 * copy. Parsed values sit in fields so that click listeners can read them after loadData returns.
 */
package com.renletor.ct.app.barcodescan;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErResultActivity extends BaseActivity {
	LinearLayout mLayoutDetail, mLayoutOriginal;
	TextView mTextOriginal;
	Button mBtnOperate;

	String phone, name, org, til, email, adr, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erresult);
		findViewById();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// loadData calls startsWith on this value, so the launching intent has to supply the msg
		// extra.
		message = getIntent().getStringExtra("msg");
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	private void findViewById() {
		mLayoutDetail = (LinearLayout) findViewById(R.id.layout_detail);
		mTextOriginal = (TextView) findViewById(R.id.text_original);
		mBtnOperate = (Button) findViewById(R.id.erresult_btn_operate);
		mLayoutOriginal = (LinearLayout) findViewById(R.id.layout_original);
	}

	private void loadData() {
		mLayoutOriginal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(message);
			}
		});

		mTextOriginal.setText(message);
		// For "tel:13800001111" getDetail returns "13800001111", and both the row and the button
		// open the dialer with that number.
		if (message.startsWith("tel:")) {
			phone = getDetail(message);
			addItem("电话：" + phone, true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					call(phone);
				}
			});
			mBtnOperate.setText("拨打电话");
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					call(phone);
				}
			});
		} else if (message.startsWith("http:")
				|| message.startsWith("https:")) {
			addItem(message, true, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(message);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
			mBtnOperate.setText("打开网页 ");
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(message);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
		} else if (message.startsWith("MECARD:")) {
			// For "MECARD:N:Li;TEL:123;;" split gives "MECARD:N:Li" and "TEL:123", because
			// trailing empty strings are dropped. Stripping the prefix turns the first into
			// "N:Li", so name becomes "Li".
			String[] fields = message.split(";");
			for (int i = 0; i < fields.length; i++) {
				if (i == 0)
					fields[0] = fields[0].replace("MECARD:", "");
				String str = fields[i];
				// These are prefix tests run in this order; only the key "N" is read as the name, so
				// a NOTE or NICKNAME field leaves it alone.
				if (str.startsWith("N:")) {
					name = getDetail(str);
					addItem("名称：" + name, false, null);
				} else if (str.startsWith("ORG")) {
					org = getDetail(str);
					addItem("单位：" + org, false, null);
				} else if (str.startsWith("TEL")) {
					phone = getDetail(str);
					addItem("电话：" + phone, true, new OnClickListener() {
						@Override
						public void onClick(View v) {
							call(phone);
						}
					});
				} else if (str.startsWith("TIL")) {
					til = getDetail(str);
					addItem("职位：" + til, true, null);
				} else if (str.startsWith("EMAIL")) {
					email = getDetail(str);
					addItem("Email：" + email, true, new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendEmail(email);
						}
					});
				} else if (str.startsWith("ADR")) {
					adr = getDetail(str);
					addItem("地址：" + adr, false, null);
				}
			}
			mBtnOperate.setText("添加联系人");
			// The extras use the contacts insert key strings; any field the card lacked is still
			// null and is put as null.
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setType("vnd.android.cursor.dir/raw_contact");
					intent.putExtra("phone", phone);
					intent.putExtra("name", name);
					intent.putExtra("company", org);
					intent.putExtra("job_title", til);
					intent.putExtra("postal", adr);
					intent.putExtra("email_type", "个人");
					intent.putExtra("email", email);
					startActivity(intent);
				}
			});

		} else if (message.startsWith("smsto:")) {
			// This local phone hides the field, so the listener below captures the SMS number and
			// this branch never sets the field.
			String phone = getDetail(message);
			// For "smsto:123:hello", phone is "123" and msg is "hello"; with no second colon, msg
			// is empty.
			String msg = getSMSDetail(message);
			addItem(phone, false, null);
			addItem(msg, false, null);
			mBtnOperate.setText("发短信");
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("smsto:" + phone);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", msg);
					startActivity(it);
				}
			});
		} else if (checkEmail(message)) {
			addItem("Email:" + message, true, new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendEmail(message);
				}
			});

			mBtnOperate.setText("发送邮件");
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendEmail(message);
				}
			});
		} else {
			// Fallback for any text that no earlier test recognised; the row gets no listener, so
			// addItem makes it copy its own text.
			addItem("内容:" + message, true, null);
			// 复制
			mBtnOperate.setText("复制");
			mBtnOperate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					copy(message);
				}
			});
		}

	}

	private void copy(String str) {
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cm.setText(str);
		Toast.makeText(this, "已复制到剪贴板！", Toast.LENGTH_LONG).show();
	}

	private void sendEmail(String email) {
		// The address is copied before the mailto intent starts, so it is on the clipboard even
		// when no mail app can handle it. The catch turns that failure into a toast.
		try {
			// 发送邮件
			copy(email);
			// 调用系统发送邮件
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"+email));
			data.putExtra(Intent.EXTRA_SUBJECT, "");
			data.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(data);
		} catch (Exception e) {
			Toast.makeText(this, "为找到可以发送邮件的程序！", Toast.LENGTH_LONG).show();
		}
	}

	private void call(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		copy(phone);
		startActivity(intent);
	}

	/**
	 * Returns the text between the first and second colon. "TEL:123" gives "123", while "N:" gives
	 * "" because split drops the trailing empty string; text with no colon also gives "".
	 */
	private String getDetail(String str) {
		String[] parts = str.split(":");
		return parts.length > 1 ? parts[1] : "";
	}

	/**
	 * Returns the part after the second colon, up to any third one, or "" when there is none;
	 * "smsto:123:hi" gives "hi".
	 */
	private String getSMSDetail(String str) {
		String[] parts = str.split(":");
		return parts.length > 2 ? parts[2] : "";
	}

	/**
	 * 匹配是否符合正则表达式pattern 匹配返回true
	 */
	private boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Appends one row to mLayoutDetail. flag shows image_rightcross or sets it GONE, so it then
	 * takes no space, and a null listener makes a tap copy the row's text. Every row after the
	 * first is preceded by a line2 divider, so three rows get two dividers.
	 */
	private void addItem(final String text, boolean flag,
			OnClickListener onClickListener) {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.erresult_item, null);
		TextView text_message = (TextView) view
				.findViewById(R.id.text_message);
		ImageView image_rightcross = (ImageView) view
				.findViewById(R.id.image_rightcross);
		if (flag)
			image_rightcross.setVisibility(View.VISIBLE);
		else
			image_rightcross.setVisibility(View.GONE);
		text_message.setText(text);
		if (onClickListener != null)
			view.setOnClickListener(onClickListener);
		else
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					copy(text_message.getText().toString());
				}
			});
		if (mLayoutDetail.getChildCount() > 0)
			mLayoutDetail.addView(LayoutInflater.from(this).inflate(
					R.layout.line2, null));
		mLayoutDetail.addView(view);
	}
}
