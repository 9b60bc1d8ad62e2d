/*
 * Configures a CIO Ktor client to send and read JSON bodies through kotlinx.serialization.
 */
package hlds.tst.hl365.web

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

import kotlinx.serialization.json.Json

internal val JsonClientConfig = {
    config: HttpClientConfig<CIOEngineConfig> ->

    config.install(JsonFeature) {
        // The empty Json block keeps the kotlinx defaults, such as rejecting unknown keys.
        serializer = KotlinxSerializer(
            Json { }
        )
    }
}
