package com.pelraria.autolock

import android.app.Application

class AutoLockApplication : Application() {
    val graph: AppGraph by lazy { AppGraph(this) }
}
