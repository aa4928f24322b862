/*
 * Forwards device orientation readings, sampled at the UI sensor rate, to
 * CardIOActivity.access$5700 together with the activity given to the constructor.
 */
package io.card.payment;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class OrientationHandler extends OrientationEventListener
{
    private CardIOActivity activity;
    
    OrientationHandler( final CardIOActivity activity , final Context context ) {
        // SENSOR_DELAY_UI sets a sampling rate suited to user interface updates.
        super( context , SensorManager.SENSOR_DELAY_UI );
        this.activity = activity;
    }
    
    /**
     * orientation is 0–359 degrees, or ORIENTATION_UNKNOWN when the device lies flat.
     */
    public final void onOrientationChanged( final int orientation ) {
        CardIOActivity.access$5700( this.activity , orientation );
    }
}
