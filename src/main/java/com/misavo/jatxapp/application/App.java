package com.misavo.jatxapp.application;

import android.app.Activity;
import android.app.Application;

import com.misavo.jatxapp.Dto.UserDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. Holds the logged-in user and every screen that registered itself, so that
 * exit() can close them all.
 */
public class App extends Application {

    private static App instance;
    private List<Activity> activities = new ArrayList<Activity>();
    // null while nobody is logged in
    private UserDto userDto;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    // 关闭所有界面
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public UserDto getUserDto() {
        return userDto;
    }

    public void setUserDto(UserDto userDto) {
        this.userDto = userDto;
    }
}
