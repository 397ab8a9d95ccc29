/*
 * Checks that CarImageProvider caches its images: repeated calls for the logo and for each
 * VehicleModel's mark return the same object.
 */
package com.pelraria.hybriddash.core.render

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.pelraria.hybriddash.core.VehicleModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarImageProviderTest {
    @Test fun logoAndMarksDecodeOnceThenComeFromCache() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val logo = CarImageProvider.logo(context)
        assertSame(logo, CarImageProvider.logo(context))
        val marks = VehicleModel.entries.map { model ->
            CarImageProvider.mark(context, model).also { assertSame(it, CarImageProvider.mark(context, model)) }
        }
        // The marks across all models are six distinct objects.
        assertEquals(6, marks.toSet().size)
    }
}
