// Stand-in for the Pesapal payment fragment (com.kevinomyonga.pesapaldroid, billing, not rebuilt): it keeps the
// order the app sets on it and callPaisaPall() shows it (description, amount, reference) in a plain TextView;
// it takes no payment and reports nothing back, as the app hands it no listener.
package com.kevinomyonga.pesapaldroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PesapalDroidFragment extends Fragment {

    private final Bundle order = new Bundle();
    private boolean called;
    private TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        show();
        return text;
    }

    /**
     * Only desc, amount and reference are ever read back. The keys, demo and live flags, and the
     * contact and booking fields are stored and left unused, whereas the library's fragment sends
     * the order to Pesapal to open its payment page.
     */
    public void callPaisaPall() {
        called = true;
        show();
    }

    private void show() {
        if (text == null) {
            return;
        }
        if (!called) {
            text.setText("");
            return;
        }
        text.setText("Pesapal\n" + order.getString("desc", "") + "\nAmount: " + order.getString("amount", "")
                + "\nReference: " + order.getString("reference", "") + "\nNo payment is taken here.");
    }

    public void setConsumerKey(String value) { order.putString("consumerKey", value); }

    public void setConsumerSecret(String value) { order.putString("consumerSecret", value); }

    public void setDemoEnabled(boolean value) { order.putBoolean("demo", value); }

    public void setMobileEnabled(boolean value) { order.putBoolean("mobile", value); }

    public void setfName(String value) { order.putString("fName", value); }

    public void setlName(String value) { order.putString("lName", value); }

    public void setEmail(String value) { order.putString("email", value); }

    public void setPhone(String value) { order.putString("phone", value); }

    public void setDesc(String value) { order.putString("desc", value); }

    public void setAmount(String value) { order.putString("amount", value); }

    public void setMemberId(String value) { order.putString("memberId", value); }

    public void setRefrence(String value) { order.putString("reference", value); }

    public void setCallBackURL(String value) { order.putString("callBackUrl", value); }

    public void setIsLive(String value) { order.putString("isLive", value); }

    public void setBookingID(String value) { order.putString("bookingId", value); }

    public void setPnr(String value) { order.putString("pnr", value); }

    public void setFrom(String value) { order.putString("from", value); }

    public void setDriverImage(String value) { order.putString("driverImage", value); }

    public void setDriverMobileNo(String value) { order.putString("driverMobileNo", value); }

    public void setDriverName(String value) { order.putString("driverName", value); }

    public void setRbCash(String value) { order.putString("rbCash", value); }

    public void setVichelNmae(String value) { order.putString("vehicleName", value); }

    public void setVichelNo(String value) { order.putString("vehicleNo", value); }
}
