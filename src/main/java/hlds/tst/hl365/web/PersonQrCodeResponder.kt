/*
 * Looks up a person by the "id" path parameter and encodes that person's qr text as a QR bitmap.
 * The bitmap is compressed to JPEG and sent as raw bytes. If there is no qr value, it sends a
 * common error response with the key board.no_items.
 */
package hlds.tst.hl365.web

import android.graphics.Bitmap

import hlds.tst.hl365.FaceUtils
import hlds.tst.hl365.web.entity.Person

import io.ktor.application.ApplicationCall
import io.ktor.http.ContentType
import io.ktor.response.respond
import io.ktor.response.respondBytes
import io.ktor.util.pipeline.PipelineContext

import java.io.ByteArrayOutputStream

suspend fun PersonQrCodeResponse(
    Context: PipelineContext<Unit, ApplicationCall>,
    outer: MyKtorClass
) {
    val context = Context.context
    val id = context.parameters["id"]

    var personItemdata: Person? = null

    if (id != null) {
        personItemdata = outer.db?.personDao()?.getPersonById(id.toInt())
    }

    // Through the safe call, a missing id, an unknown person, a null qr and an empty qr all lead
    // to the error branch.
    if (!personItemdata?.qr.isNullOrEmpty()) {

    val img   = FaceUtils().getQRCodeImage(personItemdata?.qr)
    val stream = ByteArrayOutputStream()

    // JPEG at quality 80 with a ByteArrayOutputStream buffer, so the whole image is held in memory
    // before sending.
    img.compress(Bitmap.CompressFormat.JPEG,80 , stream)
    val  byeimg: ByteArray = stream.toByteArray()
    context.respondBytes(byeimg , contentType = ContentType.Image.Any)
    }
    else {
        context.respond(commonRespose(false, "board.no_items"))
    }
}
