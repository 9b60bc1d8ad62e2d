/*
 * Sets kotlinx.serialization Json to print indented output and accept lenient input. Being a
 * function object, it can be passed wherever a builder block is expected.
 */
package hlds.tst.hl365.web

import kotlinx.serialization.json.JsonBuilder

object JsonSettings: (JsonBuilder) -> Unit {

    @Suppress("SpellCheckingInspection")
    override fun invoke(builder: JsonBuilder) {
        builder.prettyPrint = true
        builder.isLenient = true
    }

}
