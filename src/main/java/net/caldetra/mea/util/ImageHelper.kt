/*
 * Image utilities. One method creates an empty temporary JPEG in the current activity's external
 * DCIM files directory and returns a FileProvider content Uri for it. Another writes a Bitmap to a
 * file as a JPEG. A third decodes a Bitmap from a Uri, using ImageDecoder on API 28 and above and
 * BitmapFactory below that.
 */
package net.caldetra.mea.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.caldetra.mea.controll.Controller

object ImageHelper {

    fun getTempImageUri(): Uri {
        val controller = Controller.getInstance()
        val pathTempFile = "${controller.currentActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM)}"
        val tempDir = File(pathTempFile)
        tempDir.mkdirs()
        val tempFile = File(tempDir, "Image_Tmp.jpg")
        // Every call reuses the same file name and starts from a fresh empty file, so an image
        // written through an earlier Uri is lost.
        if(tempFile.exists()) {
            tempFile.delete()
        }
        tempFile.createNewFile()
        return FileProvider.getUriForFile(
                controller.currentActivity,
                "${controller.currentActivity.applicationContext.packageName}.provider",
                tempFile
        )!!
    }

    @Throws(IOException::class)
    fun convertBitmaptoFile(destinationFile: File, bitmap: Bitmap) {
        destinationFile.createNewFile()

        //convert bitmap to byte array
        val bos = ByteArrayOutputStream()
        // Quality 50 on the 0–100 scale. The whole JPEG is buffered in memory before it is
        // written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos)
        val bitmapdata = bos.toByteArray()

        //write the bytes in a file
        // use closes the stream also when write throws
        FileOutputStream(destinationFile).use { fos ->
            fos.write(bitmapdata)
            fos.flush()
        }
    }

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    fun getBitmap(context: Context, imageUri: Uri): Bitmap? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(context.contentResolver, imageUri)
            ImageDecoder.decodeBitmap(source)
        } else {
            // openInputStream may return null; then let yields null and the method returns null
            // instead of throwing.
            context.contentResolver.openInputStream(imageUri).use {
                it?.let { BitmapFactory.decodeStream(it) }
            }
        }
    }
}
