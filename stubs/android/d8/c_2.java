// Stand-in for d8.c_2 of an obfuscated library that is not served and not identified.
// MainActivityHigh's call site: `consentForm = c_2.b(this); consentForm.a().l(new ConsentLoadListener(this));`
// c_2.b(context) is a factory giving the manager b_2; b_2.a() starts an asynchronous request and
// returns its pending result; l(listener) registers a listener told when the request completes.
package d8;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static b_2 b(Context context) {
        return new b_2();
    }
}
