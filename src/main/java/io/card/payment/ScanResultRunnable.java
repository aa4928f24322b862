package io.card.payment;

import android.content.Intent;

final class ScanResultRunnable implements Runnable
{
    private CardIOActivity activity;
    
    ScanResultRunnable( final CardIOActivity activity ) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.getWindow().clearFlags( 1024 );
        this.activity.getWindow().addFlags( 2048 );
        final Intent intent = new Intent( this.activity , (Class)DataEntryActivity.class );
        if ( this.activity.f != null ) {
            this.activity.f.b();
            // The object held in CardIOActivity.a is recycled before it is replaced, unless it is
            // already recycled.
            if ( CardIOActivity.a != null && !CardIOActivity.a.isRecycled() ) {
                CardIOActivity.a.recycle();
            }
            CardIOActivity.a = this.activity.f.a();
        }
        if ( this.activity.i != null ) {
            intent.putExtra( "io.card.payment.scanResult" , this.activity.i );
            CardIOActivity.access$6300( this.activity );
        }
        // The launching intent's extras are copied after the scan result, so a same-named key
        // there overwrites it.
        intent.putExtras( this.activity.getIntent() );
        intent.addFlags( 1082195968 );
        this.activity.startActivityForResult( intent , CardIOActivity.access$6600() );
    }
}
