/*
 * Drives MainActivity through Robolectric to check how its mark text, install button, dialogs and
 * reboot count follow the enabled state of the GSF, LOGIN and CONTACTS packages. Each test first
 * installs the settings package, and may install and enable or disable packages, before start()
 * runs the activity's lifecycle. It then taps the button, presses dialog buttons and checks the
 * result with assertScreen. The helpers share the package manager, the controller and the settings
 * preferences read through flag(). Because dialogs and their effects are posted to the main
 * looper, every click is followed by idling that looper before anything is read.
 */
package com.vivo.gms.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity on Robolectric's device and runs the screen's jobs as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowShowDialog.class)
public class MainActivityTest {
	static final String GSF = "com.google.android.gsf";
	static final String LOGIN = "com.google.android.gsf.login";
	static final String CONTACTS = "com.google.android.syncadapters.contacts";

	Context app = RuntimeEnvironment.getApplication();
	PackageManager pm = app.getPackageManager();
	ActivityController<MainActivity> controller;

	@Before
	public void installSettings() {
		// A current settings app, whose preferences may not be world-readable.
		PackageInfo settings = install("com.android.settings");
		settings.applicationInfo.targetSdkVersion = 35;
		// The data directory is placed inside the test app's own storage, and the package is then
		// installed again with these edits, so that flag() can open its preferences.
		settings.applicationInfo.dataDir = app.getDir("settings", 0).getPath();
		shadowOf(pm).installPackage(settings);
	}

	PackageInfo install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		shadowOf(pm).installPackage(info);
		return info;
	}

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/**
	 * Opens the settings package's preferences file by name through a package context. The
	 * screen's enable flag is read from this file.
	 */
	SharedPreferences flag() throws Exception {
		return app.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY)
				.getSharedPreferences("com.android.settings_preferences", Context.MODE_MULTI_PROCESS);
	}

	void assertScreen(MainActivity activity, int mark, int button, boolean flag) throws Exception {
		TextView markText = activity.findViewById(R.id.markTxt);
		Button installButton = activity.findViewById(R.id.installBtn);
		assertEquals(app.getString(mark), markText.getText().toString());
		assertEquals(Color.GREEN, markText.getCurrentTextColor());
		assertTrue(installButton.isEnabled());
		assertEquals(app.getString(button), installButton.getText().toString());
		// The default is the opposite of the expected value, so the check fails if the key is
		// missing. For example, with flag true a missing key reads as false.
		assertEquals(flag, flag().getBoolean("key_enable_gms", !flag));
	}

	AlertDialog tap(MainActivity activity) {
		activity.findViewById(R.id.installBtn).performClick();
		// Runs the posted main-looper work so the dialog exists before the latest dialog is read.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	void assertDialog(AlertDialog dialog, int title, int message) {
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
	}

	int rebootCount() {
		// Counts the calls to PowerManager.reboot recorded by Robolectric's shadow, so each
		// confirmed change is expected to add exactly one.
		return shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted();
	}

	@Test
	public void screenFollowsGsfStateOnStartAndResume() throws Exception {
		MainActivity activity = start();
		TextView markText = activity.findViewById(R.id.markTxt);
		assertEquals(app.getString(R.string.no_gms), markText.getText().toString());
		assertEquals(Color.RED, markText.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.installBtn).isEnabled());
		// Merely starting the screen is expected to leave the settings flag unwritten.
		assertFalse(flag().contains("key_enable_gms"));

		// Only COMPONENT_ENABLED_STATE_DISABLED counts as disabled; DISABLED_USER still reads as enabled.
		install(GSF);
		pm.setApplicationEnabledSetting(GSF, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
		// Pausing and then resuming makes the activity read the package state again without
		// building a new activity.
		controller.pause().resume();
		assertScreen(activity, R.string.state_installed, R.string.unstall_gfs, true);

		pm.setApplicationEnabledSetting(GSF, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		controller.pause().resume();
		assertScreen(activity, R.string.state_unInstalled, R.string.install_gfs, false);
	}

	@Test
	public void disableGoesThroughTipsAndRebootDialogs() throws Exception {
		install(GSF);
		install(LOGIN);
		install(CONTACTS);
		MainActivity activity = start();

		AlertDialog tips = tap(activity);
		assertDialog(tips, R.string.tips_title, R.string.tips_msg);
		assertEquals(app.getString(R.string.ok_close), tips.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(app.getString(R.string.cancel), tips.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Confirming the tips dialog is expected to close it and open a second dialog asking to
		// reboot.
		press(tips, AlertDialog.BUTTON_POSITIVE);
		assertFalse(tips.isShowing());

		AlertDialog reboot = (AlertDialog) ShadowDialog.getLatestDialog();
		assertDialog(reboot, R.string.gms_reboot_title, R.string.gms_delete_reboot_info);
		press(reboot, AlertDialog.BUTTON_POSITIVE);

		for (String name : new String[] {GSF, LOGIN, CONTACTS}) {
			assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(name));
		}
		// After disabling, the screen offers to install again and the flag is stored as false.
		assertScreen(activity, R.string.state_unInstalled, R.string.install_gfs, false);
		assertEquals(1, rebootCount());
	}

	@Test
	public void enableOpensRebootDialogAndSkipsMissingPackages() throws Exception {
		install(GSF);
		install(LOGIN);
		// Only GSF and LOGIN are installed, and GSF is disabled, so a tap skips the tips and goes
		// straight to the reboot dialog.
		pm.setApplicationEnabledSetting(GSF, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		MainActivity activity = start();

		AlertDialog reboot = tap(activity);
		assertDialog(reboot, R.string.gms_reboot_title, R.string.gms_install_reboot_info);
		press(reboot, AlertDialog.BUTTON_POSITIVE);

		// LOGIN was never disabled but ends up explicitly ENABLED. CONTACTS is absent, and the
		// test only requires that this causes no failure.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(GSF));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(LOGIN));
		assertScreen(activity, R.string.state_installed, R.string.unstall_gfs, true);
		assertEquals(1, rebootCount());
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		install(GSF);
		MainActivity activity = start();

		AlertDialog tips = tap(activity);
		press(tips, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(tips.isShowing());
		// Still being the latest dialog shows that cancelling opened nothing new.
		assertSame(tips, ShadowDialog.getLatestDialog());

		press(tap(activity), AlertDialog.BUTTON_POSITIVE);
		AlertDialog reboot = (AlertDialog) ShadowDialog.getLatestDialog();
		press(reboot, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(reboot.isShowing());

		// DEFAULT means no enabled setting was ever written for GSF.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getApplicationEnabledSetting(GSF));
		assertScreen(activity, R.string.state_installed, R.string.unstall_gfs, true);
		assertEquals(0, rebootCount());
	}
}
