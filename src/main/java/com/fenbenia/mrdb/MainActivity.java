/*
 * Shows the mobile shop site in a full-screen WebView, with a splash image that hides after four
 * seconds and a progress bar that tracks page loading. It also reports page time to Umeng
 * analytics. The webBackEnabled flag links navigation to the back key: BackRuleWebViewClient sets
 * it on each link the page follows, and onKeyDown reads it to choose between going back in the
 * WebView and asking for a second press within two seconds to exit.
 */
package com.fenbenia.mrdb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.velvaro.R;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {

	/** 声明webview */
	private WebView webview;

	/** 声明进度条 */
	private ProgressBar pBar;

	/** 判断返回键是否回退网页 */
	private boolean webBackEnabled = true;

	/** 用于表示两次点击的时间间隔 */
	private long temptime;

	/** 声明上下文 */
	private Context mContext;

	/** 友盟统计，用于统计该页面的时间 */
	private final String pageName = "MainActivity";

	/** 用于时间后隐藏图片 */
	private ImageView imgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		mContext = this;
		MobclickAgent.setDebugMode(true);

		// 设置进行页面的统计
		MobclickAgent.openActivityDurationTrack(false);
		// 初始化视图
		initView();
		// 初始化webview
		initWebView();

		// 延迟展示的时间
		new Handler().postDelayed(new Runnable() {
			// Runs on the thread that created the Handler, 4000 ms after onCreate, so the splash
			// image is hidden without blocking setup.
			public void run() {
				imgView.setVisibility(View.GONE);
			}
		}, 4000);// 4秒后消失
	}

	/**
	 * 用于关联时间的暂停和开启
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 用于关联时间的暂停和开启
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Must run after setContentView and before initWebView, which uses webview and pBar straight
	 * away.
	 */
	private void initView() {
		webview = findViewById(R.id.webView);
		pBar = findViewById(R.id.myProgressBar);
		imgView = findViewById(R.id.img_view);
	}

	/**
	 * 加载网页
	 */
	private void initWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javaScript脚本
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(false); // 设置不显示缩放按钮
		webSettings.setUseWideViewPort(true); // 支持viewport
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存加载策略
		webSettings.setDomStorageEnabled(true); // 启用DOM存储
		webSettings.setLoadWithOverviewMode(true);
		// 加载网页
		webview.loadUrl("http://m.shop-one.example");
		// This client runs on each link the page follows and sets webBackEnabled for the next back
		// press.
		webview.setWebViewClient(new BackRuleWebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again, so a new load after a
				// finished one brings it back.
				if (newProgress == 100) {
					pBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == pBar.getVisibility()) {
						pBar.setVisibility(View.VISIBLE);
					}
					pBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	/** 重写返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The flag starts true, so the first back presses step back through WebView history.
		if (webBackEnabled == true) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
				webview.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			}
			// Back pressed with no history left clears the flag, and the press falls through to
			// the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				webBackEnabled = false;
			}
		} else {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					// temptime starts at 0, so the first press always shows the toast; a second
					// press 1500 ms later gives 1500, not above 2000, and exits.
					if (System.currentTimeMillis() - temptime > 2000) {
						System.out.println(1);
						Toast.makeText(this, "亲，别再按了，再按就退出了！",
								Toast.LENGTH_LONG).show();
						temptime = System.currentTimeMillis();
						return true;
					} else {
						// onKillProcess(上下文)
						MobclickAgent.onKillProcess(mContext);
						finish();
						System.exit(0);
						return true;
					}
				}

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据网页的路径设置返回键是否回退网页
	 * 
	 * */
	private class BackRuleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matches whole strings only, for example the main domain plus the home path; a
			// trailing parameter or a missing slash makes the link count as an inner page.
			if (url.equals(UrlPath.urlYuMingOne)
					|| url.equals(UrlPath.urlYuMingTwo)
					|| url.equals(UrlPath.urlYuMingOne + UrlPath.urlPathOne)
					|| url.equals(UrlPath.urlYuMingOne + UrlPath.urlPathTwo)
					|| url.equals(UrlPath.urlYuMingOne + UrlPath.urlPathThree)
					|| url.equals(UrlPath.urlYuMingOne + UrlPath.urlPathFour)
					|| url.equals(UrlPath.urlYuMingTwo + UrlPath.urlPathOne)
					|| url.equals(UrlPath.urlYuMingTwo + UrlPath.urlPathTwo)
					|| url.equals(UrlPath.urlYuMingTwo + UrlPath.urlPathThree)
					|| url.equals(UrlPath.urlYuMingTwo + UrlPath.urlPathFour)) {
				webBackEnabled = false;
			} else if (url.contains(UrlPath.urlYunPay)) {
				webBackEnabled = true;

			} else {
				webBackEnabled = true;
			}
			// Returning false lets the WebView load every link itself; only the flag changes.
			return false;
		}
	}

}
