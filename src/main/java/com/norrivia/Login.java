/*
 * Signs the user in with a Google account and then registers that account with the app's server.
 * Tapping the button opens Google's sign-in screen, and its result comes back through
 * onActivityResult. There a success fills the name, e-mail, photo and id fields and, if the device
 * is online, posts them together with the stored device id. A success answer stores a login flag
 * and profile values in preferences and moves on to city selection, while a failure answer shows
 * the server's message. A progress dialog that cannot be cancelled covers the request until the
 * answer or error arrives or the screen is destroyed.
 */
package com.norrivia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norrivia.Utils.DialogUtils;
import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * enableAutoManage ties the connection to this activity's lifecycle, and connection failures
     * arrive in onConnectionFailed because the activity passes itself as the listener.
     */
    GoogleApiClient mGoogleApiClient;
    private ProgressDialog pDialog;
    /**
     * Tags the sign-in launch; onActivityResult handles only results that carry this same code.
     */
    public final int RC_SIGN_IN = 234;
    /**
     * These four are filled by handleSignInResult before the request is queued and read later by
     * getBody; they start empty, so a missing photo is sent as "".
     */
    String name = "";
    String email = "";
    String profile_pic = "";
    String social_id = "";
    /**
     * Set from the server answer's "show_ads" value each time a response parses as JSON.
     */
    String show_ads = "";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalData.backPress(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // requestEmail is needed so the returned account includes the e-mail that is sent to the
        // server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);


        ImageButton signInButton = findViewById(R.id.sign_in_button);
        // The activity is its own click listener, and onClick dispatches by view id.
        signInButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
        }
    }


    private void signIn() {
        // The result of this intent comes back in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.e("asd", "handleSignInResult:" + result.isSuccess() + "\n" + result.toString());

        // On failure or cancellation nothing further happens: no message is shown and the dialog
        // is not shown.
        if (result.isSuccess()) {
            // Signed in successfully, register the account with the server.

            GoogleSignInAccount acct = result.getSignInAccount();

            name = acct.getDisplayName();
            email = acct.getEmail();

            // Without a photo, profile_pic keeps its earlier value, which is "" on the first
            // attempt.
            if (acct.getPhotoUrl() != null)
                profile_pic = acct.getPhotoUrl().toString();
            social_id = acct.getId();

            Log.e("data", acct.getEmail() + "\n" + acct.getPhotoUrl());

            // The connection is checked only after Google sign-in succeeds, so when offline the
            // account is chosen but nothing is registered.
            if (StaticDataHelper.isNetworkConnected(this))
                makeUrlsRequest("https://bookmark.example/bookmark/app/v1/users/login");
            else
                StaticDataHelper.showtoast(this, "No Internet Connection");

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("onConnectionFailed", "" + connectionResult.getErrorMessage());
    }

    private void makeUrlsRequest(String urlJsonObj) {
        showpDialog();
        Logger1.e("url", urlJsonObj);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlJsonObj,
                new Response.Listener<String>() {
                    JSONObject data;

                    @Override
                    public void onResponse(String response) {
                        Logger1.e("url", urlJsonObj);
                        Logger1.e("response", response);

                        try {
                            // Text that is not JSON throws and jumps to the catch; the dialog is
                            // still hidden after it.
                            data = new JSONObject(response);
                            if (data != null) {
                                // show_ads is read before the status check, so it is also set when
                                // the login fails.
                                show_ads = data.optString("show_ads");
                            }

                            if (data.optBoolean("status")) {
                                // A true status without a "data" key does nothing here: there is
                                // no toast and the screen stays open.
                                if (data.has("data")) {

                                    // The stored profile comes from the server's "data" object,
                                    // not from the Google account; optString writes "" for any
                                    // missing key.
                                    StaticDataHelper.setBooleanInPreferences(Login.this, StaticDataHelper.IS_USER_LOGIN, true);
                                    StaticDataHelper.setStringInPreferences(Login.this, StaticDataHelper.UserId, data.optJSONObject("data").optString("id"));
                                    StaticDataHelper.setStringInPreferences(Login.this, StaticDataHelper.NAME, data.optJSONObject("data").optString("name"));
                                    StaticDataHelper.setStringInPreferences(Login.this, StaticDataHelper.EMAIL, data.optJSONObject("data").optString("email"));
                                    StaticDataHelper.setStringInPreferences(Login.this, StaticDataHelper.PROFILE_PIC, data.optJSONObject("data").optString("profile_pic"));

                                    // Opens city selection, and finish removes Login from the back
                                    // stack.
                                    GlobalData.startActivity(Login.this, new Intent(Login.this, Select_City.class));

                                    finish();


                                }
                            } else
                                StaticDataHelper.showtoast(Login.this, "" + data.optString("message"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hidepDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Hiding the dialog first means it also closes on errors that have no network
                // response.
                hidepDialog();
                // No network response when the request fails before the server answers
                if (error.networkResponse != null) {
                    Logger1.e("onErrorResponse", "Error: " + error.toString() + "\n" + error.networkResponse.statusCode);

                    DialogUtils.HandleStatusCode(Login.this, error.networkResponse.statusCode);
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Runs when Volley sends the request, so it reads the fields as handleSignInResult
                // left them.
                JSONObject mainobj = new JSONObject();
                JSONObject subobject = new JSONObject();
                try {


                    subobject.put("name", "" + name);
                    subobject.put("email", "" + email);
                    subobject.put("profile_pic", "" + profile_pic);
                    subobject.put("social_id", "" + social_id);
                    // The value sent as "fcm_id" is read from the DEVICE_ID preference; if that
                    // call returns null, the concatenation sends the text "null".
                    subobject.put("fcm_id", "" + StaticDataHelper.getStringFromPreferences(Login.this, StaticDataHelper.DEVICE_ID));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    mainobj.put("data", subobject);
                    mainobj.put("version", "" + StaticDataHelper.getVersionCode(Login.this));
                    mainobj.put("os_type", "" + StaticDataHelper.OS_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String str = "" + mainobj;

                Logger1.e("sam str", str);

                return str.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // At most two attempts, with Volley's default timeout and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        MyUIApplication.getInstance().addToRequestQueue(stringRequest);
    }


    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a turn leaks no window and a late answer finds it closed.
        hidepDialog();
        super.onDestroy();
    }


}
