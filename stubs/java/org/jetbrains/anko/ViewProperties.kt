// Stand-in for Anko's View.backgroundColor and TextView.textColor extension properties
// (org.jetbrains.anko, not served): plain own code, not the real library.
package org.jetbrains.anko

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

/**
 * Readable here; Anko's getter throws.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(color) = setBackgroundColor(color)

var TextView.textColor: Int
    get() = currentTextColor
    set(color) = setTextColor(color)
