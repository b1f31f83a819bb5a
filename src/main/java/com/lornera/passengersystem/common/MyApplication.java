package com.lornera.passengersystem.common;

import android.app.Application;

/**
 * 应用入口（AndroidManifest 中的 application）
 */
public class MyApplication extends Application {
}
