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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elvotor.magiceffect.videomaker.PowerMenu.CustomPowerMenu;
import com.elvotor.magiceffect.videomaker.R;
import com.elvotor.magiceffect.videomaker.model.CatItem;
import com.elvotor.magiceffect.videomaker.model.IconPowerMenuItem;
import com.elvotor.magiceffect.videomaker.model.VideoItemList;

import app.ads.BannerAd;
import app.adapter.SortMenuAdapter;
import app.adapter.VideoListAdapter;
import app.menu.MenuAnimation;
import app.menu.OnMenuItemClickListener;
import app.util.DialogUtils;
import app.util.DimenUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import l.c0;
import l.t;
import l.z;

public class CategoryListActivity extends AppCompatActivity {
    public int page = 1;
    public String sortKey = "popular";
    public VideoListAdapter adapter;
    public ArrayList<VideoItemList> videos = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView noDataView;
    public String catName, catId = "";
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
        catItem = (CatItem) intent.getSerializableExtra("mList");

        catId = catItem.getId();
        catName = catItem.getCat_name();

        LogUtils.debug("cat_id", "In.." + catId);

        initViews();
        setupList(-1);
    }


    public void fetchVideos(final int pageNo, boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LogUtils.debug("GetVideoCategory", "In.");

            if (!isLoadMore)
                loadingDialog = DialogUtils.showProgress(this);

            l.j0.a log = new l.j0.a();
            log.e(l.j0.a.a_2.BODY);
            z.a client = new z.a();
            client.c(30, TimeUnit.SECONDS);
            client.G(30, TimeUnit.SECONDS);
            client.F(30, TimeUnit.SECONDS);
            client.a(log);

            z client2 = client.b();


            String token = (String) PrefManager.getInstance().getValue("pref_token");
            LogUtils.debug("FirebaseInstanceId", token + "");

            t.a formBuilder = new t.a();

            formBuilder.a("Srt", DimenUtils.encode(sortKey));
            formBuilder.a("Pge", DimenUtils.encode(String.valueOf(pageNo)));
            formBuilder.a("Tkn", DimenUtils.encode(token));
            if (!catId.equals("") || !catId.isEmpty())
                formBuilder.a("Cat", DimenUtils.encode(catId));

            LogUtils.error("PAram", "Sort :" + sortKey + "\tPageNo:" + pageNo+"\tcat_id :"+catId+"\ttoken :"+token);

            t formBody = formBuilder.b();

            c0.a request = new c0.a();
            request.g("http://203.0.113.10/app/APIV2/MainList.php?");
            request.e(formBody);

            client2.z(request.a()).s(new VideoListCallback(this, isLoadMore));
        } else {
            Toast.makeText(this, getString(R.string.msg_error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    public final void resetAndLoad() {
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

        toolbar.setOverflowIcon(f.i.e.a.d(getApplicationContext(), R.drawable.ic_settings));
        tv_catName.setSelected(true);
        tv_catName.setText(catName);
        ivBack.setOnClickListener(view2 -> onBackPressed());
        CustomPowerMenu.Builder builder = new CustomPowerMenu.Builder<>(this, new SortMenuAdapter());
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_popular), "Popular"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_newest), "Newest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_old), "Oldest"));
        builder.addItem(new IconPowerMenuItem(getResources().getDrawable(R.drawable.ic_random), "Random"));
        builder.setOnMenuItemClickListener(new OnMenuItemClickListener<IconPowerMenuItem>() {
            @Override
            public void onItemClick(int position, IconPowerMenuItem item) {
                powerMenu.dismiss();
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
        recyclerView.setItemAnimator(new f.s.d.c_2());
        recyclerView.setNestedScrollingEnabled(false);

        resetAndLoad();

    }

}
