/*
 * Lets the user pick a city from a server list, stores the choice and moves on to Home. onCreate
 * installs an empty CountryAdapter, then, if the device is online, makeCityListRequest fetches the
 * list; the response replaces list and swaps in a new adapter. The search box filters whichever
 * adapter is current at each keystroke. A tap reads the item from that adapter, writes it to
 * preferences and finishes the screen. The CITY flag saved here is what SplashActivity later
 * checks to skip this screen, while CustomAdapter is a separate ArrayAdapter for spinner-style
 * rows built from the same Country model.
 */
package com.norrivia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norrivia.Adapters.DividerItemDecoration;
import com.norrivia.Adapters.CountryAdapter;
import com.norrivia.Adapters.RecyclerTouchListener;
import com.norrivia.Models.Country;
import com.norrivia.Utils.DialogUtils;
import com.norrivia.Utils.GlobalData;
import com.norrivia.Utils.Logger1;
import com.norrivia.Utils.StaticDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Select_City extends AppCompatActivity {
    Gson gson;
    AdView adView;
    CustomAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Cities shown; replaced wholesale by the fixed-size list that Arrays.asList returns when a
     * response arrives.
     */
    public List<Country> list = new ArrayList<>();
    /**
     * Current list adapter; it is rebuilt after each response, so the tap and search handlers read
     * this field rather than keeping their own copy.
     */
    private CountryAdapter mAdapter;
    RecyclerView recylerview;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, which has already begun finishing this screen.
        GlobalData.backPress(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the catch keeps
            // that from ending onCreate.
            getSupportActionBar().setTitle("Choose Your City");
        } catch (Exception e) {
            e.printStackTrace();
        }
        list = new ArrayList<>();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        gson = new GsonBuilder().create();
        recylerview = findViewById(R.id.recylerview);
        // An empty adapter is set up front so the list has an adapter before the request answers.
        mAdapter = new CountryAdapter(list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recylerview.setLayoutManager(mLayoutManager);
        recylerview.setItemAnimator(new DefaultItemAnimator());
        recylerview.setAdapter(mAdapter);
        recylerview.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recylerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Country country = mAdapter.getItem(position);
                Toast.makeText(getApplicationContext(), country.getCountry_name() + " is selected!", Toast.LENGTH_SHORT).show();
                // CITY set to true makes SplashActivity go straight to Home on later launches; the
                // id is stored as text.
                StaticDataHelper.setBooleanInPreferences(Select_City.this, StaticDataHelper.CITY, true);
                StaticDataHelper.setStringInPreferences(Select_City.this, StaticDataHelper.CITY_NAME, country.getCountry_name());
                StaticDataHelper.setStringInPreferences(Select_City.this, StaticDataHelper.CITY_ID, "" + country.getCountry_id());
                GlobalData.startActivity(Select_City.this, new Intent(Select_City.this, Home.class));
                // Finishing after the start keeps Back on Home from returning to the picker.
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recylerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adView=findViewById(R.id.adView);
        // Offline, no request is made and the list stays empty.
        if (StaticDataHelper.isNetworkConnected(this)) {
            makeCityListRequest("http://bookmark.example/bookmark/app/v1/users/countrylist");
        } else {
            StaticDataHelper.showtoast(this, "No Internet Connection");
        }
    }

    public void onSave(View v) {

    }

    public class CustomAdapter extends ArrayAdapter<Country> {
        LayoutInflater flater;

        public CustomAdapter(Activity context, int resouceId, int textviewId, List<Country> list) {
            super(context, resouceId, textviewId, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return rowview(convertView, position);

        }

        /**
         * Reuses convertView when one is given and keeps the TextView in a viewHolder tag, so
         * findViewById runs once per inflated row; getView and getDropDownView share this one
         * layout.
         */
        private View rowview(View convertView, int position) {
            Country rowItem = getItem(position);
            viewHolder holder;
            View rowview = convertView;
            if (rowview == null) {
                holder = new viewHolder();
                flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowview = flater.inflate(R.layout.spinneritem, null, false);
                holder.txtTitle = rowview.findViewById(R.id.text1);
                rowview.setTag(holder);
            } else {
                holder = (viewHolder) rowview.getTag();
            }
            holder.txtTitle.setText(rowItem.getCountry_name());
            return rowview;
        }

        private class viewHolder {
            TextView txtTitle;
        }
    }

    private void makeCityListRequest(final String urlJsonObj) {
        // The dialog is not cancelable, so the screen stays blocked until one of the two listeners
        // hides it.
        showpDialog();
        Logger1.e("url", urlJsonObj);
        final StringRequest stringrequest = new StringRequest(Request.Method.GET,
                urlJsonObj, new Response.Listener<String>() {
            JSONObject data;

            @Override
            public void onResponse(String response) {
                Logger1.e("url", urlJsonObj);
                Logger1.e("response", response);
                try {
                    data = new JSONObject(response);
                    // A false status shows the server's message; a true status without a data key
                    // leaves list as it was.
                    if (data.optBoolean("status")) {
                        if (data.has("data")) {
                            // Gson fills a Country array from the data array's text, one object
                            // per city.
                            list = Arrays.asList(gson.fromJson(data.optJSONArray("data").toString(), Country[].class));
                            Logger1.e("Country", "" + list.size());
                        }
                    } else {
                        StaticDataHelper.showtoast(Select_City.this, data.optString("message") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is rebuilt even when parsing failed or the status was false, and
                // then shows whatever list holds, which is empty on the first load. A query
                // already typed is not reapplied to the new adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new CountryAdapter(list);
                        recylerview.setAdapter(mAdapter);
                    }
                });

                hidepDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hidepDialog();
                // errors without a server response (e.g. no connection) carry no status code
                if (error.networkResponse != null) {
                    Logger1.e("onErrorResponse", "Error: " + error.toString() + "\n" + error.networkResponse.statusCode);
                    DialogUtils.HandleStatusCode(Select_City.this, error.networkResponse.statusCode);
                } else {
                    Logger1.e("onErrorResponse", "Error: " + error.toString());
                }
                // The toast shows for every error, after any status-code handling.
                Toast.makeText(getApplicationContext(), "Your network connection is Weak.\n" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No parameters are added; the map is only logged.
                Map<String, String> params = new HashMap<>();
                Logger1.e("Params", params.toString());
                return params;
            }
        };
        // Default initial timeout, at most one retry, default backoff multiplier.
        stringrequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        // adding request to request queue
        MyUIApplication.getInstance().addToRequestQueue(stringrequest);
    }

    private void showpDialog() {
        // Both guards make repeated show or hide calls harmless, for example hidepDialog from
        // onDestroy after the response has already hidden the dialog.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem search = menu.findItem(R.id.search);
        // The search item's action view is the SearchView whose text drives the filter.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(search);
        search(mSearchView);
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering has already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on each change, including a change back to an empty string, against the
                // adapter that is current at that moment.
                if(mAdapter!=null)
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
