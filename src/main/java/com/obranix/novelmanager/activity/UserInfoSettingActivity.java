/*
 * Shows and edits the signed-in user's profile. initData reads user_id and token from the "user"
 * preferences and asks the presenter for the profile. getUserInfo fills the form from a
 * UserInfoBean, and getImage takes the uploaded picture's url. Picking a gallery picture shows it
 * at once and hands the bitmap to the presenter for upload. Saving sends the form fields with the
 * last known avatar url, so a save made before the upload answers still carries the old avatar.
 */
package com.obranix.novelmanager.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.login.UpImageBean;
import com.obranix.novelmanager.bean.login.UserInfoBean;
import com.obranix.novelmanager.present.setting.UserInfoSettingPresent;

import java.util.Calendar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user's profile: avatar (picked from the gallery and uploaded), nickname, sex ("1" male,
 * "2" female) and birth ("yyyy-MM-dd"); "保存" sends them with update_user_info.
 */
public class UserInfoSettingActivity extends XActivity<UserInfoSettingPresent> {

    /**
     * Request code that onActivityResult matches to tell the gallery pick apart from other
     * results.
     */
    private static final int PICK_IMAGE = 1;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.user_head)
    CircleImageView userHead;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.tv_birth)
    TextView tvBirth;

    /**
     * Read once in initData and reused for every presenter call; it is "" when the preferences
     * hold no value.
     */
    private String user_id;
    private String token;
    /**
     * Starts as "", so a save made with no profile loaded sends an empty avatar. It is replaced by
     * the profile's avatar and then by each uploaded url.
     */
    private String avatar = "";

    @Override
    public void initData(Bundle savedInstanceState) {
        title.setText("个人信息");
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        token = sp.getString("token", "");
        getP().getUserInfo(user_id, token);
    }

    public void getUserInfo(UserInfoBean bean) {
        UserInfoBean.DataBean data = bean.getData();
        avatar = data.getAvatar();
        // An empty avatar keeps the layout's picture. Otherwise Glide loads the url and shows the
        // touxiang placeholder until the picture arrives.
        if (!"".equals(avatar)) {
            Glide.with(context).load(avatar).dontAnimate().placeholder(R.mipmap.touxiang).into(userHead);
        }
        etNickname.setText(data.getNickname());
        // Both buttons are set from the same value, so a sex other than "1" or "2" leaves neither
        // checked.
        rbMale.setChecked("1".equals(data.getSex()));
        rbFemale.setChecked("2".equals(data.getSex()));
        tvBirth.setText(data.getBirth());
    }

    /** The uploaded picture's url becomes the avatar sent on save. */
    public void getImage(UpImageBean upImageBean) {
        avatar = upImageBean.getData().getUrl();
        Toast.makeText(this, upImageBean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.back, R.id.ll_avatar, R.id.ll_birth, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_avatar:
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
                break;
            case R.id.ll_birth:
                Calendar c = Calendar.getInstance();
                // An existing birth such as "1990-05-07" splits into three parts and opens the
                // picker on 1990, month 4, day 7, because Calendar months count from 0. Any other
                // text leaves the picker on today.
                String[] ymd = tvBirth.getText().toString().split("-");
                if (ymd.length == 3) {
                    c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                }
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is 0-based too, so one is added back. %02d pads the
                        // month and day, giving "1990-05-07" for 1990, 4, 7.
                        tvBirth.setText(String.format("%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_save:
                // When neither button is checked, "0" is sent.
                String sex = rbMale.isChecked() ? "1" : rbFemale.isChecked() ? "2" : "0";
                getP().upUserInfo(user_id, token, sex, etNickname.getText().toString().trim(), avatar, tvBirth.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result changes nothing. If the picture cannot be read, a
        // toast is shown and nothing is uploaded.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                userHead.setImageBitmap(bitmap);
                getP().upImage(bitmap);
            } catch (Exception e) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_setting;
    }

    @Override
    public UserInfoSettingPresent newP() {
        return new UserInfoSettingPresent();
    }
}
