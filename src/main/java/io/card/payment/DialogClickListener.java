package io.card.payment;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    private CardIOActivity activity;
    
    DialogClickListener( final CardIOActivity activity ) {
        this.activity = activity;
    }
    
    /**
     * Every button, whichever its index, leads to the same call, CardIOActivity.access$7000.
     */
    public final void onClick( final DialogInterface dialogInterface , final int which ) {
        CardIOActivity.access$7000( this.activity );
    }
}
