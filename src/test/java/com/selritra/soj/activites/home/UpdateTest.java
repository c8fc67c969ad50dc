/*
 * After login, waits for an alert titled with version 1.1.6, presses its positive button and then
 * waits for a VIEW intent with the Android package type. The file at that intent's path must read
 * "soj 1.1.6".
 */
package com.selritra.soj.activites.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import replacement.host.Host;
import replacement.host.HostTest;

/** The home screen offers the newer release the backend holds; 更新 downloads it and asks to install it. */
public class UpdateTest extends HostTest {

	@Test
	public void newerReleaseIsDownloadedAndInstalled() throws Exception {
		Host.account("13900000051", "secret51");
		Host.login("13900000051", "secret51");
		AlertDialog[] d = new AlertDialog[1];
		// Only an alert with exactly this title counts, and the retry passes over any earlier
		// alerts.
		assertTrue(Host.pump(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& "发现新版本 1.1.6".equals(String.valueOf(shadowOf(d[0]).getTitle()))));
		d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Host.pump(() -> (install[0] = shadowOf(Host.app()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction())));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file is read from disk at the intent's data path and compared as UTF-8
		// text.
		assertEquals("soj 1.1.6", new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), StandardCharsets.UTF_8));
	}
}
