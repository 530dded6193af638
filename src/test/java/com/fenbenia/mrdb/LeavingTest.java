/*
 * Verifies the double-back exit: the first back on a main page steps no web history and warns with
 * a toast. The second back calls System.exit(0), which a temporary SecurityManager turns into a
 * SecurityException, so the JVM survives to check that the activity is finishing and the session
 * end time was saved.
 */
package com.fenbenia.mrdb;

import static com.fenbenia.mrdb.MainActivityTest.*;
import static org.junit.Assert.*;

import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 友盟 SDK 每个进程只初始化一次，所以它单独在一个 JVM 里跑 */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

	@Test
	public void secondBackWithinTwoSecondsExits() throws Exception {
		MainActivity activity = start().get();
		assertEquals(0, backOn(activity, UrlPath.urlYuMingTwo + UrlPath.urlPathFour));
		assertEquals("亲，别再按了，再按就退出了！", ShadowToast.getTextOfLatestToast());
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission check, so restoring the old manager in the finally
			// block is not refused and only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(activity);
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(activity.isFinishing());
		await(() -> activity.getSharedPreferences("umeng_general_config", 0).getLong("session_end_time", 0) > 0);
	}
}
