/*
 * Stores a picture sent by a peer. The body is read as a JSON object with key, picture and
 * file_name. After the key matches the local key, the picture text is written under
 * basePath/Pictures/Date. The file name must resolve inside that folder, and an existing file is
 * left untouched. Every outcome that reaches a respond call, including a malformed body, sends one
 * common response.
 */
package hlds.tst.hl365.web

import android.util.Log

import io.ktor.application.ApplicationCall
import io.ktor.request.receive
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File
import java.io.FileOutputStream

import org.json.JSONException
import org.json.JSONObject

suspend fun PipelineContext<Unit, ApplicationCall>.handleUnsyncedPicture (outer: SlaveInfoRoute) {
    val call = context
    val receiveDataString = call.receive<String>();
    Log.d("Read_DB" , "/master/unsynced_measurement_picture start")
    try {
        // This parse runs inside the try block, so a JSONException thrown here is answered
        // by the catch below.
        val obj = JSONObject(receiveDataString)
        // getString throws JSONException when a field is missing, so a body without key, picture
        // or file_name gets the error response below.
        val key = obj.getString("key")
        val picture = obj.getString("picture")
        val file_name = obj.getString("file_name")
        if (key != outer.outer.outer.localKeyValue) {
            Log.d("Read_DB" , "/master/unsynced_measurement_picture unauthorized")
            call.respond(commonRespose(false, "unauthorized"))
            return
        }
        if (picture == null) {
            Log.d("Read_DB" , "/master/unsynced_measurement_picture null ")
            call.respond(commonRespose(true, "No picture"))
            return
        }

        val pictureBase = File("${outer.outer.outer.basePath}/Pictures/Date")
        // canonicalPath collapses ".." and links: "../x.jpg" resolves to Pictures/x.jpg, which
        // lacks the Pictures/Date prefix and is refused.
        val targetPath = File(pictureBase, file_name).canonicalPath
        // The added separator also refuses siblings such as Pictures/Date2, and names that resolve
        // to the folder itself.
        if (!targetPath.startsWith(pictureBase.canonicalPath + File.separator)) {
            Log.d("Read_DB" , "/master/unsynced_measurement_picture invalid file name")
            call.respond(commonRespose(false, "invalid file name"))
            return
        }


        // The folders of the path become subfolders: "a/1.jpg" creates Pictures/Date/a. mkdirs
        // makes every missing level.
        var directory = File(outer.outer.outer.basePath  , "/Pictures/Date/" )
        if(!directory.exists())
        {
            directory.mkdirs()
            Log.d("Read_DB" , "/master/unsynced_measurement_picture new dir 1")
        }
        directory = File(outer.outer.outer.basePath  , "/Pictures/Date/"+file_name).parentFile
        if(!directory.exists())
        {
            directory.mkdirs()
            Log.d("Read_DB" , "/master/unsynced_measurement_picture new dir 2")
        }
        var filePaths = "${outer.outer.outer.basePath}/Pictures/Date/"+file_name

        val savedFile = File(filePaths)
        // An existing file is never overwritten, yet the sender still gets success, so a resend
        // counts as delivered.
        if (savedFile.exists())
        {
            Log.d("Read_DB" , "/master/unsynced_measurement_picture file exits")
            call.respond(commonRespose(true, "Already file exits"))
            return
        }
        // The picture string is stored as UTF-8 text exactly as received, and use closes the
        // writer even when writing throws.
        FileOutputStream(savedFile).bufferedWriter().use {
                writer->writer.write(picture)
        }
        call.respond(commonRespose(true,"verified"))
        return
    } catch (e: JSONException) {
        e.printStackTrace()
        Log.d("Read_DB" , "/master/unsynced_measurement_picture exception: " + e.toString())
        call.respond(commonRespose(false , "An error has occurred."))
        return
    }
}
