/*
 * On creation, if the device has a network, it POSTs a JSON body carrying the stored user and city
 * ids to the bookmark list endpoint; otherwise it only shows a toast. A reply with status true is
 * parsed by Gson into Bookmark objects that replace list and feed an ArrayAdapter. A tap resolves
 * its position against that same list. A progress dialog covers the wait and is hidden on every
 * outcome, including when the screen is destroyed first.
 */
package com.norrivia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norrivia.Models.Bookmark;
import com.norrivia.Utils.DialogUtils;
import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's bookmarks for the chosen city. A tap opens the bookmark in the browser. Opened
 * with isads after a save, it asks for an interstitial ad.
 */
public class MyBookmarks extends AppCompatActivity {

    ListView listView;
    /**
     * Replaced whole on each successful reply with a fixed-size Arrays.asList view. Until then it
     * is empty and no adapter is set, so there is nothing to tap.
     */
    List<Bookmark> list = new ArrayList<>();
    private ProgressDialog pDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalData.backPress(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybookmarks);
        getSupportActionBar().setTitle("My Bookmarks");

        if (getIntent().getBooleanExtra("isads", false))
            AdMob_Ads.load_Interstial_Ad(this, getResources().getString(R.string.interstitial_id));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        listView = findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes list directly, which matches the rows because the
                // adapter was built from this very list.
                String url = list.get(position).getUrl();
                // Saved urls start with "www.", which the browser needs a scheme in front of.
                if (!url.contains("://"))
                    url = "http://" + url;
                GlobalData.startActivity(MyBookmarks.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // Without a connection no request is made and the list stays empty.
        if (StaticDataHelper.isNetworkConnected(this))
            makeListRequest("http://bookmark.example/bookmark/app/v1/users/getuserurl");
        else
            StaticDataHelper.showtoast(this, "No Internet Connection");
    }

    private void makeListRequest(final String urlJsonObj) {
        showpDialog();
        Logger1.e("url", urlJsonObj);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlJsonObj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger1.e("response", response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // optBoolean reads a missing or non-boolean status as false, so such a
                            // reply takes the message branch.
                            if (data.optBoolean("status")) {
                                // Gson maps each element of the data array to a Bookmark by its
                                // title and url keys.
                                list = Arrays.asList(new Gson().fromJson(data.optJSONArray("data").toString(), Bookmark[].class));
                                // simple_list_item_1 shows each item's toString, giving a title
                                // line above a url line.
                                listView.setAdapter(new ArrayAdapter<>(MyBookmarks.this, android.R.layout.simple_list_item_1, list));
                            } else
                                StaticDataHelper.showtoast(MyBookmarks.this, "" + data.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so the dialog is hidden even when the reply cannot
                        // be parsed.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hidepDialog();
                // No network response when the request fails before the server answers
                if (error.networkResponse != null) {
                    Logger1.e("onErrorResponse", "Error: " + error.toString() + "\n" + error.networkResponse.statusCode);
                    DialogUtils.HandleStatusCode(MyBookmarks.this, error.networkResponse.statusCode);
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body takes the form
                // {"data":{"user_id":..,"country_id":..},"version":..,"os_type":"android"}, with
                // every value sent as a string.
                JSONObject mainobj = new JSONObject();
                JSONObject subobject = new JSONObject();
                try {
                    subobject.put("user_id", "" + StaticDataHelper.getStringFromPreferences(MyBookmarks.this, StaticDataHelper.UserId));
                    subobject.put("country_id", "" + StaticDataHelper.getStringFromPreferences(MyBookmarks.this, StaticDataHelper.CITY_ID));
                    mainobj.put("data", subobject);
                    mainobj.put("version", "" + StaticDataHelper.getVersionCode(MyBookmarks.this));
                    mainobj.put("os_type", "" + StaticDataHelper.OS_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String str = "" + mainobj;
                Logger1.e("sam str", str);
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the declared content type.
                return str.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Keeps the default timeout and backoff but allows one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sent through the single queue held by the application object.
        MyUIApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void showpDialog() {
        // Both guards make showing and hiding idempotent, so hidepDialog may run from a callback
        // and from onDestroy in either order.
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
