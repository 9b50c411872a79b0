/*
 * Builds intents that open an app or its store listing and starts them with fallbacks. openApp
 * launches a named activity if the package is installed. Otherwise it tries a market: link and
 * then the web store page. openInStore pins the market: intent to the Play Store package when that
 * is installed and falls back to the web page. Launch failures are swallowed, so neither method
 * reports whether anything opened.
 */
package com.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class StoreLauncher {
	
	
	public static Intent playStoreIntent(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id="+packageName));
		intent.setPackage(SocialPackages.playStore);
		return intent;
	}
	
	public static Intent marketIntent(String packageName) {
		return new Intent(Intent.ACTION_VIEW)
		.setData(Uri.parse("market://details?id="+packageName));
	}
	public static Intent webPlayIntent(String packageName) {
		Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+packageName);
		return new Intent(Intent.ACTION_VIEW, uri);
	}
	
	
	public static Intent componentIntent(String packageName,String clsName){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, clsName));
		return intent;
	}
	
	/**
	 * Returns false for a null name, or when getPackageInfo throws NameNotFoundException for a
	 * package that is not installed.
	 */
	public static Boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null) return false;
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException ex) {}
		return info != null;
	}
	
	public static void openApp(Context context, String packageName,String clsName) {
		if (isAppInstalled(context, packageName)) {
			context.startActivity(componentIntent(packageName, clsName));
		} else {
			try {
				context.startActivity(marketIntent(packageName));
			} catch (Exception e) {
				try {
					context.startActivity(webPlayIntent(packageName));
				} catch (Exception ex) {}
			}
		}
	}

	// Falls back to the web store page when no market app can handle the request.
	public static void openInStore(Context context,String packageName){
		try {
			if (isAppInstalled(context, SocialPackages.playStore)) {
				context.startActivity(playStoreIntent(packageName));
			} else {
				context.startActivity(marketIntent(packageName));
			}
		} catch (Exception e) {
			try {
				context.startActivity(webPlayIntent(packageName));
			} catch (Throwable ex) {}
		} catch (Throwable e) {
			// This branch is reached for Errors, which the Exception clause does not catch, and it
			// tries the same web-page fallback.
			try {
				context.startActivity(webPlayIntent(packageName));
			} catch (Throwable ex) {}
		}
	}

}
