/*
 * Drives MainActivity under Robolectric through its launcher intent and checks its manifest entry,
 * splash timing, WebView settings, progress bar and back-key rules. The static helpers start,
 * await, back and backOn are shared with the other test classes. backOn seeds two history entries,
 * routes a URL through the page's WebViewClient and presses back, so its goBack count tells
 * whether the page stepped back or fell through to the exit toast.
 */
package com.fenbenia.mrdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import cn.velvaro.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** 像启动器那样，用清单里的启动 Intent 启动应用 */
	static ActivityController<MainActivity> start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.velvaro");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	/**
	 * Polls the condition every 50 ms, up to 100 times (about five seconds), then asserts it once
	 * more, so a condition still false after the last sleep fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Sends only the ACTION_DOWN event; the return value says whether the activity consumed it.
	 */
	static boolean back(MainActivity activity) {
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** 打开 url 后按一次返回键，返回网页回退的次数 */
	static int backOn(MainActivity activity, String url) {
		WebView webView = activity.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(webView);
		// Two entries make the WebView able to go back, so a zero count means the activity chose
		// not to.
		shadow.pushEntryToHistory(UrlPath.urlYuMingOne);
		shadow.pushEntryToHistory(url);
		// False means the WebView loads the URL itself rather than the app taking over the
		// navigation.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url));
		assertTrue(back(activity));
		return shadow.getGoBackInvocations();
	}

	@Test
	public void launcherStartsMainActivity() throws Exception {
		MainActivity activity = start().get();
		ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
		assertEquals(R.style.Theme_AppStartLoadTranslucent, info.getThemeResource());
		assertEquals(R.drawable.ic_launcher, info.getIconResource());
		assertEquals(activity.getString(R.string.app_name), info.loadLabel(activity.getPackageManager()).toString());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(activity.findViewById(R.id.webView) instanceof WebView);
	}

	@Test
	public void splashIsGoneAfterFourSeconds() {
		ImageView splash = start().get().findViewById(R.id.img_view);
		assertEquals(R.drawable.welcome, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// The splash hides at 4000 ms: it is still visible after 3900 ms and gone after 100 ms
		// more.
		ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, splash.getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void loadsTheShop() {
		WebView webView = start().get().findViewById(R.id.webView);
		assertEquals("http://m.shop-one.example", shadowOf(webView).getLastLoadedUrl());
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getAllowFileAccess() && settings.getDomStorageEnabled()
				&& settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());
		assertFalse(settings.getBuiltInZoomControls());
		assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
	}

	@Test
	public void progressBarFollowsTheLoad() {
		MainActivity activity = start().get();
		WebView webView = activity.findViewById(R.id.webView);
		ProgressBar bar = activity.findViewById(R.id.myProgressBar);
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		// At 100 the bar is hidden; dropping to 30 shows it again with progress 30.
		client.onProgressChanged(webView, 100);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		client.onProgressChanged(webView, 30);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(30, bar.getProgress());
	}

	@Test
	public void backStepsBackOnlyOffTheMainPages() {
		// The two main pages step back zero times; a goods page and a pay URL step back once each.
		assertEquals(0, backOn(start().get(), UrlPath.urlYuMingOne + UrlPath.urlPathOne));
		assertEquals(0, backOn(start().get(), UrlPath.urlYuMingTwo));
		assertEquals(1, backOn(start().get(), UrlPath.urlYuMingOne + "?/mobile/goods/1"));
		assertEquals(1, backOn(start().get(), UrlPath.urlYunPay + "/pay"));
		// Three history entries deep: back, then a volume key that must be ignored, then back
		// again give two goBack calls.
		MainActivity deep = start().get();
		ShadowWebView web = shadowOf((WebView) deep.findViewById(R.id.webView));
		web.pushEntryToHistory(UrlPath.urlYuMingTwo);
		backOn(deep, UrlPath.urlYunPay);
		deep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		back(deep);
		assertEquals(2, web.getGoBackInvocations());
	}

	@Test
	public void backAfterTwoSecondsShowsTheToastAgain() throws Exception {
		MainActivity activity = start().get();
		backOn(activity, UrlPath.urlYuMingOne);
		// 2100 ms is past the two-second window, so the next back warns again instead of exiting.
		Thread.sleep(2100);
		assertTrue(back(activity));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}
}
