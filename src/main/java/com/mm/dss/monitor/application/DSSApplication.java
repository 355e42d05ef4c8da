package com.mm.dss.monitor.application;

import android.app.Application;

/**
 * The video module's Application base; the app's WasteApplication extends it.
 */
public class DSSApplication extends Application {
}
