// Stand-in for the AppMetrica analytics SDK's configuration: it holds the API key.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String) {

    class Builder(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
