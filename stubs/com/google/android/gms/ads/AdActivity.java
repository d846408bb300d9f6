// Stand-in for Google Mobile Ads' AdActivity: not served by any registry here; an empty activity
// the app only checks against.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
