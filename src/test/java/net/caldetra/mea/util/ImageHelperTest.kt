/*
 * Robolectric test of ImageHelper, checking the shape of the temporary image URI and that an
 * existing temp file is emptied. It also checks that a bitmap written as a file and read back
 * through a file URI keeps its size. Native graphics mode makes Robolectric really encode and
 * decode the image data.
 */
package net.caldetra.mea.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri

import java.io.File

import net.caldetra.mea.TestApp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageHelperTest {

    @Test
    fun tempUriBitmapToFileAndBack() {
        val activity = TestApp.start(null)

        // The URI goes through the app's FileProvider authority and points at Image_Tmp.jpg.
        val uri = ImageHelper.getTempImageUri()
        assertEquals("content", uri.scheme)
        assertEquals("${activity.packageName}.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("Image_Tmp.jpg"))
        // This is the same file on disk, in the external DCIM directory; filling it and then
        // asking for the URI again shows that the call truncates it to zero bytes.
        val tempFile = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "Image_Tmp.jpg")
        tempFile.writeText("old")
        ImageHelper.getTempImageUri()
        assertEquals(0L, tempFile.length())

        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        val file = File(activity.cacheDir, "photo.jpg")
        // Decoding the written file with BitmapFactory proves the 40 × 30 size survives.
        ImageHelper.convertBitmaptoFile(file, bitmap)
        val decoded = BitmapFactory.decodeFile(file.path)
        assertEquals(40, decoded.width)
        assertEquals(30, decoded.height)

        // getBitmap reads the same file back through a file URI; the !! asserts that it returns a
        // bitmap.
        val readBack = ImageHelper.getBitmap(activity, Uri.fromFile(file))!!
        assertEquals(40, readBack.width)
        assertEquals(30, readBack.height)
    }
}
