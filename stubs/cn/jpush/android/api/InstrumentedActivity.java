// Stand-in for the JPush SDK (push service): not rebuilt; lets the app's code run.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
