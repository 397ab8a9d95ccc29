package com.pelraria.hybriddash.core.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pelraria.hybriddash.core.VehicleModel
import java.util.concurrent.ConcurrentHashMap

/**
 * Carica e mette in cache le immagini della vettura lette da `assets/`.
 *
 * QUANDO: la prima richiesta decodifica l'asset; le successive ritornano il
 * `Bitmap` cached per side-effect-free lookup.
 * DOVE: nessun accesso I/O dopo la prima load — assets sono letti una volta
 * e tenuti in RAM per la durata del processo.
 *
 * I bitmap ritornati sono condivisi tra tutti i chiamanti: NON chiamare
 * `recycle()` e consideralo read-only.
 */
object CarImageProvider {
    const val LOGO_ASSET = "chr_logo.png"

    /**
     * Keyed by asset name, so the logo and every model mark share this one map.
     */
    private val cache = ConcurrentHashMap<String, Bitmap>()

    /** Logo CHR (carrozzeria + stemma). */
    fun logo(context: Context): Bitmap = load(context, LOGO_ASSET)

    /**
     * Stemma Toyota per modello. Default CHR.
     */
    fun mark(context: Context, model: VehicleModel = VehicleModel.CHR): Bitmap =
        load(context, getMarkAsset(model))

    private fun getMarkAsset(model: VehicleModel): String {
        // The when has no else branch, so adding a VehicleModel value will not compile until it
        // gets an asset name here.
        return when (model) {
            VehicleModel.CHR -> "chr_mark.png"
            VehicleModel.YARIS -> "yaris_mark.png"
            VehicleModel.YARIS_CROSS -> "yaris_cross_mark.png"
            VehicleModel.COROLLA -> "corolla_mark.png"
            VehicleModel.COROLLA_CROSS -> "corolla_cross_mark.png"
            VehicleModel.RAV4 -> "rav4_mark.png"
        }
    }

    /**
     * Loader generico con cache.
     */
    fun load(context: Context, assetName: String): Bitmap =
        cache.getOrPut(assetName) {
            // If two threads miss at once, both may decode, and the first value stored is the one
            // returned. A null decode throws and caches nothing, so the next call tries again.
            context.assets.open(assetName).use { stream ->
                BitmapFactory.decodeStream(stream)
            } ?: error("immagine della vettura non decodificabile: $assetName")
        }
}
