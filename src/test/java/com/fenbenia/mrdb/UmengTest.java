/*
 * Starts the app and checks the Umeng analytics session lifecycle: automatic activity duration
 * tracking is off, and a new session is logged under the MobclickAgent tag. Pausing the activity
 * then stores a session end time in the SDK's preferences.
 */
package com.fenbenia.mrdb;

import static com.fenbenia.mrdb.MainActivityTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import com.umeng.analytics.AnalyticsConfig;

/** 友盟 SDK 每个进程只初始化一次，所以它单独在一个 JVM 里跑 */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {

	@Test
	public void umengTracksTheSession() throws Exception {
		ActivityController<MainActivity> controller = start();
		assertFalse(AnalyticsConfig.ACTIVITY_DURATION_OPEN);
		await(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith("Start new session")));
		// The end time is awaited only after the pause.
		controller.pause();
		await(() -> controller.get().getSharedPreferences("umeng_general_config", 0).getLong("session_end_time", 0) > 0);
	}
}
