/*
 * Opens a web page when its preference is clicked. The address is decoded from Base64 text on each
 * click, and returning true marks the click as handled.
 */
package com.garsavia.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class WebsiteOpenClickListener implements Preference.OnPreferenceClickListener {
	final mySettings settings;

	WebsiteOpenClickListener(mySettings mysettings) {
		settings = mysettings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Uri uri = Uri.parse(new String(Base64Decoder.decodeBase64("aHR0cDovL2FuZHJvaWR0aGVtZS5uZXQ=")));
		// ACTION_VIEW lets the system choose the app that handles the parsed address.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		settings.startActivity(intent);
		return true;
	}
}
