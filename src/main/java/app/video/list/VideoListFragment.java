package app.video.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import app.util.PrefHelper;

import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import l.c0;
import l.e0;
import l.f_2;
import l.g_2;
import l.j0.a;
import l.t;
import l.z;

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

    public int page = 1;
    public String catId = "";
    public String pageSort;

    public static Fragment newInstance(String catId, String pageSort) {
        Bundle args = new Bundle();
        args.putString("cat_id", catId);
        args.putString("pageSort", pageSort);
        VideoListFragment fragment = new VideoListFragment();
        fragment.f1(args);
        return fragment;
    }

    @Override
    public void X(Context context) {
        super.X(context);
        activity = (Activity) context;
    }

    @Override
    public View e0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        NativeAdManager ads = new NativeAdManager(h(), (FrameLayout) view.findViewById(R.id.mAdsNativeContain));
        ads.loadNativeAd();

        catId = n().getString("cat_id");
        pageSort = n().getString("pageSort");

        LogUtils.log("cat_id", "In.." + catId);
        LogUtils.log("pageSort", "In.." + pageSort);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScroll);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvVideoList);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        setupList();
        return view;
    }

    @Override
    public void i0() {
        super.i0();
    }


    public final void setupList() {
        videos.clear();
        loadVideos(page, false);
        adapter = new VideoListAdapter(h(), recyclerView, videos,nestedScrollView);
    }

    public void loadVideos(int page, boolean loadMore) {
        if (NetworkUtils.isNetworkAvailable(h())) {
            LogUtils.log("GetVideoCategory", "In.");

            if (!loadMore) {
                progressDialog = AppUtils.showLoadingDialog(h());
            }

            a interceptor = new a();
            interceptor.e(a.a_2.BODY);

            z.a okHttpClientBuilder = new z.a();
            okHttpClientBuilder.c(30, TimeUnit.SECONDS);
            okHttpClientBuilder.G(30, TimeUnit.SECONDS);
            okHttpClientBuilder.F(30, TimeUnit.SECONDS);
            okHttpClientBuilder.a(interceptor);
            z client = okHttpClientBuilder.b();

            String token = (String) PrefHelper.getInstance().get("pref_token");
            LogUtils.log("FirebaseInstanceId", "" + (token != null && !token.isEmpty()));

            final t.a params = new t.a();
            params.a("Srt", DimenUtils.encode(pageSort));
            params.a("Pge", DimenUtils.encode(String.valueOf(page)));
            params.a("Tkn", DimenUtils.encode(token));

            if (!catId.equals("") || !catId.isEmpty()) {
                params.a("Cat", DimenUtils.encode(catId));
            }
            t requestBody = params.b();

            c0.a request = new c0.a();
            request.g("http://203.0.113.10/videoapp/APIV2/MainList.php?");
            request.e(requestBody);
            client.z(request.a()).s(new VideoCategoryCallback(this, loadMore));

        } else {
            Toast.makeText(h(), I(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public class VideoCategoryCallback implements g_2 {

        public final VideoListFragment fragment;
        public final boolean loadMore;

        public VideoCategoryCallback(VideoListFragment fragment, boolean loadMore) {
            this.fragment = fragment;
            this.loadMore = loadMore;
        }

        @Override
        public void b(f_2 call, IOException e) {
            LogUtils.log("GetVideoCategory", "onFailure." + e.getMessage());
        }

        @Override
        public void a(f_2 call, e0 response) {

            try {
                fragment.h().runOnUiThread(new ResponseHandler(this, response));
            } catch (Exception e) {
                AppUtils.dismissDialog(fragment.progressDialog);
                LogUtils.log("Exception", "In..." + e.getMessage());
            }
        }


        public class ResponseHandler implements Runnable {
            public final VideoCategoryCallback callback;
            public final e0 response;

            public ResponseHandler(VideoCategoryCallback callback, e0 response) {
                this.callback = callback;
                this.response = response;
            }

            @Override
            public void run() {
                try {

                    String responseCallback = response.d().o();
                    LogUtils.log("responseCallback", "" + responseCallback);
                    String res = DimenUtils.decrypt(responseCallback);
                    LogUtils.log("res", "" + res);

                    JSONObject jsonObject = new JSONObject(res);
                    LogUtils.log("GetVideoCategory", "onResponse." + res);
                    final boolean mStatus = jsonObject.getBoolean("Success");

                    if (mStatus) {
                        LogUtils.log("GetVideoCategory", "mStatus." + mStatus);

                        callback.fragment.h().runOnUiThread(new ParseVideosTask(this, jsonObject));


                    } else {
                        callback.fragment.h().runOnUiThread(() ->
                        {
                            try {
                                LogUtils.log("Exception", "In..." + jsonObject.getString("Msg"));
                            } catch (JSONException e) {
                                LogUtils.log("Exception", "In..." + e.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.log("Exception", "In..." + e.getMessage());
                }
            }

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
                        PrefHelper.getInstance().put("PREF_VIDEO_ARRAY", jsonArray.length());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                            final String id = jsonObject2.getString("ID");
                            final String EffectName = jsonObject2.getString("EffectName");
                            final String EffectSample = jsonObject2.getString("EffectSample");
                            final String EffectThumb = jsonObject2.getString("EffectThumb");
                            final String EffectView = jsonObject2.getString("EffectView");
                            final String EffectUsed = jsonObject2.getString("EffectUsed");
                            final String EffectZip = jsonObject2.getString("EffectZip");
                            final String PostDate = jsonObject2.getString("Date");
                            final String VideoW = jsonObject2.getString("VideoW");
                            final String VideoH = jsonObject2.getString("VideoH");
                            final String VideoD = jsonObject2.getString("VideoD");
                            final String isActive = jsonObject2.getString("isActive");

                            LogUtils.log("JSONObject Encrypt", "In..ItemVideo==> " + EffectSample + "\n" + "ItemImg==> " + EffectThumb);
                            LogUtils.log("jsonArray...", id + " <==> " + EffectName);
                            LogUtils.log("jsonArray...", "" + id);

                            VideoItemList file = new VideoItemList();
                            file.setID(id);
                            file.setEffectName(EffectName);
                            file.setEffectSample(EffectSample);
                            file.setEffectThumb(EffectThumb);
                            file.setEffectView(EffectView);
                            file.setEffectUsed(EffectUsed);
                            file.setEffectZip(EffectZip);
                            file.setVideoW(VideoW);
                            file.setDate(PostDate);
                            file.setVideoH(VideoH);
                            file.setVideoD(VideoD);
                            file.setIsActive(isActive);

                            handler.callback.fragment.videos.add(file);
                        }

                        LogUtils.log("jsonArray...", "size=> " + handler.callback.fragment.videos.size());

                        if (!handler.callback.loadMore) {
                            handler.callback.fragment.recyclerView.setAdapter(handler.callback.fragment.adapter);
                            handler.callback.fragment.adapter.refresh();
                        } else {
                            LogUtils.log("setLoaded", "In ");
                            handler.callback.fragment.adapter.refresh();
                            handler.callback.fragment.adapter.resetLoading();
                            handler.callback.fragment.adapter.doNothing();
                        }

                        if (!handler.callback.loadMore) {
                            AppUtils.dismissDialog(handler.callback.fragment.progressDialog);
                        }

                        handler.callback.fragment.adapter.setLoadMoreListener(new LoadMoreCallback(this));// Add Load more listener

                    } catch (JSONException e) {

                        if (!handler.callback.loadMore) {
                            AppUtils.dismissDialog(handler.callback.fragment.progressDialog);
                        }
                        LogUtils.log("GetAdsData", "JSONException." + e);
                    }
                }

                public class LoadMoreCallback implements OnLoadMoreListener {
                    public final ParseVideosTask task;

                    public LoadMoreCallback(ParseVideosTask task) {
                        this.task = task;
                    }

                    @Override
                    public void onLoadMore() {
                        task.handler.callback.fragment.videos.add(null);
                        task.handler.callback.fragment.adapter.insertItem(task.handler.callback.fragment.videos.size() - 1);
                        task.handler.callback.fragment.videos.remove(task.handler.callback.fragment.videos.size() - 1);
                        task.handler.callback.fragment.adapter.removeItem(task.handler.callback.fragment.videos.size());
                        task.handler.callback.fragment.page += 1;
                        task.handler.callback.fragment.loadVideos(task.handler.callback.fragment.page, true);
                    }
                }
            }


        }
    }
}
