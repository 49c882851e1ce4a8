// Stand-in for com.a.a.d, the static entry point of an unidentified SDK that MainActivity calls at
// start; the SDK is not known, so this plain stand-in does nothing.
package com.a.a;

import android.app.Activity;

public class d {
    public static void a(Activity activity) {
    }
}
