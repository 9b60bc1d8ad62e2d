/*
 * Supplies the CIO HttpClient configuration that converts request and response bodies to and from
 * JSON through kotlinx.serialization.
 */
package hlds.tst.hl365.web

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.json.Json

/**
 * HttpClient POST Method Configuration Object.
 */
object PostClientConfig : (HttpClientConfig<CIOEngineConfig>) -> Unit {
    override fun invoke(config: HttpClientConfig<CIOEngineConfig>) {
        config.install(JsonFeature.Feature) {
            serializer = KotlinxSerializer(Json {
                // Pretty printing only changes layout: encoded bodies get line breaks and
                // indentation.
                prettyPrint = true
                isLenient = true
            })
        }
    }
}
