package com.nornenix.MobileManager;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers the SDK 35 check that Robolectric's package manager leaves open, so that
 * LocalActivityManager can start the embedded activities.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false: no intent counts as a sandbox activity, so the usual start path runs.
		return false;
	}
}
