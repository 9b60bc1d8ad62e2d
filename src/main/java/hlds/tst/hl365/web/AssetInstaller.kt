/*
 * Copies a tree of bundled assets onto the file system and checks whether an earlier copy is still
 * complete. install walks the asset listing through AssetManager.list, creating target directories
 * and streaming each leaf entry into a new file. installCheck walks the same listing and throws
 * FileNotFoundException at the first entry missing from the target tree. recursiveDelete removes a
 * file or a whole directory on disk, and the methods share no state beyond the log tag.
 */
package hlds.tst.hl365.web

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class AssetInstaller
{
    private val TAG = "AssetInstaller"

    @Throws(FileNotFoundException::class)
    fun installCheck(context: Context, fromDirectory: String, targetDirectory: String)
    {
        val assets = context.assets

        installCheckRecursive(assets, fromDirectory, targetDirectory)
    }

    @Throws(FileNotFoundException::class)
    private fun installCheckRecursive(am: AssetManager, src: String, target: String)
    {
        // A null listing ends the walk, and a leaf asset lists nothing, so it adds no iterations.
        val ss = am.list(src) ?: return

        for (s in ss)
        {
            val sourceFile = "$src/$s"
            val targetFile = "$target/$s"

            val file = File(targetFile)
            if (!file.exists())
            {
                Log.d(TAG, "file exists : $targetFile")
                throw FileNotFoundException()
            }

            // if directory, go recursive
            if (file.isDirectory)
            {
                // Recursion follows the disk's view of directories, so an existing target that is
                // a plain file is never descended into.
                installCheckRecursive(am, sourceFile, targetFile)
            }
        }
    }

    fun install(context: Context, fromDirectory: String, targetDirectory: String)
    {

        val assets = context.assets

        assets?.let { recursiveCopy(it, fromDirectory, targetDirectory) }
    }

    fun recursiveDelete(fileOrDirectory: File)
    {
        if (fileOrDirectory.isDirectory)
        {
            for (child in fileOrDirectory.listFiles())
            {
                recursiveDelete(child)
            }
        }
        // Children go first because File.delete fails on a directory that still has entries.
        fileOrDirectory.delete()
    }

    /*
        Helper
     */
    private fun recursiveCopy(am: AssetManager, src: String, target: String)
    {
        // mkdirs also creates missing parents, so target may sit below folders that do not exist
        // yet.
        createDirectory(target)

        val ss = am.list(src) ?: return

        for (s in ss)
        {
            val sourceFile = "$src/$s"
            val targetFile = "$target/$s"

            // A file asset lists as empty, so a non-empty listing marks a directory; for example,
            // "web/js" with children recurses, while "web/index.html" is copied.
            if (am.list(sourceFile) != null && am.list(sourceFile)?.isNotEmpty() != false)
            {
                // if list of items in asset is not empty => it is directory
                Log.d(TAG, "$sourceFile is a directory.")

                createDirectory(targetFile)

                // recursive
                recursiveCopy(am, sourceFile, targetFile)
            } else
            {
                // copy file
                Log.d(TAG, "copy $sourceFile to $targetFile")

                copyFile(am, sourceFile, targetFile)

            }
        }
    }

    private fun createDirectory(path: String)
    {
        val dir = File(path)
        if (!dir.exists())
            dir.mkdirs()
    }

    private fun copyFile(am: AssetManager, src: String, target: String)
    {

        // delete an existing target file
        val targetFile = File(target)
        // Any previous copy is removed before the stream writes the new one.
        if (targetFile.exists())
        {
            targetFile.delete()
        }

        val input = am.open(src)
        try
        {
            val output = FileOutputStream(target)
            try
            {
                // Data moves in 1 KB chunks until read returns -1, and each write uses only the
                // count actually read, so a short final chunk is not padded.
                val buffer = ByteArray(1024)
                var read: Int?
                do
                {
                    read = input?.read(buffer)
                    if (read!! == -1)
                        break
                    output.write(buffer, 0, read)
                } while (true)

                output.flush()
            } finally
            {
                output.close()
            }
        } finally
        {
            // The nested finally blocks close output and then input, even if a read or write
            // throws.
            input?.close()
        }
    }

}
