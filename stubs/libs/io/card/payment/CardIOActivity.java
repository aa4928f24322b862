// Stand-in for card.io's CardIOActivity (a camera card scanner, a device, not rebuilt): holds just the members
// that the four io/card/payment files of the app call; no camera is opened and nothing is scanned.
//   f: the scan overlay, whose b() ends the scan and a() gives its picture (kept in the static a);
//   i: the scan result handed on to DataEntryActivity;
//   access$5700(activity, degrees) records the device orientation, access$6300(activity) marks the result as
//   handed on, access$7000(activity) (the dialog's button) cancels and finishes, access$6600() is the request
//   code DataEntryActivity is started with.
package io.card.payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.OrientationEventListener;

public class CardIOActivity extends Activity {

    static Bitmap a;

    Overlay f;
    Parcelable i;

    private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private boolean resultHandedOn;

    static void access$7000(CardIOActivity activity) {
        activity.setResult(RESULT_CANCELED);
        activity.finish();
    }

    static void access$5700(CardIOActivity activity, int degrees) {
        activity.orientation = degrees;
    }

    static void access$6300(CardIOActivity activity) {
        activity.resultHandedOn = true;
    }

    static int access$6600() {
        return 10;
    }

    /** The scan overlay: its picture of the card, and the end of the scan. */
    static class Overlay {

        private Bitmap picture;
        private boolean scanning = true;

        Bitmap a() {
            return picture;
        }

        void b() {
            scanning = false;
        }
    }
}
