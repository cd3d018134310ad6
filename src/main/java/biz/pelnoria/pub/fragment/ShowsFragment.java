/*
 * Loads a paged list of videos from a JSON playlist feed and grows it as the user scrolls to the
 * end. onCreateView starts the first load. The scroll listener starts each later load through
 * connectToServer(false), which checks the connection and runs a GrabJSON task. Each task fetches
 * a page in the background and keeps up to addItemInList items in its own list. On the main thread
 * it appends them to videoDetailArrayList, then either builds the adapter (first load) or notifies
 * it (update). The static currentItemCount sets the next request's start index, and
 * isLastItemVisible keeps a second scroll load from starting while one is pending.
 */
package biz.pelnoria.pub.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import biz.pelnoria.pub.R;
import biz.pelnoria.pub.adapter.VideoAdapter;
import biz.pelnoria.pub.model.JSONVideoData;
import biz.pelnoria.pub.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowsFragment extends Fragment implements View.OnClickListener {

    private ListView videoList;
    private LinearLayout loadingImage;
    private Button refreshBtn;
    private ArrayList<JSONVideoData> videoDetailArrayList;
    private VideoAdapter adapter;
    /**
     * addItemInList caps how many items one response adds. jSONArrayTotalAmount is the estimated
     * item total on the server, which the scroll listener compares with the list size to stop
     * asking for more.
     */
    private int addItemInList = 12, jSONArrayTotalAmount = 0;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one view.
     */
    private static int currentItemCount = 0;
    /**
     * Set to the number of items in the latest response.
     */
    static int dataTotalAmount;
    Context context;
    /**
     * Set when a scroll load starts and cleared when the user scrolls away from the end. Each new
     * GrabJSON reads it to choose between a first load and an update.
     */
    Boolean isLastItemVisible;
    public static final String TOTAL_VIDEO_AMOUNT = "total video amount";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View theView = inflater.inflate(R.layout.shows_fragment, container, false);

        // Reset because currentItemCount is static and would otherwise carry a previous view's
        // count into the first request.
        currentItemCount = 0;
        isLastItemVisible = false;
        videoList = (ListView) theView.findViewById(R.id.videoList);

        loadingImage = (LinearLayout) theView.findViewById(R.id.loadingImage);
        refreshBtn = (Button) theView.findViewById(R.id.refreshBtn);
        videoDetailArrayList = new ArrayList<JSONVideoData>();

        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // Load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0 && !isLastItemVisible
                        && jSONArrayTotalAmount != totalItemCount) {
                    // Setting the flag before the call makes the new GrabJSON take the update path
                    // and stops later scroll events from starting another load. Example: with 12
                    // rows, first visible 8 and 4 visible gives 12, so a load starts unless the
                    // server total is also 12.
                    isLastItemVisible = true;
                    connectToServer(false);
                } else if (firstVisibleItem + visibleItemCount != totalItemCount) {
                    // Leaving the end clears the flag, so reaching the end again can start the
                    // next page.
                    if (isLastItemVisible)
                        isLastItemVisible = false;
                }
            }
        });

        refreshBtn.setOnClickListener(this);

        // The first load passes true, so the spinner shows, and with no connection the refresh
        // button appears instead of a toast.
        connectToServer(true);

        return theView;
    }

    /**
     * When true, checkingImage is the first-load or refresh path, which switches between spinner
     * and refresh button. When false, it is the scroll path, which only shows a toast if offline.
     */
    private void connectToServer(boolean checkingImage) {

        if (Utils.isConnectedToInternet(getActivity())) {

            if (checkingImage) {
                refreshBtn.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
            }

            new GrabJSON().execute("erfg");

        } else if (!Utils.isConnectedToInternet(getActivity())) {

            if (checkingImage) {
                loadingImage.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), "Error Internet Connection!", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Runs on the main thread after a first load. An empty list, for example after a non-200 reply
     * or a parse error, brings back the refresh button and clears the flag. Otherwise a new
     * adapter is built over the shared list, which later updates extend in place.
     */
    public void setListAdapter() {

        loadingImage.setVisibility(View.GONE);
        if (videoDetailArrayList.size() == 0) {
            refreshBtn.setVisibility(View.VISIBLE);
            isLastItemVisible = false;
        } else {
            adapter = new VideoAdapter(getActivity(),
                    videoDetailArrayList);
            videoList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshBtn:
                // Retries as a first load, with the spinner.
                connectToServer(true);
                break;
        }
    }

    private class GrabJSON extends AsyncTask<String, String, String> {

        private boolean connectionTimeOut;
        /**
         * Read once, on the main thread when the task is built, so the task keeps one mode for its
         * whole run.
         */
        private boolean update = isLastItemVisible;
        /** Items read in the background, added to the list on the main thread. */
        private ArrayList<JSONVideoData> loaded = new ArrayList<JSONVideoData>();

        @Override
        protected void onPreExecute() {
            Toast.makeText(getActivity(), "Loading", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... values) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Do nothing
            }

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();

            // A first load asks for start-index currentItemCount + 1, which is 1 after the reset.
            // An update asks from currentItemCount, which fetches the last row already shown
            // again. Example: with 12 rows shown, the update asks from 12. Hosts come from the
            // feed.host and thumbnail.host system properties, with defaults.
            if (!update)
                httpGet = new HttpGet(
                        System.getProperty("feed.host", "http://gdata.youtube.com") + "/feeds/api/playlists/PLDpcTdOgGBf0mwR06DX61GG5aEyywG8Xt?v=2&alt=jsonc&max-results=50&start-index="
                                + String.valueOf(currentItemCount + 1));
            else
                httpGet = new HttpGet(
                        System.getProperty("feed.host", "http://gdata.youtube.com") + "/feeds/api/playlists/PLDpcTdOgGBf0mwR06DX61GG5aEyywG8Xt?v=2&alt=jsonc&max-results=50&start-index="
                                + String.valueOf(currentItemCount));

            try {
                HttpParams httpParameters = new BasicHttpParams();

                // Set the timeout in milliseconds until a connection is
                // established.
                int timeoutConnection = 5000;
                // Both limits are 5000 ms. A connect timeout raises ConnectTimeoutException, and a
                // read timeout ends in the general IOException catch below.
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 5000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpClient.setParams(httpParameters);

                HttpResponse response = httpClient.execute(httpGet);

                int responseCode = response.getStatusLine().getStatusCode();
                // Any other status leaves loaded empty and connectionTimeOut false, so a first
                // load ends in setListAdapter showing the refresh button.
                if (responseCode == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsonResponse = new JSONObject(data);
                    JSONObject jsonData = jsonResponse.getJSONObject("data");
                    JSONArray jsonArray = jsonData.getJSONArray("items");
                    dataTotalAmount = jsonArray.length();

                    // At most addItemInList (12) items are taken from a response of up to 50;
                    // later requests fetch the rest. In update mode index i reads element i + 1,
                    // and the break stops when the response runs out.
                    for (int i = 0; i < addItemInList && i < jsonArray.length(); i++) {
                        JSONObject jsonItem;
                        if (!update) {
                            jsonItem = jsonArray.getJSONObject(i);
                        }// The first time request data. It will be false
                        else {
                            // The first item of an update repeats the last loaded one
                            if (i + 1 >= jsonArray.length())
                                break;
                            jsonItem = jsonArray.getJSONObject(i + 1);
                        }

                        JSONObject jsonVideoDetail = jsonItem.getJSONObject("video");
                        JSONVideoData videoDetail = new JSONVideoData();
                        videoDetail.setTitle(jsonVideoDetail.optString("title"));
                        videoDetail.setThumbnailUrl(System.getProperty("thumbnail.host", "http://i1.ytimg.com") + "/vi/"
                                + jsonVideoDetail.optString("id") + "/hqdefault.jpg");
                        videoDetail.setYoutubeId(jsonVideoDetail.optString("id"));

                        loaded.add(videoDetail);

                        // Each accepted item advances the static count that sets the next start
                        // index.
                        currentItemCount++;
                    }

                    // Example: an update with 12 rows shown asks from 12 and adds 12 items, so
                    // currentItemCount is 24 and the total is 24 - 12 - 1 + 50 = 61. That is the
                    // 11 items before the start index plus the 50 returned.
                    if (!update)
                        jSONArrayTotalAmount = jsonArray.length(); // The total amount of data from JSON server. Often it's <=50
                    else
                        // An update starts at the last shown item, so the server holds the items
                        // before that one plus this response
                        jSONArrayTotalAmount = currentItemCount - loaded.size() - 1 + jsonArray.length();

                    connectionTimeOut = false;

                }

            } catch (ClientProtocolException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {
                // The timeout is reported through onProgressUpdate, then the task is cancelled. A
                // cancelled AsyncTask gets onCancelled instead of onPostExecute, so nothing in
                // loaded is added.
                publishProgress("Time out");
                cancel(true);
            } catch (IOException e) {
                // Other I/O failures are passed to onPostExecute through this flag.
                connectionTimeOut = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // A first load swaps the spinner for the refresh button, while an update only shows a
            // toast.
            if (!update) {
                loadingImage.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), "Connection Timeout", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(String dataParseInJSON) {
            // Runs on the main thread, so the list the adapter reads changes only here and not
            // during a draw.
            videoDetailArrayList.addAll(loaded);
            if (update) {
                if (!(connectionTimeOut)) {
                    // The adapter already wraps videoDetailArrayList, so a notify is enough to
                    // show the appended rows.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(),
                            "Connection Timeout! Click on the refresh icon to reload",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (!update) {
                if (!(connectionTimeOut)) {
                    // Builds the adapter, or shows the refresh button if nothing was read.
                    setListAdapter();
                } else {
                    loadingImage.setVisibility(View.GONE);
                    refreshBtn.setVisibility(View.VISIBLE);
                }
            }

        }

    }
}
