/*
 * Registers Jackson as the content converter, so serialized responses such as JSON bodies are
 * written with indented, human-readable formatting.
 */
package hlds.tst.hl365.web

import com.fasterxml.jackson.databind.SerializationFeature

import io.ktor.features.ContentNegotiation
import io.ktor.jackson.jackson

object ContentNegotiationConfig : (ContentNegotiation.Configuration) -> Unit {
  override fun invoke(configuration: ContentNegotiation.Configuration) {
    configuration.jackson {
      enable(SerializationFeature.INDENT_OUTPUT)
    }
  }
}
