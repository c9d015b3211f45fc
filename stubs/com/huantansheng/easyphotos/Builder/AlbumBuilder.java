// Stand-in for EasyPhotos' album (not served): start(requestCode) hands the pick to the system picker through
// PickActivity, which returns the picked files as Photo items under "keyOfEasyPhotosResult".
package com.huantansheng.easyphotos.Builder;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.PickActivity;
import com.huantansheng.easyphotos.setting.Setting;

import java.util.ArrayList;

public class AlbumBuilder {
    public enum StartupType { CAMERA, ALBUM, ALBUM_CAMERA }

    public static AlbumBuilder builder;
    private final Fragment fragment;

    public AlbumBuilder(Fragment fragment, StartupType startupType) {
        this.fragment = fragment;
    }

    /** Forgets the settings of an earlier pick. */
    public static void clear() {
        builder = null;
        Setting.count = 1;
        Setting.filterTypes = new ArrayList<>();
    }

    public void start(int requestCode) {
        String type = Setting.filterTypes.contains("video") ? "video/*" : "image/*";
        fragment.startActivityForResult(new Intent(fragment.requireContext(), PickActivity.class).putExtra("type", type), requestCode);
    }
}
