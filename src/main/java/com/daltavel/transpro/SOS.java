package com.daltavel.transpro;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavel.transpro.adapter.FavoriteAddressCustomAdapter;
import com.daltavel.transpro.db.FavoriteAddressDataBase;
import com.daltavel.transpro.pojo.FavoriteAddressPojo;

import java.util.ArrayList;
import java.util.List;

public class SOS extends AppCompatActivity {

    FavoriteAddressDataBase useroperation = new FavoriteAddressDataBase(this);

    ArrayList<FavoriteAddressPojo> userArray = new ArrayList<FavoriteAddressPojo>();

    // adapter showing the saved SOS contacts
    FavoriteAddressCustomAdapter userAdapter;

    // defining control components

    ListView userList,Contact_listview;
    EditText etIsd;

    private ActionBar mActionBar;
    // implement oncreate method to defining control components & initialization

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sosxml);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(SOS.this);
            final View mCustomView = mInflater.inflate( R.layout .customactionbarbooking, null);
            etIsd=(EditText)findViewById(R.id.etIsd);
            SharedPreferences pre=getSharedPreferences("ISD", MODE_PRIVATE);
            String value=pre.getString("ISDCode", "");
            String Isdlength=pre.getString("ISDLength", "");
            etIsd.setText(value);
            TextView mTitleTextView = (TextView) mCustomView
                    .findViewById(R.id.title_text);
            ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);

            mTitleTextView.setText("SOS");
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
        }

        Button btn = (Button) findViewById(R.id.btnAdd);
        userList = (ListView) findViewById(R.id.listview);

        // Load the stored contacts once so the list shows existing entries before any add; the
        // click handler reloads them itself.
        userArray = (ArrayList<FavoriteAddressPojo>) useroperation.Get_Contacts();

        userList = (ListView) findViewById(R.id.listview);

        userAdapter = new FavoriteAddressCustomAdapter(SOS.this,
                R.layout.favorite_address_row, userArray);
        userAdapter.notifyDataSetChanged();
        userList.setAdapter(userAdapter);

        final EditText edit = (EditText) findViewById(R.id.txtItem);
        final EditText edtNumber = (EditText) findViewById(R.id.number);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name = edit.getText().toString();
                // The number is stored as the ISD prefix joined straight onto the typed digits,
                // with no separator, so "91" and "98765" become "9198765".
                String strMobileNumber=etIsd.getText().toString() + edtNumber.getText().toString();

                // Re-read the table on every click so the duplicate check and the limit see rows
                // added or removed since the screen opened.
                userArray = (ArrayList<FavoriteAddressPojo>) useroperation.Get_Contacts();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < userArray.size(); i++) {

                    FavoriteAddressPojo fvAddress = userArray.get(i);
                    String fvData = fvAddress.getName();
                    list.add(fvData);
                    userAdapter = new FavoriteAddressCustomAdapter(SOS.this,
                            R.layout.favorite_address_row, userArray);
                    userAdapter.notifyDataSetChanged();
                    userList.setAdapter(userAdapter);
                }
                System.out.println(list.toString());
                // An entry is stored as name, newline, then the trimmed number, so the duplicate
                // check builds the same string; the match is exact and case-sensitive.
                if(list.contains(name+"\n"+strMobileNumber.trim()))
                {
                    Toast.makeText(SOS.this, "Duplicate data", Toast.LENGTH_SHORT).show();


                } else {
                    // At most 3 contacts are kept; the count comes from the database, not from the
                    // adapter.
                    if(useroperation.noOfRecord()< 3){
                        if (name != null && strMobileNumber != null) {
                            // Both the name and the typed number are required; the ISD prefix alone is no number.
                            if (!name.trim().equalsIgnoreCase("") && !edtNumber.getText().toString().trim().equalsIgnoreCase("")) {
                                // The ISD code must be non-empty, because the stored number is
                                // only complete with its prefix.
                                if(!etIsd.getText().toString().equalsIgnoreCase("") && !etIsd.getText().toString().equalsIgnoreCase(" ")) {
                                    // inserting name,mobile number in table of database
                                FavoriteAddressPojo contact = useroperation
                                        .Add_Contact(new FavoriteAddressPojo(name + "\n" + strMobileNumber.trim()));
                                // Add the returned row to the adapter so the list updates without
                                // a reload.
                                userAdapter.add(contact);
                                // Clear both fields after a save so the same entry is not added
                                // twice by a second tap.
                                edit.setText(null);
                                edtNumber.setText(null);
                            } else {
                                        Toast.makeText(getApplicationContext(), "Please enter ISD Code.", Toast.LENGTH_LONG).show();
                                        etIsd.setError("Please enter ISD Code.");
                                    }
                                }else {
                                    Toast.makeText(getApplicationContext(), "Please enter name & Mobile No", Toast.LENGTH_LONG).show();
                                    edit.setError("Please enter name");
                                    edtNumber.setError("Please enter Mobile No.");
                                }
                        }
                    }else {
                        Toast.makeText(SOS.this, "You can not add more then 3 contacts. Please remove then add", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        btn.setOnClickListener(listener);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one plain SMS without delivery or sent callbacks; any failure is only shown as a toast
     * and logged.
     */
    public void sendSMS(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNo, null, msg, null, null);
            Toast.makeText(getApplicationContext(), "Message Sent", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // The exception message can be null, in which case this line throws inside the
            // handler.
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
}
