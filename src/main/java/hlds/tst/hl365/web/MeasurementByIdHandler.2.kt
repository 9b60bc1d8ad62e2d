package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.application.call
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext
import java.io.File

suspend fun PipelineContext<Unit, ApplicationCall>.respondMeasurementById(app:MyKtorClass) {
    val id = call.parameters["id"]
    // A missing id skips the lookup, and a non-numeric id makes toInt throw NumberFormatException.
    val item = id?.let { app.db?.measurementDao()?.getMeasurementById(it.toInt()) }
    if(item?.face_image != ""){
        // The path is built from basePath the same way as in the uid handler.
        val file = File( app.basePath + "/Pictures/Date/" + item?.face_image)
        if(file.exists()){
            call.respond(commonRespose(true, file.readText(Charsets.UTF_8)))
        }
    }
    else
    {
        call.respond(commonRespose(false,"board.no_items"))
    }
}
