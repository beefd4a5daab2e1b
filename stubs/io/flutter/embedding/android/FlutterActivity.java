// Stand-in for Flutter's embedding: FlutterActivity as a plain Android activity, no engine behind it.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
