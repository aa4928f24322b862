package io.card.payment;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationHandler extends OrientationEventListener
{
    private CardIOActivity activity;
    
    OrientationHandler( final CardIOActivity activity , final Context context ) {
        super( context , 2 );
        this.activity = activity;
    }
    
    /**
     * n is 0–359 degrees, or ORIENTATION_UNKNOWN when the device lies flat.
     */
    public final void onOrientationChanged( final int n ) {
        CardIOActivity.access$5700( this.activity , n );
    }
}
