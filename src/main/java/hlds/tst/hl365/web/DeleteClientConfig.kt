/*
 * Installs JSON body handling with a kotlinx.serialization serializer into a CIO-engine HttpClient
 * configuration, in a form usable as the client's setup block.
 */
package hlds.tst.hl365.web

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIOEngineConfig
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.json.Json

/**
 * HttpClient DELETE Method Configuration Object.
 */
object DeleteClientConfig : (HttpClientConfig<CIOEngineConfig>) -> Unit {
    override fun invoke(config: HttpClientConfig<CIOEngineConfig>) {
        config.install(JsonFeature.Feature) {
            serializer = KotlinxSerializer(Json {
                prettyPrint = true
                // Lenient parsing accepts JSON that is not strict, such as unquoted keys and
                // string values.
                isLenient = true
            })
        }
    }
}
