/*
 * Leaves fullscreen and opens DataEntryActivity for a result. It passes along the activity's i as
 * the scan result and every extra of the activity's own intent.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class ScanResultRunnable implements Runnable
{
    private CardIOActivity activity;
    
    ScanResultRunnable( final CardIOActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
        this.activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
        final Intent intent = new Intent( this.activity , DataEntryActivity.class );
        if ( this.activity.f != null ) {
            this.activity.f.b();
            // The old static a is recycled first, unless it is already recycled, and is then
            // replaced with the value from f.a().
            if ( CardIOActivity.a != null && !CardIOActivity.a.isRecycled() ) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = this.activity.f.a();
        }
        if ( this.activity.i != null ) {
            intent.putExtra( "io.card.payment.scanResult" , this.activity.i );
            CardIOActivity.access$6300( this.activity );
        }
        // Copied after the scan result is put, so an extra with the same key in the launching
        // intent overwrites it.
        intent.putExtras( this.activity.getIntent() );
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION );
        this.activity.startActivityForResult( intent , CardIOActivity.access$6600() );
    }
}
