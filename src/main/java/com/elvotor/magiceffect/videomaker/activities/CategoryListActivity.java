/*
 * Shows a two-column staggered grid of video effects for one category, fetched from the server
 * page by page in a chosen sort order. onCreate reads the category from the intent, then calls
 * initViews and setupList. setupList picks the sort key and calls resetAndLoad, which clears the
 * shared list and calls fetchVideos for page 1. fetchVideos posts the form and hands the reply to
 * VideoListCallback, whose chain of runnables appends rows, attaches the adapter and installs
 * LoadMoreListener, which raises page and calls fetchVideos again. Those classes read and write
 * this activity's public fields directly, so page, videos, adapter and loadingDialog are shared
 * state.
 */
package com.elvotor.magiceffect.videomaker.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.skydoves.powermenu.CustomPowerMenu;
import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.CatItem;
import com.elvotor.magiceffect.videomaker.model.IconPowerMenuItem;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;
import com.elvotor.magiceffect.videomaker.utils.Constants;

import app.ads.BannerAd;
import app.adapter.SortMenuAdapter;
import app.adapter.VideoListAdapter;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import app.util.AppUtils;
import app.util.DimenUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class CategoryListActivity extends AppCompatActivity {
    /**
     * Page number for the next request. It starts at 1, resetAndLoad sets it back to 1,
     * LoadMoreListener raises it, and a failed load-more lowers it again.
     */
    public int page = 1;
    /**
     * Sort value sent as Srt. setupList replaces it only for menu positions 0 to 3, so the first
     * load uses popular.
     */
    public String sortKey = "popular";
    public VideoListAdapter adapter;
    /**
     * Rows of every page loaded since the last reset. VideoParseRunnable appends to it, and the
     * adapter is built over this same list, so it is cleared in place rather than replaced.
     */
    public ArrayList<VideoItemList> videos = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView noDataView;
    public String catName, catId = "";
    /**
     * Set only for first-page loads and dismissed by the callback chain; a load-more leaves the
     * previous instance here.
     */
    public Dialog loadingDialog;
    public ImageView sortIcon;
    public CustomPowerMenu powerMenu;
    public NestedScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_list);

        RelativeLayout adView = findViewById(R.id.bannerAds);
        BannerAd bannerAd = new BannerAd(CategoryListActivity.this, adView);
        bannerAd.loadBanner();

        Intent intent = getIntent();
        CatItem catItem;
        // The extra must hold a CatItem under the key mList. Its id and name are read at once,
        // before any view is set up.
        catItem = (CatItem) intent.getSerializableExtra("mList");

        catId = catItem.getId();
        catName = catItem.getCat_name();

        LogUtils.debug("cat_id", "In.." + catId);

        initViews();
        // -1 matches no sort position, so the first load keeps the current sort key.
        setupList(-1);
    }


    /**
     * Builds a client with 30-second timeouts and body logging, then posts the sort key, the page
     * and the stored token, each passed through DimenUtils.encode. The reply arrives on a
     * background thread in VideoListCallback. With no network it only shows a toast, and no dialog
     * is opened.
     */
    public void fetchVideos(final int pageNo, boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LogUtils.debug("GetVideoCategory", "In.");

            // Load-more requests skip the dialog, so only page-1 loads block the screen.
            if (!isLoadMore)
                loadingDialog = AppUtils.showLoadingDialog(this);

            HttpLoggingInterceptor log = new HttpLoggingInterceptor();
            log.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
            clientBuilder.addInterceptor(log);

            OkHttpClient client = clientBuilder.build();


            String token = (String) PrefManager.getInstance().get("pref_token");
            LogUtils.debug("FirebaseInstanceId", token + "");

            FormBody.Builder formBuilder = new FormBody.Builder();

            formBuilder.add("Srt", DimenUtils.encode(sortKey));
            formBuilder.add("Pge", DimenUtils.encode(String.valueOf(pageNo)));
            formBuilder.add("Tkn", DimenUtils.encode(token));
            // Cat is added only when catId is non-empty; otherwise the request carries no Cat
            // field.
            if (!catId.equals("") || !catId.isEmpty())
                formBuilder.add("Cat", DimenUtils.encode(catId));

            LogUtils.error("PAram", "Sort :" + sortKey + "\tPageNo:" + pageNo+"\tcat_id :"+catId+"\ttoken :"+token);

            FormBody formBody = formBuilder.build();

            Request.Builder request = new Request.Builder();
            request.url(Constants.serverUrl + "/app/APIV2/MainList.php?");
            request.post(formBody);

            // isLoadMore travels with the callback so the handlers know whether to attach the
            // adapter or append a page to the existing one.
            client.newCall(request.build()).enqueue(new VideoListCallback(this, isLoadMore));
        } else {
            Toast.makeText(this, getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts over at page 1 with an empty list and a new adapter. The adapter is created after the
     * call is enqueued, but the response is only handled through runOnUiThread, which cannot run
     * until this method returns on the UI thread, so the adapter already exists by then.
     */
    public final void resetAndLoad() {
        page = 1;
        videos.clear();
        fetchVideos(page, false);
        adapter = new VideoListAdapter(this, recyclerView, videos, scrollView);
    }

    public final void initViews() {
        sortIcon = findViewById(R.id.imgSort);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_catName = findViewById(R.id.tv_cat_name);
        ImageView ivBack = findViewById(R.id.iv_back);

        setSupportActionBar(toolbar);
        DimenUtils.setupToolbar(toolbar, CategoryListActivity.this);

        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_settings));
        tv_catName.setSelected(true);
        tv_catName.setText(catName);
        ivBack.setOnClickListener(view -> onBackPressed());
        // Items are added in the order popular, newest, oldest, random; setupList relies on
        // positions 0 to 3 matching those sort keys.
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, new SortMenuAdapter());
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_popular), "Popular"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_newest), "Newest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_old), "Oldest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_random), "Random"));
        builder.setOnMenuItemClickListener(new OnMenuItemClickListener<IconPowerMenuItem>() {
            @Override
            public void onItemClick(int position, IconPowerMenuItem item) {
                powerMenu.dismiss();
                // Choosing any item, even the current sort, reloads from page 1.
                setupList(position);
            }
        });

        builder.setAnimation(MenuAnimation.ELASTIC_TOP_RIGHT);
        builder.setMenuRadius(10f);
        builder.setMenuShadow(10f);

        powerMenu = builder.build();


        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                powerMenu.showAsDropDown(sortIcon);
            }
        });
    }

    /**
     * Maps a menu position to a sort key; for example, 2 gives oldest, and any value outside 0 to
     * 3 keeps the current key. It then looks up the views again, gives the RecyclerView a fresh
     * two-column vertical staggered grid and reloads.
     */
    public final void setupList(int position) {

        if (position == 0) {
            sortKey = "popular";
        } else if (position == 1) {
            sortKey = "newest";
        } else if (position == 2) {
            sortKey = "oldest";
        } else if (position == 3) {
            sortKey = "random";
        }

        scrollView = findViewById(R.id.nestedScroll);
        recyclerView = findViewById(R.id.rvCatVideoList);
        noDataView = findViewById(R.id.tvNoData);

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off; the NestedScrollView found above is handed to the
        // adapter in resetAndLoad.
        recyclerView.setNestedScrollingEnabled(false);

        resetAndLoad();

    }

}
