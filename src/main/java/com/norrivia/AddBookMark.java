/*
 * Lets the signed-in user enter a title and a web address and save them as a bookmark on the
 * server. One pattern checks the address while the user types and again when they save. A JSON
 * POST is queued only when both fields pass and the device reports a connection. The request body
 * is built at send time from the two fields and from stored user and city values. A success answer
 * opens the bookmark list and closes this screen, and a progress dialog that cannot be cancelled
 * covers the request until an answer or error arrives or the screen is destroyed.
 */
package com.norrivia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.norrivia.Utils.DialogUtils;
import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookMark extends AppCompatActivity {


    /**
     * These fields are read by validate and read again inside getBody when Volley builds the body,
     * so the values sent are whatever the fields hold at that moment.
     */
    EditText edt_title, edt_url;
    Button btn_save;
    /**
     * Created once in onCreate with cancelling turned off, so the user can't dismiss it while a
     * request is in flight; showpDialog and hidepDialog check isShowing, so calling them again
     * does nothing.
     */
    private ProgressDialog pDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalData.backPress(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addbookmark);

        // The up arrow this enables is delivered to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Bookmark");

        AdView adView = findViewById(R.id.adView);
        AdMob_Ads.load_Banner_Ad(adView);
        AdMob_Ads.load_Rewarded_Ad(this,getResources().getString(R.string.rewarded_id2));


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        edt_title = findViewById(R.id.edt_title);
        edt_url = findViewById(R.id.edt_url);
        btn_save = findViewById(R.id.button2);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });

        // Only afterTextChanged does any work; the other two callbacks must exist because
        // TextWatcher declares them.
        edt_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field fails the pattern, which needs at least one character on each
                // side of a dot, so clearing the box marks it invalid at once.
                if (!isValidURL(edt_url.getText().toString())) {
                    edt_url.setError("Invalid Url");
                }
            }
        });


    }


    /**
     * Returns false when the pattern does not match, and stays false if compiling the pattern
     * throws PatternSyntaxException, since the empty catch leaves the starting value.
     */
    public boolean isValidURL(String url) {
        boolean foundMatch = false;
        try {
            String regex = "\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]";

            // CASE_INSENSITIVE lets the A-Z ranges accept lowercase letters too, so "Example.COM"
            // and "example.com" are treated alike.
            Pattern r = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher regexMatcher = r.matcher(url);

            foundMatch = regexMatcher.matches();
        } catch (PatternSyntaxException ex) {

        }
        return foundMatch;
    }

    /**
     * validate shows its own message and runs first, so the network is checked only for valid
     * input, and nothing is sent unless both checks pass.
     */
    public void onSave() {
        if (validate()) {
            if (StaticDataHelper.isNetworkConnected(this))
                makeAddRequest("http://bookmark.example/bookmark/app/v1/users/saveuserurl");
            else
                StaticDataHelper.showtoast(this, "No Internet Connection");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, but returning true marks every menu item as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so one message shows at a time:
     * empty title, then empty address, then the pattern. An empty address therefore gets the
     * "Enter Url" toast rather than the inline error.
     */
    public boolean validate() {
        boolean valid = false;


        // Length counts spaces, so a title of a single space passes this check.
        if (edt_title.getText().toString().length() == 0) {
            StaticDataHelper.showtoast(this, "Enter Title");
            edt_title.requestFocus();
        } else if (edt_url.getText().toString().length() == 0) {
            StaticDataHelper.showtoast(this, "Enter Url");
            edt_url.requestFocus();
        } else if (!isValidURL(edt_url.getText().toString())) {
            edt_url.setError("Invalid Url");
            edt_url.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }


    private void makeAddRequest(String urlJsonObj) {
        // The dialog is shown before queueing; the listeners below are the only places that
        // dismiss it, apart from onDestroy.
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
                            // A body that is not JSON throws here and skips both toasts; the
                            // dialog is still hidden because the dismissal sits after the try.
                            data = new JSONObject(response);
                            // A missing "status" counts as failure; optString yields "" when
                            // "message" is absent, so the toast can be blank.
                            if (data.optBoolean("status")) {
                                StaticDataHelper.showtoast(AddBookMark.this, "" + data.optString("message"));
                                // The list screen is opened with "isads" set to true, and finish
                                // removes this form from the back stack, so Back does not return
                                // to it.
                                GlobalData.startActivity(AddBookMark.this, new Intent(AddBookMark.this, MyBookmarks.class).putExtra("isads",true));
                                finish();

                            } else
                                StaticDataHelper.showtoast(AddBookMark.this, "" + data.optString("message"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hidepDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The dialog is hidden before the status check, so it also closes on timeouts and
                // connection failures, which carry no status code.
                hidepDialog();
                // No network response when the request fails before the server answers
                if (error.networkResponse != null) {
                    Logger1.e("onErrorResponse", "Error: " + error.toString() + "\n" + error.networkResponse.statusCode);

                    DialogUtils.HandleStatusCode(AddBookMark.this, error.networkResponse.statusCode);
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The "" + prefix below turns a null preference value into the text "null" rather
                // than leaving the key out.
                String userid = StaticDataHelper.getStringFromPreferences(AddBookMark.this, StaticDataHelper.UserId);

                JSONObject mainobj = new JSONObject();
                JSONObject subobject = new JSONObject();
                try {


                    subobject.put("user_id", "" + userid);
                    // The value sent under "country_id" is read from the stored CITY_ID
                    // preference.
                    subobject.put("country_id", "" + StaticDataHelper.getStringFromPreferences(AddBookMark.this, StaticDataHelper.CITY_ID));
                    subobject.put("title", "" + edt_title.getText().toString());
                    if (edt_url.getText().toString().startsWith("www.") || edt_url.getText().toString().matches("(?i)(https?|ftp|file)://.*")) {
                        subobject.put("url", "" + edt_url.getText().toString());

                    } else {
//                        If url starts with neither www. nor a scheme then add www.
                        subobject.put("url", "www." + edt_url.getText().toString());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The envelope holds the form under "data" plus the version code and OS type,
                    // the same shape the login request uses.
                    mainobj.put("data", subobject);
                    mainobj.put("version", "" + StaticDataHelper.getVersionCode(AddBookMark.this));
                    mainobj.put("os_type", "" + StaticDataHelper.OS_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                String str = "" + mainobj;
                Logger1.e("sam str", str);
                // getBytes() uses the platform default charset, which is UTF-8 on Android and
                // matches the content type declared below.
                return str.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // One retry allows at most two attempts, with Volley's default timeout and backoff
        // multiplier.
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
