// Compile-only placeholder (issue 5's branch): the real DancheActivity is in src/main/java but does not
// compile yet in this branch (issue 6 brings it in). It lets the vehicle lists, which start it or are
// hosted by it, compile and run in tests. Delete stubs/pending at merge once the real class compiles.
package net.zalnemex.iems.map.ui;

import android.app.Activity;

public class DancheActivity extends Activity {
}
