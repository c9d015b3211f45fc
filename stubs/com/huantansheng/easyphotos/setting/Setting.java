// Stand-in for EasyPhotos (not served): the album's settings that the code sets.
package com.huantansheng.easyphotos.setting;

import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;

public class Setting {
    public static ImageEngine imageEngine;
    public static int count = 1;
    public static boolean showCamera = true;
    public static boolean showGif = true;
    public static List<String> filterTypes = new ArrayList<>();
}
