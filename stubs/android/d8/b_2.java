// Stand-in for d8.b_2 of an obfuscated library that is not served and not identified (see c_2):
// a manager whose request a() completes at once with no result; the listener given to l() is
// then called once on the main looper.
package d8;

import android.os.Handler;
import android.os.Looper;

public final class b_2 {
    b_2() {
    }

    public Request a() {
        return new Request();
    }

    public static final class Request {
        Request() {
        }

        public void l(OnCompleteListener listener) {
            new Handler(Looper.getMainLooper()).post(listener::onComplete);
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
