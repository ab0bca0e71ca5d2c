package com.nornenix.MobileManager;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android parcels a service intent when it is started; Robolectric keeps the caller's object, so
 * an Intent reused for the next startService (ActivityWelcome, AlarmReceiver) would rename the
 * first. This keeps a copy, as Android does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowCopyingContextImpl extends ShadowContextImpl {
	@Implementation
	protected ComponentName startService(Intent service) {
		// Copying means later changes to the caller's Intent, such as a new class set for the next
		// start, never reach the service already recorded.
		return super.startService(new Intent(service));
	}
}
