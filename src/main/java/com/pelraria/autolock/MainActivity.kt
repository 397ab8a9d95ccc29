package com.pelraria.autolock

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.pelraria.autolock.ui.AutoLockMainScreen
import com.pelraria.autolock.ui.AutoLockViewModel
import com.pelraria.autolock.ui.license.LicenseViewModel
import com.pelraria.autolock.ui.theme.AutoLockTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as AutoLockApplication).graph
        val provider = ViewModelProvider(this, viewModelFactory {
            initializer { graph.autoLockViewModelFactory.get() }
            initializer { graph.licenseViewModelFactory.get() }
        })
        val viewModel = provider[AutoLockViewModel::class.java]
        val licenseViewModel = provider[LicenseViewModel::class.java]
        setContent {
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            val scrollState = rememberScrollState()
            // A new key composes everything afresh, so every colour and text style follows at once.
            key(state.themeStyle, state.themeMode) {
                AutoLockTheme(state.themeStyle, state.themeMode) {
                    AutoLockMainScreen(viewModel, licenseViewModel, scrollState)
                }
            }
        }
    }
}
