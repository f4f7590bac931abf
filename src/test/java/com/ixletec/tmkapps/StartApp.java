package com.ixletec.tmkapps;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts one app, with Robolectric as its host, and prints its home screen:
 * mvn -B -q test -Dtest=StartApp -Dapp=booba
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app");
        if (!Arrays.asList(Host.APPS).contains(app)) {
            throw new IllegalArgumentException("Unknown app " + app + "; give -Dapp= one of " + String.join(", ", Host.APPS));
        }
        AppCompatActivity activity = Host.start(app);
        System.out.println(activity.getSupportActionBar().getTitle());
        for (String row : Host.rows(activity)) {
            System.out.println("  " + row);
        }
        System.out.println(Host.bar(activity));
    }
}
