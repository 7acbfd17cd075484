package com.obranix.novelmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.MainActivity;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.Welbean;
import com.obranix.novelmanager.present.Welpresent;

/**
 * Welcome screen (the launcher). It asks for the start-screen picture and shows it if it comes,
 * and after its own short delay goes on to MainActivity whether or not the request answered.
 */
public class WelActivity extends XActivity<Welpresent> {

    @BindView(R.id.wel_img)
    ImageView welImg;

    private final Handler handler = new Handler();
    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {
        getP().getWel();
        handler.postDelayed(toMain, 2000);
    }

    public void Loaded(Welbean welbean) {
        // "" means the server has no start picture.
        String image = welbean.getData().getImage();
        if (!"".equals(image)) {
            Glide.with(context).load(image).dontAnimate().into(welImg);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wel;
    }

    @Override
    public Welpresent newP() {
        return new Welpresent();
    }
}
