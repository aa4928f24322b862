/*
 * Lists the favorite addresses stored in a local database and lets the user add the text typed
 * into an input box, which an "address" extra can prefill. The database helper is created with the
 * activity as its context when the fields are initialized, and onCreate loads the list from it.
 * The Add button rereads the stored entries and refuses text whose trimmed form matches a stored
 * name. Otherwise it stores the text and appends the saved record to the adapter, so the list
 * shows it without another reload.
 */
package com.daltavel.transpro;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavel.transpro.adapter.FavoriteAddressCustomAdapter;
import com.daltavel.transpro.db.FavoriteAddressDataBase;
import com.daltavel.transpro.pojo.FavoriteAddressPojo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAddress extends Drawer {
	
	ListView userList;
	FavoriteAddressCustomAdapter userAdapter;
	FavoriteAddressDataBase useroperation = new FavoriteAddressDataBase(this);
	
	private ActionBar mActionBar;
	ArrayList<FavoriteAddressPojo> userArray = new ArrayList<FavoriteAddressPojo>();
	ListView Contact_listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteaddress);
		
		mActionBar = getSupportActionBar();
	
	
		mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    LayoutInflater mInflater = LayoutInflater.from(this);
	    View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);  
	
	    TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
	    mTitleTextView.setText("Favorite Address");  
	    
	    
	    View mImageViewback=mCustomView.findViewById(R.id.back);
	     
	      // The arrow starts the dashboard without finishing, so this screen stays on the back
	      // stack.
	      mImageViewback.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Intent in = new Intent(FavoriteAddress.this,
							UserDashboard.class);
					startActivity(in);
				  
			  }
		   });
	      View mImageViewdelete=mCustomView.findViewById(R.id.imageButton);
	      
	      mImageViewdelete.setOnClickListener(new View.OnClickListener() {
			  
			public void onClick(View v) {
			}
		});
		    
	    mActionBar.setCustomView(mCustomView);  
	    
	    mActionBar.setDisplayShowCustomEnabled(true);
		
		final Button btn = (Button) findViewById(R.id.btnAdd);
		
		// The list's first contents come from the database when the screen is created.
		userArray = (ArrayList<FavoriteAddressPojo>) useroperation.Get_Contacts();
				userList = (ListView)findViewById(R.id.listview);
		userAdapter = new FavoriteAddressCustomAdapter(this, R.layout.favorite_address_row,userArray);
		userAdapter.notifyDataSetChanged();
		userList.setAdapter(userAdapter);
	
	  
	final EditText edit = (EditText) findViewById(R.id.txtItem);
		// When an "address" extra is present, its value is logged and placed in the input box.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null) 
		{
		    String data = extras.getString("address");
		    System.out.println("data "+data);
		
		    edit.setText(data);
		}
		
	
	  // Each tap rereads all stored entries, so the duplicate check also sees addresses added
	  // earlier on this screen.
	  View.OnClickListener listener = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  userList = (ListView)findViewById(R.id.listview);
			  String locationData = edit.getText().toString();   
			  userArray = (ArrayList<FavoriteAddressPojo>) useroperation.Get_Contacts();
			  List<String> list = new ArrayList<String>();
			  // Every pass rebuilds and reattaches the adapter over the freshly read userArray, so
			  // with N entries the last of N adapters is the one left in the list.
			  for(int i=0;i<userArray.size();i++){
				  FavoriteAddressPojo fvAddress =userArray.get(i);
				  String fvData = fvAddress.getName();
				  list.add(fvData);
				  
				  userAdapter = new FavoriteAddressCustomAdapter(FavoriteAddress.this, R.layout.favorite_address_row,userArray);
					userAdapter.notifyDataSetChanged();
					userList.setAdapter(userAdapter);
				  
			  }
			  System.out.println(list.toString()); 
			  
			  
				// The typed text is trimmed for the duplicate check and is stored trimmed.
				// If the list is empty, the adapter is not rebuilt and the one from onCreate is
				// used.
				if(!list.contains(locationData.trim())){
					FavoriteAddressPojo address=useroperation.Add_Contact(new FavoriteAddressPojo(locationData.trim()));
					// Adding the record returned by Add_Contact to the adapter shows it at once,
					// without rereading the database.
					userAdapter.add(address);
				}else{
				    Toast.makeText(FavoriteAddress.this, "Duplicate data", Toast.LENGTH_SHORT).show();	
				}	
		  }
	  };
	  
	  btn.setOnClickListener(listener);
	  userAdapter.notifyDataSetChanged();
	
 }
}
