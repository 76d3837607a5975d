/*
 * Room database class exposing three DAOs whose bodies Room generates. getUserInfoDao only
 * forwards to userInfoDao, so both hand out what Room supplies.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.room.RoomDatabase;

import app.main.FusionUserInfoDao;
import app.main.RequestCloudDao;
import app.main.UserInfoDao;

/**
 * The SDK's Room database (tt_sdk.db); SdkDatabase_Impl is its generated body.
 */
public abstract class SdkDatabase extends RoomDatabase {
    public abstract FusionUserInfoDao fusionUserInfoDao();

    public abstract UserInfoDao userInfoDao();

    public abstract RequestCloudDao requestCloudDao();

    public UserInfoDao getUserInfoDao() {
        return userInfoDao();
    }
}
