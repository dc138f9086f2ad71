package com.vallenex

import com.squareup.leakcanary.internal.LeakCanaryInternals
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Android creates LocaApp once per process and LeakCanary may be installed only once; Robolectric
 * creates a LocaApp for each test, so the installed watcher is forgotten before each one.
 */
class LeakCanaryReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        LeakCanaryInternals.installedRefWatcher = null
    }
}
