package com.ds.util.device;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    @Test
    public void deviceIdFallsBackPastInvalidIdsAndIsStoredTwice() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // This ANDROID_ID is one resetDeviceId rejects. It falls back to a generated 22-character
        // id and stores it in the preferences and in the id file.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String generated = DeviceControl.resetDeviceId();
        assertEquals(22, generated.length());
        assertEquals(generated, PreferenceUtils.getPreference("file_device_id", "device_id", ""));
        assertEquals(generated, FileOperator.readFile(AppPaths.deviceIdFile).trim());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // An accepted ANDROID_ID is returned as is and becomes the current device id.
        assertEquals("a1b2c3d4e5f60718", DeviceControl.resetDeviceId());
        assertEquals("a1b2c3d4e5f60718", DeviceControl.getDeviceId());
    }

    @Test
    public void readsBoardPropertiesThroughSystemShell() {
        // The property read through the shell must match the SDK level Robolectric reports.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemShell.getSystemProperty("ro.build.version.sdk"));
    }
}
