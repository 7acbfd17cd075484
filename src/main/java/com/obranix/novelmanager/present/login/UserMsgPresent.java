package com.obranix.novelmanager.present.login;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.obranix.novelmanager.activity.login.UserMsgActivity;

//用户留言Present
public class UserMsgPresent extends XPresent<UserMsgActivity> {
}
