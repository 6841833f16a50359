/*
 * Shows a two-column staggered grid of video effects fetched page by page from a server by POST.
 * onCreateView reads the category id and sort order stored by newInstance, then setupList resets
 * to page 1 and starts the first request. Each response travels from the OkHttp callback to
 * ResponseHandler and then ParseVideosTask on the UI thread, which append rows to the videos list
 * the adapter displays. After each successful parse a LoadMoreCallback is installed that advances
 * page and requests the next one. The page, videos, adapter and progressDialog fields are shared
 * by all these nested classes.
 */
package app.video.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.NativeAdManager;
import app.adapter.VideoListAdapter;
import app.listener.OnLoadMoreListener;
import app.util.AppUtils;
import app.util.DimenUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefManager;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {

    public Activity activity;
    public ArrayList<VideoItemList> videos = new ArrayList<VideoItemList>();
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public Dialog progressDialog;

    public NestedScrollView nestedScrollView;

    /**
     * Next page to request, starting at 1. It is incremented before each load-more request and
     * decremented when that request fails.
     */
    public int page = 1;
    public String catId = "";
    public String pageSort;

    /**
     * The arguments live in a Bundle so onCreateView can read them back after the fragment is
     * recreated.
     */
    public static Fragment newInstance(String catId, String pageSort) {
        Bundle args = new Bundle();
        args.putString("cat_id", catId);
        args.putString("pageSort", pageSort);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onFailure posts its UI work through this activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        NativeAdManager ads = new NativeAdManager(getActivity(), view.findViewById(R.id.mAdsNativeContain));
        ads.loadNativeAd();

        // Both values come from newInstance. loadVideos calls equals on catId, so it requires
        // catId to be non-null.
        catId = getArguments().getString("cat_id");
        pageSort = getArguments().getString("pageSort");

        LogUtils.log("cat_id", "In.." + catId);
        LogUtils.log("pageSort", "In.." + pageSort);
        nestedScrollView = view.findViewById(R.id.nestedScroll);

        recyclerView = view.findViewById(R.id.rvVideoList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the grid scrolls with the surrounding NestedScrollView, which
        // is also passed to the adapter.
        recyclerView.setNestedScrollingEnabled(false);

        setupList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Starts again from page 1 with an empty list. The adapter is created after loadVideos
     * returns. This works because the request is asynchronous and its result is handled later on
     * the UI thread, by which time adapter is assigned.
     */
    public final void setupList() {
        page = 1;
        videos.clear();
        loadVideos(page, false);
        adapter = new VideoListAdapter(getActivity(), recyclerView, videos,nestedScrollView);
    }

    /**
     * The page parameter, not the field, goes into the request. With no network only a toast is
     * shown and nothing else changes.
     */
    public void loadVideos(int page, boolean loadMore) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            LogUtils.log("GetVideoCategory", "In.");

            // Only the first page shows a blocking dialog; load-more requests show none.
            if (!loadMore) {
                progressDialog = AppUtils.showLoadingDialog(getActivity());
            }

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Every request builds a new client with 30-second connect, read and write timeouts
            // and full body logging.
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            okHttpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
            okHttpClientBuilder.addInterceptor(interceptor);
            OkHttpClient client = okHttpClientBuilder.build();

            // The token may be absent. Only whether it is present is logged, not its value.
            String token = (String) PrefManager.getInstance().get("pref_token");
            LogUtils.log("FirebaseInstanceId", "" + (token != null && !token.isEmpty()));

            final FormBody.Builder params = new FormBody.Builder();
            // Every form value passes through DimenUtils.encode, and the reply passes through
            // DimenUtils.decode before parsing.
            params.add("Srt", DimenUtils.encode(pageSort));
            params.add("Pge", DimenUtils.encode(String.valueOf(page)));
            params.add("Tkn", DimenUtils.encode(token));

            // Cat is sent only for a non-empty category id; an empty id sends no Cat field.
            if (!catId.equals("") || !catId.isEmpty()) {
                params.add("Cat", DimenUtils.encode(catId));
            }
            FormBody requestBody = params.build();

            Request.Builder request = new Request.Builder();
            request.url(Constants.serverUrl + "/videoapp/APIV2/MainList.php?");
            request.post(requestBody);
            // enqueue runs the call on an OkHttp worker thread, so both callback methods must move
            // to the UI thread before touching views.
            client.newCall(request.build()).enqueue(new VideoCategoryCallback(this, loadMore));

        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries the loadMore flag so failure and success handling can tell a first-page load from a
     * next-page load.
     */
    public class VideoCategoryCallback implements Callback {

        public final VideoListFragment fragment;
        public final boolean loadMore;

        public VideoCategoryCallback(VideoListFragment fragment, boolean loadMore) {
            this.fragment = fragment;
            this.loadMore = loadMore;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.log("GetVideoCategory", "onFailure." + e.getMessage());
            fragment.activity.runOnUiThread(() -> {
                AppUtils.dismissDialog(fragment.progressDialog);
                // a failed next page is asked for again on the next scroll to the end
                if (loadMore) {
                    // Example: a failed request for page 3 sets page back to 2, so the next
                    // attempt asks for 3 again.
                    fragment.page -= 1;
                    fragment.adapter.resetLoading();
                }
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onResponse(Call call, Response response) {

            try {
                // The body is read inside ResponseHandler on the UI thread. An exception here,
                // such as no attached activity, only dismisses the dialog and logs.
                fragment.getActivity().runOnUiThread(new ResponseHandler(this, response));
            } catch (Exception e) {
                AppUtils.dismissDialog(fragment.progressDialog);
                LogUtils.log("Exception", "In..." + e.getMessage());
            }
        }


        /**
         * Decodes and checks the reply, then hands a successful one to ParseVideosTask. A reply
         * with Success false only closes the dialog and logs its Msg.
         */
        public class ResponseHandler implements Runnable {
            public final VideoCategoryCallback callback;
            public final Response response;

            public ResponseHandler(VideoCategoryCallback callback, Response response) {
                this.callback = callback;
                this.response = response;
            }

            @Override
            public void run() {
                try {

                    // string() consumes the body, so it can be read only once.
                    String responseCallback = response.body().string();
                    LogUtils.log("responseCallback", "" + responseCallback);
                    String res = DimenUtils.decode(responseCallback);
                    LogUtils.log("res", "" + res);

                    JSONObject jsonObject = new JSONObject(res);
                    LogUtils.log("GetVideoCategory", "onResponse." + res);
                    // getBoolean throws when Success is missing, and the outer catch turns that
                    // into a dismissed dialog.
                    final boolean mStatus = jsonObject.getBoolean("Success");

                    if (mStatus) {
                        LogUtils.log("GetVideoCategory", "mStatus." + mStatus);

                        // This code already runs on the UI thread, so runOnUiThread runs the task
                        // immediately instead of queuing it.
                        callback.fragment.getActivity().runOnUiThread(new ParseVideosTask(this, jsonObject));


                    } else {
                        callback.fragment.getActivity().runOnUiThread(() ->
                        {
                            AppUtils.dismissDialog(callback.fragment.progressDialog);
                            try {
                                LogUtils.log("Exception", "In..." + jsonObject.getString("Msg"));
                            } catch (JSONException e) {
                                LogUtils.log("Exception", "In..." + e.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures in reading the body, decoding or JSON parsing all end here.
                    AppUtils.dismissDialog(callback.fragment.progressDialog);
                    LogUtils.log("Exception", "In..." + e.getMessage());
                }
            }

            /**
             * Turns each row of the Rows array into a VideoItemList appended to the shared list.
             * It then updates the adapter according to loadMore.
             */
            public class ParseVideosTask implements Runnable {
                public final ResponseHandler handler;
                public final JSONObject json;

                public ParseVideosTask(ResponseHandler handler, JSONObject json) {
                    this.handler = handler;
                    this.json = json;
                }

                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = json.getJSONArray("Rows");
                        LogUtils.log("VideoList", "Videos Length : " + jsonArray.length() + "\tmList : " + handler.callback.fragment.videos.size());
                        // Stores the row count of the latest page, not the running total.
                        PrefManager.getInstance().put("PREF_VIDEO_ARRAY", jsonArray.length());

                        // Each row must contain every key read below. One missing key throws
                        // JSONException and stops the loop, and the page's earlier rows stay
                        // added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = (JSONObject) jsonArray.get(i);
                            final String id = row.getString("ID");
                            final String EffectName = row.getString("EffectName");
                            final String EffectSample = row.getString("EffectSample");
                            final String EffectThumb = row.getString("EffectThumb");
                            final String EffectView = row.getString("EffectView");
                            final String EffectUsed = row.getString("EffectUsed");
                            final String EffectZip = row.getString("EffectZip");
                            final String PostDate = row.getString("Date");
                            final String VideoW = row.getString("VideoW");
                            final String VideoH = row.getString("VideoH");
                            final String VideoD = row.getString("VideoD");
                            final String isActive = row.getString("isActive");

                            LogUtils.log("JSONObject Encrypt", "In..ItemVideo==> " + EffectSample + "\n" + "ItemImg==> " + EffectThumb);
                            LogUtils.log("jsonArray...", id + " <==> " + EffectName);
                            LogUtils.log("jsonArray...", "" + id);

                            VideoItemList video = new VideoItemList();
                            video.setID(id);
                            video.setEffectName(EffectName);
                            video.setEffectSample(EffectSample);
                            video.setEffectThumb(EffectThumb);
                            video.setEffectView(EffectView);
                            video.setEffectUsed(EffectUsed);
                            video.setEffectZip(EffectZip);
                            video.setVideoW(VideoW);
                            video.setDate(PostDate);
                            video.setVideoH(VideoH);
                            video.setVideoD(VideoD);
                            video.setIsActive(isActive);

                            handler.callback.fragment.videos.add(video);
                        }

                        LogUtils.log("jsonArray...", "size=> " + handler.callback.fragment.videos.size());

                        // The first page attaches the adapter to the grid. Later pages only
                        // refresh it and reset its loading state so the next scroll to the end can
                        // trigger again.
                        if (!handler.callback.loadMore) {
                            handler.callback.fragment.recyclerView.setAdapter(handler.callback.fragment.adapter);
                            handler.callback.fragment.adapter.notifyDataSetChanged();
                        } else {
                            LogUtils.log("setLoaded", "In ");
                            handler.callback.fragment.adapter.notifyDataSetChanged();
                            handler.callback.fragment.adapter.resetLoading();
                            handler.callback.fragment.adapter.doNothing();
                        }

                        if (!handler.callback.loadMore) {
                            AppUtils.dismissDialog(handler.callback.fragment.progressDialog);
                        }

                        // A fresh listener replaces the previous one after each successful page,
                        // so load-more stays active.
                        handler.callback.fragment.adapter.setLoadMoreListener(new LoadMoreCallback(this));// Add Load more listener

                    } catch (JSONException e) {

                        // A malformed page closes the first-load dialog, or for load-more resets
                        // the adapter's loading state. page is not rolled back here.
                        if (!handler.callback.loadMore) {
                            AppUtils.dismissDialog(handler.callback.fragment.progressDialog);
                        } else {
                            handler.callback.fragment.adapter.resetLoading();
                        }
                        LogUtils.log("GetAdsData", "JSONException." + e);
                    }
                }

                /**
                 * Listener the adapter calls when more items are wanted. It advances the shared
                 * page counter and starts the next request.
                 */
                public class LoadMoreCallback implements OnLoadMoreListener {
                    public final ParseVideosTask task;

                    public LoadMoreCallback(ParseVideosTask task) {
                        this.task = task;
                    }

                    @Override
                    public void onLoadMore() {
                        // A null placeholder is inserted and removed at the end of the list in the
                        // same call, notifying the adapter of each change. For example, with 20
                        // items it is added at index 20 and removed again, leaving 20.
                        task.handler.callback.fragment.videos.add(null);
                        task.handler.callback.fragment.adapter.notifyItemInserted(task.handler.callback.fragment.videos.size() - 1);
                        task.handler.callback.fragment.videos.remove(task.handler.callback.fragment.videos.size() - 1);
                        task.handler.callback.fragment.adapter.notifyItemRemoved(task.handler.callback.fragment.videos.size());
                        // page advances before the request, and onFailure undoes this step if the
                        // request fails.
                        task.handler.callback.fragment.page += 1;
                        task.handler.callback.fragment.loadVideos(task.handler.callback.fragment.page, true);
                    }
                }
            }


        }
    }
}
