/*
 * Fills an embedded Pesapal payment fragment with the details of the activity that hosts this
 * fragment, then starts the payment. onCreateView inflates the layout that declares the child
 * PesapalDroidFragment and reads the static LocalBooking.wichclass to pick one payFrom method.
 * Each payFrom method casts getActivity to a specific activity type, so wichclass must match the
 * real host. Every variant copies keys, live mode, amount, order reference and callback URL from
 * the host, and name, email and phone from the local user store. It then calls callPaisaPall and
 * sets the static isPesaPallCalled flag to 1.
 */
package com.daltavel.transpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kevinomyonga.pesapaldroid.PesapalDroidFragment;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;

/**
 * A {@link Fragment} hosting a {@link PesapalDroidFragment} declared in its xml view,
 * filled with the payment details of the calling activity.
 */
public class DemoPortalXmlFragment extends Fragment {
    /**
     * Static, so every instance shares it and it can be read without an instance. It is reset to 0
     * on each onCreateView and set to 1 after a payFrom method calls callPaisaPall, so 1 means the
     * latest view creation started a payment.
     */
    public static int isPesaPallCalled = 0;
    public DemoPortalXmlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The child PesapalDroidFragment is declared in this layout. It must be inflated before
        // any payFrom method looks it up by R.id.payment_fragment.
        View view = inflater.inflate(R.layout.fragment_xml, container, false);
        // The flag is reset before dispatch, so a payFrom that throws before callPaisaPall, for
        // example on a failed cast, leaves it at 0.
        isPesaPallCalled = 0;
        // Mapping of wichclass to host: 1 is LocalBooking, 0 is ResendPayment, 3 is
        // MyBookingRepay, 4 is Profile and 5 is WalletStatusActivity. Any other value, including
        // 2, falls to WalletActivity. For example, wichclass 3 casts the host to MyBookingRepay,
        // and the cast throws ClassCastException if the host is another activity.
        if(LocalBooking.wichclass==1){
        	payFromLocalBooking();
        }else if(LocalBooking.wichclass==0){
        	payFromResendPayment();
        }else if(LocalBooking.wichclass==3){
        	payFromMyBookingRepay();
        }else if(LocalBooking.wichclass==4){
    		payFromProfile();
    	}else if(LocalBooking.wichclass==5){
    		payFromWalletStatus();
    	}else{
    		payFromWallet();
    	}
        
        return view;
    }
    
    
    /**
     * Wallet recharge with WalletActivity as the host. The description is "Wallet Recharge", the
     * member id comes from getMemberid, and no booking, driver or vehicle fields are set.
     */
    private void payFromWallet() {
    	WalletActivity mActivity = (WalletActivity)getActivity();
          // The child is found through getChildFragmentManager because it is nested in this
          // fragment's layout, not added to the activity directly.
          PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                  .findFragmentById(R.id.payment_fragment);
          
          paymentFragment.setConsumerKey(mActivity.getCustomerKey());
          paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
          // getIsLive is compared as text. "0" in any case turns demo mode on and any other value
          // turns it off. The same string is also passed on unchanged through setIsLive.
          if(mActivity.getIsLive().equalsIgnoreCase("0")){
              paymentFragment.setDemoEnabled(true);
        	}else{
        	  paymentFragment.setDemoEnabled(false);
          }
          paymentFragment.setMobileEnabled(true);	
          
          
          UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
  		  LoginDetailModel userDetails = new LoginDetailModel();
  		  // The locally stored user supplies the first name, email and phone. The last name is
  		  // always sent as an empty string.
  		  userDetails = userDeatilsDb.getUserInfo();
          
  		 String amount = mActivity.getAmount();
          paymentFragment.setfName(userDetails.getUserName());
          paymentFragment.setlName("");
          paymentFragment.setEmail(userDetails.getUserEmailId());
          paymentFragment.setPhone(userDetails.getUserMobile());
          paymentFragment.setDesc("Wallet Recharge");
          paymentFragment.setAmount(amount);
          paymentFragment.setMemberId(mActivity.getMemberid());
          paymentFragment.setRefrence(mActivity.getOrderId());
          paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
          paymentFragment.setIsLive(mActivity.getIsLive());
          // callPaisaPall runs after every setter, so the payment starts with all fields already
          // set. The flag is raised only once that call returns.
          paymentFragment.callPaisaPall();
          isPesaPallCalled=1;
          
          }
    /**
     * Same wallet recharge flow as payFromWallet, with WalletStatusActivity as the host.
     */
    private void payFromWalletStatus() {
    	WalletStatusActivity mActivity = (WalletStatusActivity)getActivity();
          PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                  .findFragmentById(R.id.payment_fragment);
          paymentFragment.setConsumerKey(mActivity.getCustomerKey());
          paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
          // The live or demo choice follows the same "0" rule as payFromWallet, here read from
          // WalletStatusActivity.
          if(mActivity.getIsLive().equalsIgnoreCase("0")){
              paymentFragment.setDemoEnabled(true);
        	}else{
        	  paymentFragment.setDemoEnabled(false);
          }
          paymentFragment.setMobileEnabled(true);	
          
          
          UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
  		  LoginDetailModel userDetails = new LoginDetailModel();
  		  userDetails = userDeatilsDb.getUserInfo();
          
  		 // The amount string is passed through unchanged. Nothing here parses, checks or formats
  		 // it.
  		 String amount = mActivity.getAmount();
          paymentFragment.setfName(userDetails.getUserName());
          paymentFragment.setlName("");
          paymentFragment.setEmail(userDetails.getUserEmailId());
          paymentFragment.setPhone(userDetails.getUserMobile());
          paymentFragment.setDesc("Wallet Recharge");
          paymentFragment.setAmount(amount);
          paymentFragment.setMemberId(mActivity.getMemberid());
          paymentFragment.setRefrence(mActivity.getOrderId());
          paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
          paymentFragment.setIsLive(mActivity.getIsLive());
          paymentFragment.callPaisaPall();
          isPesaPallCalled=1;
          
          }
    /**
     * Same wallet recharge flow as payFromWallet, with Profile as the host.
     */
    private void payFromProfile() {
    	 // This runs only when wichclass is 4, and the direct cast needs Profile to be the host.
    	 Profile mActivity = (Profile)getActivity();
          PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                  .findFragmentById(R.id.payment_fragment);
          paymentFragment.setConsumerKey(mActivity.getCustomerKey());
          paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
          // Same demo-mode rule as the other variants, read from the Profile host.
          if(mActivity.getIsLive().equalsIgnoreCase("0")){
              paymentFragment.setDemoEnabled(true);
        	}else{
        	  paymentFragment.setDemoEnabled(false);
          }
          paymentFragment.setMobileEnabled(true);	
          
          
          UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
  		  LoginDetailModel userDetails = new LoginDetailModel();
  		  userDetails = userDeatilsDb.getUserInfo();
          
  		 String amount = mActivity.getAmount();
          paymentFragment.setfName(userDetails.getUserName());
          paymentFragment.setlName("");
          paymentFragment.setEmail(userDetails.getUserEmailId());
          paymentFragment.setPhone(userDetails.getUserMobile());
          paymentFragment.setDesc("Wallet Recharge");
          paymentFragment.setAmount(amount);
          paymentFragment.setMemberId(mActivity.getMemberid());
          paymentFragment.setRefrence(mActivity.getOrderId());
          paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
          paymentFragment.setIsLive(mActivity.getIsLive());
          paymentFragment.callPaisaPall();
          isPesaPallCalled=1;
          
          }
    /**
     * Cab booking payment from MyBookingRepay. Besides the payment fields it passes booking, PNR,
     * origin, driver and vehicle details. The member id comes from getIBEMemberID.
     */
    private void payFromMyBookingRepay() {
        // Reached when wichclass is 3.
        MyBookingRepay mActivity = (MyBookingRepay)getActivity();
        PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                .findFragmentById(R.id.payment_fragment);
        paymentFragment.setConsumerKey(mActivity.getCustomerKey());
        paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
        if(mActivity.getIsLive().equalsIgnoreCase("0")){
            paymentFragment.setDemoEnabled(true);
      	}else{
      	  paymentFragment.setDemoEnabled(false);
        }
        paymentFragment.setMobileEnabled(true);	
        
        
        UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
		LoginDetailModel userDetails = new LoginDetailModel();
		userDetails = userDeatilsDb.getUserInfo();
        
		 String amount = mActivity.getAmount();
		paymentFragment.setfName(userDetails.getUserName());
		paymentFragment.setlName("");
		paymentFragment.setEmail(userDetails.getUserEmailId());
		paymentFragment.setPhone(userDetails.getUserMobile());
		// The three booking variants use "Cab Booking" as the description, and the three wallet
		// variants use "Wallet Recharge".
		paymentFragment.setDesc("Cab Booking");
		paymentFragment.setAmount(amount);
		paymentFragment.setRefrence(mActivity.getOrderId());
		paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
		// Booking, PNR, origin, driver, vehicle and cash values are copied straight from the
		// host's getters. Nothing here checks them for null or empty.
		paymentFragment.setBookingID(mActivity.getBookingID());
		paymentFragment.setPnr(mActivity.getPnr());
		paymentFragment.setFrom(mActivity.getFrom());
		paymentFragment.setDriverImage(mActivity.getdriverImage());
		paymentFragment.setDriverMobileNo(mActivity.getdriverMobileNo());
		paymentFragment.setDriverName(mActivity.getdriverName());
		paymentFragment.setRbCash(mActivity.getrbCash());
		paymentFragment.setVichelNmae(mActivity.getvehicleName());
		paymentFragment.setVichelNo(mActivity.getvehicleNo());
		paymentFragment.setMemberId(mActivity.getIBEMemberID());
		paymentFragment.setIsLive(mActivity.getIsLive());
		paymentFragment.callPaisaPall();
		isPesaPallCalled=1;
		}
    /**
     * Same cab booking flow as payFromMyBookingRepay, with ResendPayment as the host.
     */
    private void payFromResendPayment() {
        // Reached when wichclass is 0, and the host must be a ResendPayment.
        ResendPayment mActivity = (ResendPayment)getActivity();
        PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                .findFragmentById(R.id.payment_fragment);
        paymentFragment.setConsumerKey(mActivity.getCustomerKey());
        paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
        if(mActivity.getIsLive().equalsIgnoreCase("0")){
            paymentFragment.setDemoEnabled(true);
      	}else{
      	  paymentFragment.setDemoEnabled(false);
        }
        paymentFragment.setMobileEnabled(true);	
        
        
        UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
		LoginDetailModel userDetails = new LoginDetailModel();
		userDetails = userDeatilsDb.getUserInfo();
        
		 String amount = mActivity.getAmount();
		paymentFragment.setfName(userDetails.getUserName());
		paymentFragment.setlName("");
		paymentFragment.setEmail(userDetails.getUserEmailId());
		paymentFragment.setPhone(userDetails.getUserMobile());
		paymentFragment.setDesc("Cab Booking");
		paymentFragment.setAmount(amount);
		paymentFragment.setRefrence(mActivity.getOrderId());
		paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
		// These extra booking fields are set only by the three booking variants. The wallet
		// variants leave them untouched on the payment fragment.
		paymentFragment.setBookingID(mActivity.getBookingID());
		paymentFragment.setPnr(mActivity.getPnr());
		paymentFragment.setFrom(mActivity.getFrom());
		paymentFragment.setDriverImage(mActivity.getdriverImage());
		paymentFragment.setDriverMobileNo(mActivity.getdriverMobileNo());
		paymentFragment.setDriverName(mActivity.getdriverName());
		paymentFragment.setRbCash(mActivity.getrbCash());
		paymentFragment.setVichelNmae(mActivity.getvehicleName());
		paymentFragment.setVichelNo(mActivity.getvehicleNo());
		paymentFragment.setMemberId(mActivity.getIBEMemberID());
		paymentFragment.setIsLive(mActivity.getIsLive());
		paymentFragment.callPaisaPall();
		isPesaPallCalled=1;
		}

	/**
	 * Same cab booking flow as payFromMyBookingRepay, with LocalBooking as the host. It is public,
	 * unlike the other variants.
	 */
	public void payFromLocalBooking() {
        // Reached from onCreateView when wichclass is 1. Any other caller needs the view already
        // inflated and a LocalBooking host, because both the child lookup and the cast depend on
        // them.
        LocalBooking mActivity = (LocalBooking)getActivity();
        PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                .findFragmentById(R.id.payment_fragment);
        paymentFragment.setConsumerKey(mActivity.getCustomerKey());
        paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
        // Same demo-mode rule, read from the LocalBooking host.
        if(mActivity.getIsLive().equalsIgnoreCase("0")){
            paymentFragment.setDemoEnabled(true);
      	}else{
      	  paymentFragment.setDemoEnabled(false);
        }
        paymentFragment.setMobileEnabled(true);	
        
        
        UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
		LoginDetailModel userDetails = new LoginDetailModel();
		userDetails = userDeatilsDb.getUserInfo();
        
		 String amount = mActivity.getAmount();
		paymentFragment.setfName(userDetails.getUserName());
		paymentFragment.setlName("");
		paymentFragment.setEmail(userDetails.getUserEmailId());
		paymentFragment.setPhone(userDetails.getUserMobile());
		paymentFragment.setDesc("Cab Booking");
		paymentFragment.setAmount(amount);
		paymentFragment.setRefrence(mActivity.getOrderId());
		paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
		paymentFragment.setBookingID(mActivity.getBookingID());
		paymentFragment.setPnr(mActivity.getPnr());
		paymentFragment.setFrom(mActivity.getFrom());
		paymentFragment.setDriverImage(mActivity.getdriverImage());
		paymentFragment.setDriverMobileNo(mActivity.getdriverMobileNo());
		paymentFragment.setDriverName(mActivity.getdriverName());
		paymentFragment.setRbCash(mActivity.getrbCash());
		paymentFragment.setVichelNmae(mActivity.getvehicleName());
		paymentFragment.setVichelNo(mActivity.getvehicleNo());
		paymentFragment.setMemberId(mActivity.getIBEMemberID());
		paymentFragment.setIsLive(mActivity.getIsLive());
		paymentFragment.callPaisaPall();
		// Set to 1 only when callPaisaPall returns without throwing.
		isPesaPallCalled=1;
		}

	
}
