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
     * Set to 0 each time the view is created, and to 1 once a payment call has been started. It is
     * static, so every instance shares it.
     */
    public static int isPesaPallCalled = 0;
    public DemoPortalXmlFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The child PesapalDroidFragment is declared in this layout. It must be inflated before
        // any newInstance method looks it up by R.id.payment_fragment.
        View view = inflater.inflate(R.layout.fragment_xml, container, false);
        isPesaPallCalled = 0;
        // LocalBooking.wichclass selects the host activity: 1 LocalBooking, 0 ResendPayment, 3
        // MyBookingRepay, 4 Profile, 5 WalletStatusActivity, any other value WalletActivity. Each
        // branch casts getActivity() to that type, so a mismatch throws ClassCastException.
        if(LocalBooking.wichclass==1){
        	newInstance();
        }else if(LocalBooking.wichclass==0){
        	newInstance1();
        }else if(LocalBooking.wichclass==3){
        	newInstance2();
        }else if(LocalBooking.wichclass==4){
    		newInstance3();
    	}else if(LocalBooking.wichclass==5){
    		newInstance4();
    	}else{
    		newInstance5();
    	}
        
        return view;
    }
    
    
    /**
     * Wallet recharge paid from WalletActivity. Unlike the booking variants, it sets no booking,
     * driver or vehicle details, and the member id comes from getMemberid.
     */
    private void newInstance5() {
    	WalletActivity mActivity = (WalletActivity)getActivity();
          PesapalDroidFragment paymentFragment = (PesapalDroidFragment) getChildFragmentManager()
                  .findFragmentById(R.id.payment_fragment);
          
          paymentFragment.setConsumerKey(mActivity.getCustomerKey());
          paymentFragment.setConsumerSecret(mActivity.getCustomerSecrate());
          // getIsLive() "0" (case-insensitive) turns on demo mode. Any other value counts as live.
          // A null value throws here.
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
          // The whole stored user name goes in as the first name, and the last name is left empty.
          paymentFragment.setlName("");
          paymentFragment.setEmail(userDetails.getUserEmailId());
          paymentFragment.setPhone(userDetails.getUserMobile());
          paymentFragment.setDesc("Wallet Recharge");
          paymentFragment.setAmount(amount);
          paymentFragment.setMemberId(mActivity.getMemberid());
          paymentFragment.setRefrence(mActivity.getOrderId());
          paymentFragment.setCallBackURL(mActivity.getCallBackUrl());
          paymentFragment.setIsLive(mActivity.getIsLive());
          // callPaisaPall is called only after every field is set, so any new field has to be set
          // above this line.
          paymentFragment.callPaisaPall();
          isPesaPallCalled=1;
          
          }
    /**
     * Same wallet recharge flow as newInstance5, with WalletStatusActivity as the host.
     */
    private void newInstance4() {
    	WalletStatusActivity mActivity = (WalletStatusActivity)getActivity();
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
     * Same wallet recharge flow as newInstance5, with Profile as the host.
     */
    private void newInstance3() {
    	 Profile mActivity = (Profile)getActivity();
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
    private void newInstance2() {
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
		isPesaPallCalled=1;
		}
    /**
     * Same cab booking flow as newInstance2, with ResendPayment as the host.
     */
    private void newInstance1() {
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
	 * Same cab booking flow as newInstance2, with LocalBooking as the host. It is public, unlike
	 * the other variants.
	 */
	public void newInstance() {
        LocalBooking mActivity = (LocalBooking)getActivity();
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

	
}
