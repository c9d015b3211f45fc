// Stand-in for AppJoint (not served): holds the module applications that its build plugin would collect.
// This program declares no module, so the list stays empty.
package io.github.prototypez.appjoint;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class AppJoint {
    private static final AppJoint INSTANCE = new AppJoint();
    private final List<Application> moduleApplications = new ArrayList<>();

    public static AppJoint get() {
        return INSTANCE;
    }

    public List<Application> moduleApplications() {
        return moduleApplications;
    }
}
