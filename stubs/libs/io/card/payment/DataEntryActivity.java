// Stand-in for card.io's DataEntryActivity (the card scanner's entry screen, a device, not rebuilt): the screen
// the app's ScanResultRunnable starts after a scan; it shows nothing and takes no card.
package io.card.payment;

import android.app.Activity;

public class DataEntryActivity extends Activity {
}
