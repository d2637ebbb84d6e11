package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ds.util.DeviceInfo;
import com.ds.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;

    private HomeActivity launchFromManifest() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(HomeActivity.class, launch);
        return controller.setup().get();
    }

    @Before
    @After
    public void forgetTheCompany() {
        DeviceInfo.setCompanyName(null);
    }

    @Test
    public void freshInstallOpensTheRegisterScreen() {
        HomeActivity home = launchFromManifest();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, home.isFinishing());
    }

    @Test
    public void registeredDeviceShowsTheHomeScreenWithItsDefaultPage() {
        PreferenceUtils.putPreference("file_device_info", "company_name", "shop-co");

        HomeActivity home = launchFromManifest();

        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertNotNull(home.findViewById(R.id.batch_content));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_loading).getVisibility());
    }
}
