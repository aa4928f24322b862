/*
 * Gets a device location fix through Google Play services' fused location provider and
 * reverse-geocodes it into an address line for a caller. Callers pass a LocationResult to
 * initialize, which stores it and connects the client built in the constructor. onConnected then
 * asks for high-accuracy updates. The first update is reported, looked up with Geocoder and
 * followed by a disconnect. Connection failure or suspension goes to the same callback, so
 * initialize must run before any connection happens.
 */
package com.daltavel.transpro.widgets;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyLocation implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private Location bestLocaton=null;

    public Context mContext;

    public MyLocation( Context ctx) {
        this.mContext = ctx;

        mGoogleApiClient= new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }

    public void start()
    {
        if (mGoogleApiClient !=null)
            mGoogleApiClient.connect();
    }

    public void stop()
    {
        if (mGoogleApiClient !=null)
            mGoogleApiClient.disconnect();
    }



    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Reports the failure and then the general unavailability, in that order. locationResult
        // must already be set by initialize, or this throws NullPointerException.
        locationResult.locationFailed(result);
        locationResult.locationNotAvailable();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds, here 2 seconds; the smallest displacement below is in
        // metres.
        mLocationRequest.setInterval(2000);
        mLocationRequest.setSmallestDisplacement(50);


        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Same order as failure: the cause code first, then unavailability.
        locationResult.locationSuspended(i);
        locationResult.locationNotAvailable();
    }

    @Override
    public void onLocationChanged(Location location) {

        bestLocaton = location;
        locationResult.gotLocation(location);
        locationResult.gotLocation(bestLocaton);

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        Double lat = location.getLatitude();
        Double lng = location.getLongitude();
        List<Address> addresses = null;

        try {
            // Asks for at most one address. Address line 1, the second line, is sent, or "" when
            // it is null or no address was found.
            addresses = geocoder.getFromLocation(lat, lng, 1);


            Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
            String area = address == null ? null : address.getAddressLine(1);
            if (area != null)
                locationResult.gotLocationAddress(bestLocaton, area);
            else
                locationResult.gotLocationAddress(bestLocaton, "");


        } catch (IOException e) {
            // A failed lookup reports no address at all, yet the disconnect below still runs.
            e.printStackTrace();
        }

        // Disconnecting after the first update ends the stream, so each initialize call yields at
        // most one fix.
        stop();
    }

    public boolean initialize(LocationResult _locationResult) {

        locationResult = _locationResult;
        start();

        // Returns false in every case; the outcome arrives only through the callback.
        return false;
    }

    private LocationResult locationResult;

    public interface LocationResult {
        public void gotLocation(Location location);
        public  void gotLocationAddress(Location location, String address);
        public void locationFailed(ConnectionResult connectionResult);
        public void locationNotAvailable();
        public void locationSuspended(int cause);
    }

}
