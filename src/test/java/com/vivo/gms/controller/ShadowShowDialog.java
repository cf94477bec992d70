/*
 * Makes every Activity's showDialog(int, Bundle) run the framework's own method; MainActivityTest
 * turns it on through its Config annotation.
 */
package com.vivo.gms.controller;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host mend, not app code: Robolectric's ShadowActivity.showDialog(int, Bundle) calls only
 * onCreateDialog(int). This lets Android's own Activity.showDialog run, which calls
 * onCreateDialog(int, Bundle) as a phone does.
 */
@Implements(Activity.class)
public class ShadowShowDialog extends ShadowActivity {
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// Because the method is marked @Direct, the reflector calls the real Activity method and
		// not this shadow again, so there is no recursion.
		return reflector(ActivityReflector.class, realActivity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
