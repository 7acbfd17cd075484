/*
 * Shows the category list passed in as the "categoryList" intent extra in a four-column grid over
 * a blurred background, and lets the user reorder it by dragging. DragAdapter holds that list and
 * the "sex" extra, and an ItemTouchHelper built on an ItemTouchHelperCallback around the same
 * adapter turns drag gestures into moves. The click handler ends the screen with result code 110.
 */
package com.obranix.novelmanager.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.adapter.ItemTouchHelperCallback;
import com.obranix.novelmanager.adapter.tag.DragAdapter;
import com.obranix.novelmanager.blurbehind.BlurBehind;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.utils.ScreenUtils;

import java.util.ArrayList;

public class TagActivity extends AppCompatActivity {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_img)
    LinearLayout rightImg;
    private DragAdapter dragAdapter;
    private RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ArrayList<String> tagShows = new ArrayList<>();
    private String sex;
    private ItemTouchHelper helper;
    @BindView(R.id.item_addtag_delete)
    TextView itemAddtagDelete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        BlurBehind.getInstance().withAlpha(40).withFilterColor(Color.parseColor("#e6e6e6"))
                .setBackground(this);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout. It must also come before initView, which uses those views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ScreenUtils.setScreenBrightness(SettingManager.getInstance().getReadBrightness(), this);
        sex = getIntent().getStringExtra("sex");
        backImg.setVisibility(View.GONE);
        title.setText("全部频道");
        itemAddtagDelete.setText("拖动排序");
        // Replaces the empty starting list, and the adapter below is built on whatever list this
        // returns.
        tagShows = getIntent()
                .getStringArrayListExtra("categoryList");
        dragAdapter = new DragAdapter(this, tagShows);
        dragAdapter.setSex(sex);
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dragAdapter);
        // The callback wraps the same adapter the RecyclerView shows, so drag moves reach the list
        // on screen. Nothing responds to drags until attachToRecyclerView runs.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(dragAdapter);
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

    }

    @OnClick(2131624232)
    public void onClick() {
        setResult(110);
        finish();
    }
}
