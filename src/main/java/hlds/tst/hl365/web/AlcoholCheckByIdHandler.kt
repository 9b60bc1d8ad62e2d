package hlds.tst.hl365.web

import io.ktor.application.call
import com.google.gson.GsonBuilder

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respondText
import io.ktor.util.pipeline.PipelineContext

class AlcoholCheckByIdHandler(private val owner: MyKtorClass) {
    suspend fun handle(
        context: PipelineContext<Unit, ApplicationCall>
    ) {
        val call = context.call
        val id = call.parameters["id"]
        // data stays null when id is absent, does not parse as an Int, or db is unset, and Gson
        // then writes "null".
        val data = if(id!=null && owner.db != null) id.toIntOrNull()?.let { owner.db?.alcoholCheckDao()?.getAlcoholCheckById(it) } else null
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
        val result = gson.toJson(data)
        // $result goes in unquoted, so message holds raw JSON or null.
        val output = """{
                                |"result": true,
                                |"message": $result
                                |}""".trimMargin()
        call.respondText(output, ContentType.Application.Json)
    }
}
