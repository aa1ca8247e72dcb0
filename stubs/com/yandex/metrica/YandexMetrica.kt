// Stand-in for Yandex Metrica, an analytics service these machines cannot reach: nothing is sent.
package com.yandex.metrica

import android.app.Application
import android.content.Context

class YandexMetricaConfig private constructor(val apiKey: String) {
    class Builder(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    fun activate(context: Context, config: YandexMetricaConfig) {}
    fun enableActivityAutoTracking(application: Application) {}
}
