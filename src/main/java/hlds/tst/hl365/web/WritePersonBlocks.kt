/*
 * Ktor handler that writes every person to numbered JSON array files under basePath/person_block.
 * It deletes and recreates that directory. It then writes each page from getPersonAllInfoPage to
 * its own file, temp_1, temp_2 and so on. It stops at the first empty or null page and returns the
 * number of files written as the message.
 */
package hlds.tst.hl365.web

import io.ktor.application.call
import android.util.Log

import com.google.gson.Gson

import io.ktor.application.ApplicationCall
import io.ktor.response.respond
import io.ktor.util.pipeline.PipelineContext

import java.io.File
import java.io.FileWriter

suspend fun PipelineContext<Unit, ApplicationCall>.writePersonBlocks(local: MyKtorClass) {
    val start = System.currentTimeMillis()
    val root = File(local.basePath + "/person_block")

    if (root.exists()) {
        root.deleteRecursively()
    }

    // mkdir creates only the last directory, so basePath must already exist.
    root.mkdir()

    var blockNumber = 0
    var af = true

    while (af) {
        val fileName = local.basePath + "/person_block/temp_" + (++blockNumber).toString()
        // Pages and block files are both numbered from 1
        val output = local.db?.personDao()?.getPersonAllInfoPage(blockNumber)

        if (output != null) {
            if (output.size > 0) {
                // The file is opened in append mode, but the directory was just cleared, so each
                // file starts empty.
                val writer = FileWriter(fileName, true)

                try {
                    writer.write("[\n")

                    for (j in 1..output.size) {
                        val person = output.get(j - 1)

                        val jsonPerson = Gson().toJson(person)

                        // A comma follows every element except the last, which keeps the file a
                        // valid JSON array; for three persons, only the third line has no comma.
                        if (j != output.size) {
                            writer.write(jsonPerson + ",\n")
                        } else {
                            writer.write(jsonPerson + "\n")
                        }
                    }

                    writer.write("]\n")
                } finally {
                    writer.close()
                }

                Log.d("Read_DB", "get all_person_file : " + blockNumber)
            } else {
                Log.d("Read_DB", "get all_person_file done1: " + (blockNumber - 1))
                // The number of the empty page was already counted, so it is taken back; with
                // pages 1 to 3 full and page 4 empty, the count is 3.
                --blockNumber
                af = false
            }
        } else {
            Log.d("Read_DB", "get all_person_file done2: " + (blockNumber - 1))
            --blockNumber
            af = false
        }
    }

    // This is the number of files written, which is 0 when the first page is empty or the database
    // is null.
    val res = blockNumber.toString()

    Log.d("Read_DB", "get all_person_file end (" + (System.currentTimeMillis() - start) + ")")

    call.respond(commonRespose(true, res))
}
