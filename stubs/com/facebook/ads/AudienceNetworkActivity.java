// Stand-in for Facebook Audience Network's AudienceNetworkActivity: not served by any registry here; an
// empty activity the app only checks against.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
