package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albetra.feimaor.util.FMUtil;
import com.renletor.ct.app.barcodescan.util.AbsUrl;
import com.renletor.ct.app.barcodescan.util.UmengTools;
import com.renletor.ct.app.barcodescan.util.UserData;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: request addresses, the request key and the online parameters. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void listingAddressCarriesNameSortAndPage() {
		String url = AbsUrl.getTaoBaoUrl("牛奶 250ml", 3, 2);
		assertTrue(url, url.startsWith("http://s.m.taobao.com/search?q=%E7%89%9B%E5%A5%B6+250ml&"));
		assertTrue(url.contains("&page=2&") && url.contains("&sort=bid&"));
		assertTrue(AbsUrl.getTaoBaoUrl("a", 2, 1).contains("&sort=_bid&"));
		assertFalse(AbsUrl.getTaoBaoUrl("a", 0, 1).contains("&sort="));

		FMUtil fm = HomeActivityTest.app().getFmUtil();
		String api = AbsUrl.getBareCodeUrl(HomeActivityTest.app(), fm, "productComment");
		assertTrue(api, api.startsWith("http://mob40.feimaor.com/jiabijia40.action?fid=productComment&imei="));
		assertTrue(api, api.contains("&appversion=4000000&os=android") && api.endsWith("&chkey=and&net=1"));
	}

	@Test
	public void requestKeyDependsOnTheTextAndEmptyTextGivesNone() {
		FMUtil fm = HomeActivityTest.app().getFmUtil();
		assertEquals("", fm.doEncrypt(""));
		assertEquals(32, fm.doEncrypt("6901234567892").length());
		assertEquals(fm.doEncrypt("6901234567892"), fm.doEncrypt("6901234567892"));
		assertNotEquals(fm.doEncrypt("6901234567892"), fm.doEncrypt("6901234567893"));
	}

	@Test
	public void onlineFlagsStayOnceTrueAndAddressesMustBeHttp() {
		Context app = HomeActivityTest.app();
		assertFalse(UmengTools.getBoolean(app, "show", "local_show", false));
		app.getSharedPreferences(MobclickAgent.STORE, Context.MODE_PRIVATE).edit()
				.putString("show", " true ").putString("uuid", "ftp://a").commit();
		assertTrue(UmengTools.getBoolean(app, "show", "local_show", false));
		app.getSharedPreferences(MobclickAgent.STORE, Context.MODE_PRIVATE).edit().putString("show", "false").commit();
		assertTrue("kept once true", UmengTools.getBoolean(app, "show", "local_show", false));
		assertFalse(UmengTools.getBoolean(app, "show"));

		assertEquals("def", UmengTools.getHttpString(app, "uuid", "uuid", "def"));
		app.getSharedPreferences(MobclickAgent.STORE, Context.MODE_PRIVATE).edit().putString("uuid", "http://u").commit();
		assertEquals("http://u", UmengTools.getHttpString(app, "uuid", "uuid", "def"));
		assertEquals("07", UserData.paresTime(7));
	}
}
