package com.caldeto.stubs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * Stand-in (stubs/) for the device's removable storage volume, as the app's context sees it:
 * Robolectric's own ContextImpl shadow knows only one external files folder, so this one adds the
 * removable volume's folder that Device was given. Registered in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowDeviceContextImpl extends ShadowContextImpl {
    static File sRemovableVolume;

    @Override
    @Implementation
    protected File[] getExternalFilesDirs(String type) {
        File[] dirs = super.getExternalFilesDirs(type);
        if (sRemovableVolume == null) {
            return dirs;
        }
        File files = new File(sRemovableVolume, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        File dir = type == null ? files : new File(files, type);
        dir.mkdirs();
        return new File[]{dirs[0], dir};
    }
}
