/*
 * Sends a success commonRespose(true, "") through the call's response pipeline. Unless the value
 * is raw content, its Kotlin type is first recorded on the response so that later pipeline stages
 * can see it.
 */
package hlds.tst.hl365.web

import io.ktor.application.ApplicationCall
import io.ktor.http.content.OutgoingContent
import io.ktor.response.responseType
import io.ktor.util.pipeline.PipelineContext
import kotlin.reflect.typeOf

@OptIn(io.ktor.util.InternalAPI::class)
suspend fun PipelineContext<Unit, ApplicationCall>.sendCommonResponse(){
    val call = this.context
    val result: Any = commonRespose(true,"")
    val message = result.let {
        if(it is OutgoingContent ||  it is String || it is ByteArray){
            it
        }else{
            try {
                call.response.responseType = typeOf<commonRespose>()
            }catch (t:Throwable){
                // failing to record the response type is ignored
            }
            it
        }
    }
    // The pipeline is executed directly with the value instead of calling call.respond.
    call.response.pipeline.execute(call, message)
}
