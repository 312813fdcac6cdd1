/*
 * Shows a scrolling list of promoted apps downloaded as JSON, with an ad banner and a back-button
 * interstitial. onCreate connects the RecyclerView to a PromoAdapter, asks the ad manager for a
 * banner and starts AsyncHelper. AsyncHelper fetches the text with SendQuery, turns it into
 * MoreAppsItem objects with ParseJSON, and reports back through this activity's
 * ReadingDataFinished methods. A non-empty result fills the adapter, and a failure or an empty
 * list reveals the noApp message. Leaving goes through an interstitial, so the activity finishes
 * either at once or when that ad closes.
 */
package com.pelmenia.zipperlock.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pelmenia.zipperlock.R;
import com.pelmenia.zipperlock.ThaliaAdManager;
import com.pelmenia.zipperlock.customComponents.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivity extends Activity implements ReadingDataFinished, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {
    RelativeLayout BannerHolder;
    AdView Banner;
    RecyclerView mRecyclerView;
    PromoAdapter mPromoAdapter;
    TextView noApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerPromo);
        // The adapter starts empty, so the list shows nothing until onSuccess hands it items.
        mPromoAdapter = new PromoAdapter(PromoActivity.this);
        noApp = (TextView) findViewById(R.id.noApp);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setAdapter(mPromoAdapter);


        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner is not placed in the layout here; bannerLoaded inserts it into BannerHolder
        // once a load succeeds.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        AsyncHelper asyncHelper = new AsyncHelper(this, this);
        asyncHelper.execute();

        findViewById(R.id.header_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Failures while loading interstitials are only printed, so the screen still opens.
        try {
            ThaliaAdManager.getInstance().LoadAllInterstitials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Each lifecycle hook forwards pause, resume or destroy to the banner only when one
        // exists.
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null)
            Banner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Banner != null)
            Banner.resume();
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void onBackPressed() {
        // If showInterstitial returns false, the activity finishes now; otherwise finishing is
        // left to interstitialClosed with the same Back code.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
            finish();
    }

    @Override
    public void interstitialClosed(int AdCode) {
        // Only the close of the ad shown for Back ends the activity; other ad codes leave it open.
        if (AdCode == getResources().getInteger(R.integer.Back))
            finish();
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {
        if (isLoaded && BannerHolder != null && Banner != null) {
            // Clearing the holder first lets a repeated load callback re-add the same AdView,
            // which addView would otherwise reject because the view already has a parent.
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(ArrayList<MoreAppsItem> moreAppsItems) {
        // The loader reports an empty list as success, for example a JSON array [] or text that is
        // not an array, and it is shown the same way as a failure.
        if (moreAppsItems.size() == 0) {
            noApp.setVisibility(View.VISIBLE);
        } else {
            mPromoAdapter.SetItems(moreAppsItems);
        }
    }

    @Override
    public void onFailed() {
        noApp.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the download off the main thread, with mMoreAppsItems carrying the result to
     * onPostExecute: null means failure and a list means success.
     */
    private static class AsyncHelper extends AsyncTask<Void, Void, Void> {
        private String query = "";
        private ProgressDialog mProgressDialog;
        private ArrayList<MoreAppsItem> mMoreAppsItems;
        private ReadingDataFinished mReadingDataFinished;
        private boolean isNetworkAvailable = true;

        AsyncHelper(Context context, ReadingDataFinished readingDataFinished) {
            // The URL is the three string resources joined with no separator, so the resources
            // must already contain any slashes.
            query = context.getString(R.string.cross_promotion_link) + context.getString(R.string.cross_promotion_directory) + context.getString(R.string.cross_promotion_json);
            mReadingDataFinished = readingDataFinished;
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Getting data...");

            // Connectivity is checked once, when the task is constructed, and not again when the
            // request is sent.
            isNetworkAvailable = isNetworkAvailable(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isNetworkAvailable) {
                String json = SendQuery(query);
                // SendQuery signals every failure with the literal text Error, which maps here to
                // a null list.
                if (json.equals("Error")) {
                    mMoreAppsItems = null;
                } else {
                    mMoreAppsItems = ParseJSON(json);
                }
            } else {
                mMoreAppsItems = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The result callback runs before the dialog is dismissed; a null listener skips
            // reporting, but the dialog is still dismissed.
            if (mReadingDataFinished != null) {
                if (mMoreAppsItems != null) {
                    mReadingDataFinished.onSuccess(mMoreAppsItems);
                } else {
                    mReadingDataFinished.onFailed();
                }
            }

            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs a blocking GET and returns the body with its line breaks removed, since each
     * readLine result is appended with no separator. A non-200 status or any exception yields the
     * string Error instead, and the call has to run off the main thread, as AsyncHelper does.
     */
    public static String SendQuery(String url) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            Log.e("HttpURLConnection", "CODE: " + urlConnection.getResponseCode());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());

                BufferedReader reader = new BufferedReader(in);
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                urlConnection.disconnect();
                reader.close();
            } else {
                urlConnection.disconnect();
                result = new StringBuilder("Error");
            }
        } catch (Exception e) {
            if (urlConnection != null)
                urlConnection.disconnect();
            e.printStackTrace();
            result = new StringBuilder("Error");
        }
        return result.toString();
    }

    /**
     * Reads a top-level JSON array of objects and keeps gameIconLink and googlePlayLink from each.
     * Any parse error ends the loop and returns the items built so far: an array whose third
     * element is not an object gives two items. Text that is not an array gives an empty list,
     * never null.
     */
    public static ArrayList<MoreAppsItem> ParseJSON(String json) {
        ArrayList<MoreAppsItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                MoreAppsItem moreAppsItem = new MoreAppsItem();
                String gameIconLink = GetElementFromJSON(jsonObject, "gameIconLink");
                Log.e("gameIconLink", gameIconLink);
                String googlePlayLink = GetElementFromJSON(jsonObject, "googlePlayLink");
                Log.e("googlePlayLink", googlePlayLink);
                moreAppsItem.setGameIconLink(gameIconLink);
                moreAppsItem.setGooglePlayLink(googlePlayLink);
                list.add(moreAppsItem);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the value under the key as a string, or an empty string when the key is absent or
     * the lookup throws JSONException.
     */
    private static String GetElementFromJSON(JSONObject jsonObject, String args) {
        String result = "";
        try {
            result = jsonObject.getString(args);
        } catch (JSONException ex) {
        }
        return result;
    }

    /**
     * True only when a ConnectivityManager exists and reports a connected active network; a
     * missing manager, no active network or any exception gives false.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = null;
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isNetworkAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetworkAvailable;
    }
}
