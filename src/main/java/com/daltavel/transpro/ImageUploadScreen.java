/*
 * Refreshes the vehicle-group images kept in the local database, then opens UserDashboard.
 * onCreate picks a path from the stored images and UserDashboard.update_flag: refetch every group,
 * refetch one group, or go straight to the dashboard. VehicleGroupImagesAsyTask posts the request
 * built by vehicleGroupImagesJson and hands the Cargo array to getBitmap. getBitmap's worker
 * thread downloads two images per group, saves them Base64-encoded and opens the dashboard after
 * the last entry. no_image_flag is public static state that records whether the fetch produced
 * images.
 */
package com.daltavel.transpro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.service.NewServiceInvoker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadScreen extends AppCompatActivity {
    /**
     * Made visible by onPreExecute. Nothing in this class hides it again.
     */
    private static ProgressBar progressBar;
    /**
     * Base64 text of the normal and selected image of the group being processed. The worker thread
     * overwrites both for each group.
     */
    String encoded, selectedEncoded;
    Bitmap myBitmap, myBitmap1;
    ArrayList<ImageUploadModel> imageListresponce = new ArrayList<ImageUploadModel>();
    /**
     * Set to 1 when no image list arrives or when a group's Status is not "1", and set back to 0
     * for each group whose Status is "1". It is public static, so other classes can read the
     * outcome.
     */
    public static int no_image_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload_screen);
        getSupportActionBar().hide();
        UserLocalDAO userLocalDAO = new UserLocalDAO(ImageUploadScreen.this);
        imageListresponce = userLocalDAO.getAllImageUploadInfo();
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        if (imageListresponce != null && imageListresponce.size() != 0) {
            // Flag "2" deletes the stored images and then fetches every group, because
            // vehicleGroupImagesJson adds a group id only for flag "1".
            if (UserDashboard.update_flag.equalsIgnoreCase("2")) {
                userLocalDAO.deleteImage();
                try {
                    new VehicleGroupImagesAsyTask().execute(getString(R.string.domainURL));
                } catch (Exception e) {
                    Log.d("Error", e.getMessage());
                }
            } else if (UserDashboard.update_flag.equalsIgnoreCase("1")) {
                // Flag "1" keeps the stored images and requests only the group in
                // UserDashboard.vehicle_Id.
                new VehicleGroupImagesAsyTask().execute(getString(R.string.domainURL));
            } else {
                // Refetches once if any stored image has no update date; the download then opens
                // the dashboard. Otherwise the dashboard opens right away.
                for (int i = 0; i < imageListresponce.size(); i++) {
                    if (imageListresponce.get(i).getUpdateDate() == null) {
                        new VehicleGroupImagesAsyTask().execute(getString(R.string.domainURL));
                        return;
                    }
                }
                Intent in = new Intent(ImageUploadScreen.this, UserDashboard.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                overridePendingTransition(-10, -10);
                finish();
            }
        } else {
            imageListresponce = userLocalDAO.getAllImageUploadInfo();

            // No images are stored, so a running BackgroundImagesService is stopped before this
            // screen fetches the full set itself.
            if (isMyServiceRunning(BackgroundImagesService.class)) {
                stopService(new Intent(ImageUploadScreen.this, BackgroundImagesService.class));
            }
            try {
                new VehicleGroupImagesAsyTask().execute(getString(R.string.domainURL));
            } catch (Exception e) {
                Log.d("Error", e.getMessage());
            }
        }
    }

    /**
     * Returns JSON holding DomainName, plus VehicleGroupId when update_flag is "1". Returns null
     * if JSONObject.put throws.
     */
    public static String vehicleGroupImagesJson(String domainName) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("DomainName", domainName);
            if(UserDashboard.update_flag.equalsIgnoreCase("1")){
                requestJson.put("VehicleGroupId", UserDashboard.vehicle_Id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return requestJson.toString();
    }

    private class VehicleGroupImagesAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String responseJSON = null;
            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GetAppsVehicleGroupImages";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // params[0] is the domain URL passed in by onCreate. A thrown error leaves the
                // result null, and onPostExecute treats that like a blank reply.
                responseJSON = serviceInvoker.performPostCall(requestUrl, vehicleGroupImagesJson(params[0].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJSON;
        }

        @Override
        protected void onPostExecute(String responseJSON) {

            try {
                if (responseJSON != null && !responseJSON.trim().equalsIgnoreCase("")) {
                    JSONObject jsonObj = new JSONObject(responseJSON);
                    JSONArray cargoJsonArr = new JSONArray(jsonObj.getString("Cargo"));
                    // Returns at once, because getBitmap opens the dashboard itself from its
                    // thread. Falling through would start the dashboard a second time.
                    getBitmap(cargoJsonArr);
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No image list (no connection, or a reply that is not one): the dashboard opens
            // without new images, and takes the fetch as having found none.
            no_image_flag = 1;
            startActivity(new Intent(ImageUploadScreen.this, UserDashboard.class));
            finish();
        }
    }

    /**
     * Runs on a new thread because it does blocking HTTP downloads. It opens the dashboard only
     * when it reaches the last array element, also when some group failed. An empty array leaves
     * this screen open with the progress bar showing.
     */
    private void getBitmap(final JSONArray jsonArray) {

        // Downloads both images of each vehicle group, stores them Base64-encoded, then opens the dashboard
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // getString throws if "Status" is missing, so the null check never
                                // catches a missing field. The catch below skips only this group.
                                if (jsonArray.getJSONObject(i).getString("Status") != null) {
                                    if (jsonArray.getJSONObject(i).getString("Status").equalsIgnoreCase("1")) {
                                        // Each group whose Status is "1" sets the flag to 0, and
                                        // any other status sets it to 1. The last group whose
                                        // Status could be read therefore decides the final value:
                                        // statuses "1","0" leave 1, and "0","1" leave 0.
                                        no_image_flag = 0;
                                        String groupVehicleId = jsonArray.getJSONObject(i).getString("GroupVehicleId");
                                        String groupVehicleName = jsonArray.getJSONObject(i).getString("GroupVehicleName");
                                        String orgid = jsonArray.getJSONObject(i).getString("OrgId");
                                        String sortOrder = jsonArray.getJSONObject(i).getString("SortOrder");
                                        String isUpdate = jsonArray.getJSONObject(i).getString("IsUpdate");
                                        String updateDate = jsonArray.getJSONObject(i).getString("UpdateDate");
                                        // AppsImages holds the normal image. SelectedAppsImages,
                                        // fetched below, holds the selected-state image and is
                                        // downloaded and encoded the same way.
                                        HttpURLConnection conn = (HttpURLConnection) new URL(jsonArray.getJSONObject(i).getString("AppsImages")).openConnection();
                                        conn.setDoInput(true);
                                        conn.connect();
                                        InputStream is = conn.getInputStream();
                                        // decodeStream returns null for data that is not an image.
                                        // compress then throws, and this group is skipped.
                                        myBitmap = BitmapFactory.decodeStream(is);

                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality argument of 100 is
                                        // ignored. Base64.DEFAULT also breaks the encoded text
                                        // into lines.
                                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        byte[] b = baos.toByteArray();
                                        encoded = Base64.encodeToString(b, Base64.DEFAULT);

                                        HttpURLConnection conn1 = (HttpURLConnection) new URL(jsonArray.getJSONObject(i).getString("SelectedAppsImages")).openConnection();
                                        conn1.setDoInput(true);
                                        conn1.connect();
                                        InputStream is1 = conn1.getInputStream();
                                        myBitmap1 = BitmapFactory.decodeStream(is1);

                                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                                        myBitmap1.compress(Bitmap.CompressFormat.PNG, 100, baos1);
                                        byte[] b1 = baos1.toByteArray();
                                        selectedEncoded = Base64.encodeToString(b1, Base64.DEFAULT);

                                        // Reached only after both downloads and encodings succeed.
                                        // A failure above throws into the catch, and this group is
                                        // not saved. OrgId is read but not stored.
                                        UserLocalDAO userDeatilsDb = new UserLocalDAO(getApplicationContext());
                                        userDeatilsDb.saveImageUploadDetails(groupVehicleId, groupVehicleName, sortOrder, isUpdate, encoded, selectedEncoded, updateDate);

                                    } else {
                                        no_image_flag = 1;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (i == jsonArray.length() - 1) {
                                Intent in = new Intent(ImageUploadScreen.this, UserDashboard.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(in);
                                overridePendingTransition(-10, -10);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        thread.start();

    }

    /**
     * Compares the fully qualified name of the given class with each running service's class name,
     * and returns true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
