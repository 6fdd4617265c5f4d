/*
 * A LinearLayout that shows one schedule entry: a date block, a start and end time, the title,
 * room rows, category tags, a row of speaker thumbnails and a progress bar while the event runs.
 * Callers assign properties such as name, date, room, categories and speakerImages, and each
 * observer or setter writes the value straight into child views found by id, so those children
 * must already be inflated when a property is set. onFinishInflate applies fonts and colors once.
 * setStartAndEndTime formats the time texts, and addProgressbar decides from the clock whether a
 * progress track appears. The accessibility description is rebuilt from the stored property
 * values, not read back from the child views.
 */
package net.caldetra.mea.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions

import java.util.Calendar

import kotlin.math.floor
import kotlin.properties.Delegates

import net.caldetra.mea.R
import net.caldetra.mea.constants.Format
import net.caldetra.mea.constants.Format.eDateTimeFormats
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.model.greenDao.Locations
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.util.DateUtil
import net.caldetra.mea.util.MeaColor
import net.caldetra.mea.util.MeaGlide
import net.caldetra.mea.util.TypeFaces
import net.caldetra.mea.util.Utils
import net.caldetra.mea.util.localization.L
import net.caldetra.mea.util.localization.LKey
import net.caldetra.mea.view.customViews.RoundedImageViewGlide
import net.caldetra.mea.view.customViews.text.MeaCostumIconTextView
import net.caldetra.mea.view.customViews.text.MeaRegularTextView
import net.caldetra.mea.view.fragments.exhibitors.detail.adapter.items.CategoryTagData

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class EventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Shared palette read in onFinishInflate and again each time rooms, speaker counters or the
     * progress drawable are built.
     */
    private val colors = MeaColor.getInstance()

    // child views, looked up on each access
    private val eventTitle: MeaRegularTextView get() = findViewById(R.id.eventTitle)
    private val eventStartTime: MeaRegularTextView get() = findViewById(R.id.eventStartTime)
    private val eventEndTime: MeaRegularTextView get() = findViewById(R.id.eventEndTime)
    private val eventDay: MeaRegularTextView get() = findViewById(R.id.eventDay)
    private val eventMonth: MeaRegularTextView get() = findViewById(R.id.eventMonth)
    private val eventTimeDivider: MeaRegularTextView get() = findViewById(R.id.eventTimeDivider)
    private val roomLayout: LinearLayout get() = findViewById(R.id.roomLayout)
    private val eventCategoryLayout: LinearLayout get() = findViewById(R.id.eventCategoryLayout)
    private val eventSpeakerLayout: LinearLayout get() = findViewById(R.id.eventSpeakerLayout)
    /**
     * Read once into a local in addProgressbar, which replaces its progress drawable.
     */
    private val eventProgress: ProgressBar get() = findViewById(R.id.eventProgress)
    private val topEventDivider: View get() = findViewById(R.id.topEventDivider)
    private val bottomEventDivider: View get() = findViewById(R.id.bottomEventDivider)
    private val dateTimeDivider: View get() = findViewById(R.id.dateTimeDivider)
    private val roomDivider: View get() = findViewById(R.id.roomDivider)

    /**
     * These five flags follow one rule: the backing field keeps the value, and the setter maps
     * true to VISIBLE and false to GONE, so a hidden divider or bar takes no space in the layout.
     */
    var roomDividerVisible: Boolean = false
        set(value) {
            field = value
            roomDivider.visibility = if (value) View.VISIBLE else View.GONE
        }
    var timeDividerVisible: Boolean = false
        set(value) {
            field = value
            eventTimeDivider.visibility = if (value) View.VISIBLE else View.GONE
        }
    var eventProgressVisible: Boolean = false
        set(value) {
            field = value
            eventProgress.visibility = if (value) View.VISIBLE else View.GONE
        }
    var topDividerVisible: Boolean = false
        set(value) {
            field = value
            topEventDivider.visibility = if (value) View.VISIBLE else View.GONE
        }
    var bottomDividerVisible: Boolean = false
        set(value) {
            field = value
            bottomEventDivider.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * The observable callback runs only on assignment, so the initial empty string is never pushed
     * to the view, and the XML text stays until the first set.
     */
    var name: String by Delegates.observable("") { _, _, newValue ->
        eventTitle.text = newValue
    }
    var startTime: String by Delegates.observable("") { _, _, newValue ->
        eventStartTime.text = newValue
    }
    var day: String by Delegates.observable("") { _, _, newValue ->
        eventDay.text = newValue
    }
    var month: String by Delegates.observable("") { _, _, newValue ->
        eventMonth.text = newValue
    }
    /**
     * Nullable: a null end time clears the text of the end time view.
     */
    var endTime: String? by Delegates.observable<String?>(null) { _, _, newValue ->
        eventEndTime.text = newValue
    }
    /**
     * An empty list calls addRooms, which clears the old rows and adds none. A null list skips
     * addRooms and leaves any old rows in place. In both cases the divider and the room layout are
     * hidden, so stale rows are not visible.
     */
    var room: List<Locations>? by Delegates.observable<List<Locations>?>(null) { _, _, newValue ->
        newValue?.let { addRooms(it) }

        roomDividerVisible = newValue != null && newValue.isNotEmpty()

        roomLayout.visibility = if (newValue != null && newValue.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /*
     * @var: date as string in format yyyy-MM-dd
     */
    var date: String by Delegates.observable("") { _, _, newValue ->
        val dateFormat = Format.createSimpleDateFormat("yyyy-MM-dd")
        // The pattern above must match the assigned string, otherwise parse fails and day and
        // month stay unchanged.
        val calendar = Format.createCalendarInstance()

        calendar.time = dateFormat.parse(newValue)

        // Assigning day and month runs their own observers, so setting date updates both text
        // views. Day-of-month 7 becomes "7", with no leading zero.
        day = calendar.get(Calendar.DAY_OF_MONTH).toString()
        month = DateUtil.getShortMonthByNumber(calendar.time)
    }
    /**
     * Null leaves the current tags untouched. Any list, even an empty one, rebuilds the layout.
     */
    var categories: List<CategoryTagData>? by Delegates.observable<List<CategoryTagData>?>(null) { _, _, newValue ->
        newValue?.let {
            addCategories(it)
        }
    }
    var speakerImages: List<String>? by Delegates.observable<List<String>?>(null) { _, _, newValue ->
        newValue?.let {
            addSpeakerImages(it)
        }
    }

    /**
     * Runs after the XML children exist and is the only place their fonts and colors are set.
     * Property setters called later change only text and visibility, so this styling is kept.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The dash between start and end time. Its visibility is controlled by timeDividerVisible.
        eventTimeDivider.text = "-"
        eventDay.typeface = TypeFaces.bold
        eventMonth.typeface = TypeFaces.bold
        eventTimeDivider.typeface = TypeFaces.bold
        eventStartTime.typeface = TypeFaces.bold
        eventEndTime.typeface = TypeFaces.bold

        eventDay.textColor = colors.fontColor
        eventMonth.textColor = colors.fontColor
        eventTimeDivider.textColor = colors.fontColor
        eventStartTime.textColor = colors.fontColor
        eventEndTime.textColor = colors.fontColor

        bottomEventDivider.backgroundColor = colors.separatorColor
        topEventDivider.backgroundColor = colors.separatorColor
        dateTimeDivider.backgroundColor = colors.separatorColor
        roomDivider.backgroundColor = colors.separatorColor
    }

    /**
     * Builds one spoken label in this order: date, time range, title, room names, the localized
     * category label with the category names, then the role text. Because it reads the stored
     * properties, it reflects whatever was last assigned, even if the child views were changed
     * elsewhere.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        val categoryTitles = categories?.map { it.name }?.joinToString()
        info?.isClickable = true
        info?.contentDescription = "$day $month," +
                " $startTime - $endTime," +
                " $name," +
                " ${room?.joinToString { it.name }}," +
                " ${L.get(LKey.ED_LBL_CATEGORY)}: $categoryTitles," +
                " ${L.str(R.string.tb_role_button)}"
    }

    /*
     * @var: startTimeVal, endTimeVal: times as strings; without an end time only the start time is shown
     */
    fun setStartAndEndTime(startTimeVal: String, endTimeVal: String) {
        // With no end time, the start-time slot gets the EVENTS_LBL_TIME_FROM text with its
        // placeholder replaced by nothing and then trimmed. The formatted start time moves into
        // the end-time slot, so the row reads as a prefix followed by one time, and the dash is
        // hidden.
        if (!Utils.hasContent(endTimeVal)) {
            this.startTime = Utils.replaceInFormat(L.get(LKey.EVENTS_LBL_TIME_FROM), "").trim { it <= ' ' }
            this.endTime = Format.convert(startTimeVal, eDateTimeFormats.time)
            this.timeDividerVisible = false
        } else {
            this.startTime = Format.convert(startTimeVal, eDateTimeFormats.time)
            this.endTime = Format.convert(endTimeVal, eDateTimeFormats.time)
            this.timeDividerVisible = true
        }
    }

    /*
     * @var: day as yyyy-MM-dd, startTimeVal and endTimeVal as HH:mm:ss
     */
    fun addProgressbar(day: String, startTimeVal: String, endTimeVal: String) {
        // The day and both times are joined into one timestamp string and converted to epoch
        // seconds, so start, end and now can be compared directly.
        val dateFormat = Format.createSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val calendar = Format.createCalendarInstance()
        val currentTime: Long = System.currentTimeMillis() / 1000

        calendar.time = dateFormat.parse("$day $startTimeVal")
        val startTimeInSec: Long = calendar.timeInMillis / 1000
        calendar.time = dateFormat.parse("$day $endTimeVal")
        val endTimeInSec: Long = calendar.timeInMillis / 1000

        // show the progress only while the event is running
        if (startTimeInSec + 1 > currentTime || endTimeInSec - 1 < currentTime) {
            eventProgressVisible = false
            return
        }

        eventProgressVisible = true

        val progressBar: ProgressBar = eventProgress
        val progDrawable: Drawable = progressBar.progressDrawable
        progDrawable.setColorFilter(colors.corporateColorLight, PorterDuff.Mode.SRC_ATOP)

        // Seconds fit in Int for any event shorter than about 68 years. For example, start
        // 10:00:00, end 11:00:00 and now 10:15:00 give max 3600 and progress 900, a quarter of the
        // track.
        val totalTime: Int = (endTimeInSec - startTimeInSec).toInt()
        val consumedTime: Int = (currentTime - startTimeInSec).toInt()

        progressBar.max = totalTime
        progressBar.progress = consumedTime
        val gradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(colors.corporateColorLight, colors.corporateColorLight)
        )
        // 51 of 255 alpha makes the background track about 20% opaque.
        gradient.alpha = 51
        gradient.shape = GradientDrawable.RECTANGLE

        //Radius for eventProgress
        if (Utils.isTablet(context)) {
            gradient.cornerRadius = 6f
        } else {
            gradient.cornerRadius = 5f
        }

        // FILL_HORIZONTAL makes Gravity.apply stretch the clip to the full width whatever the
        // level, so the background track always spans the bar.
        val pgDrawable: ClipDrawable = ClipDrawable(gradient, Gravity.FILL_HORIZONTAL, ClipDrawable.HORIZONTAL)
        pgDrawable.level = 100

        val gradient2 = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colors.corporateLinkColor, colors.corporateLinkColor)
        )
        gradient2.shape = GradientDrawable.RECTANGLE
        if (Utils.isTablet(context)) {
            gradient2.cornerRadius = 6f
        } else {
            gradient2.cornerRadius = 5f
        }


        // START gravity clips from the start edge, so the filled part grows with the level that
        // ProgressBar sets on this layer from progress and max.
        val pgDrawable2 = ClipDrawable(gradient2, Gravity.START, ClipDrawable.HORIZONTAL)

        val backgroundDrawables: Array<Drawable?> = arrayOf(pgDrawable, pgDrawable2)
        val layerDrawable: LayerDrawable = LayerDrawable(backgroundDrawables)
        // ProgressBar finds its layers by these ids. Without them, the level would not be applied
        // to the foreground layer.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)
        // The old drawable's bounds are copied onto the new one, so it draws at the current size
        // before the next layout pass.
        val listBounds = progressBar.progressDrawable.bounds
        progressBar.progressDrawable = layerDrawable
        progressBar.progressDrawable.bounds = listBounds
        // While the progress bar is visible, the room divider is hidden.
        roomDividerVisible = false
    }

    /*
     * @var: rooms: locations to show in the room layout
     */
    private fun addRooms(rooms: List<Locations>) {
        // The layout is cleared first, so setting the rooms again replaces the old rows.
        roomLayout.removeAllViews()
        for (room in rooms) {
            // Rows are inflated with the current activity's inflater, not this view's context.
            val inflater = Controller.getInstance().currentActivity.layoutInflater
            // attachToRoot is false because the row is added explicitly below, after it has been
            // filled.
            val roomLayoutItem = inflater.inflate(R.layout.room_layout, roomLayout, false)

            val roomIconItem: MeaCostumIconTextView = roomLayoutItem.findViewById(R.id.roomIcon)
            val roomNameItem: MeaRegularTextView = roomLayoutItem.findViewById(R.id.roomName)

            val positionIconItem = roomLayoutItem.findViewById<View>(R.id.positionIcon)
            positionIconItem.visibility = View.GONE
            var roomName = room.name

            // Every room except the last gets a trailing comma. For rooms A, B and C the rows read
            // "A,", "B," and "C".
            if (rooms.size > 1 && room != rooms.last()) {
                roomName += ","
            }
            roomNameItem.text = roomName
            roomNameItem.setTextColor(colors.fontColor)
            roomNameItem.typeface = TypeFaces.bold

            // icon is a hexadecimal code point drawn as one character in the icon font view. A
            // non-hex value throws NumberFormatException, and an unparseable color throws
            // IllegalArgumentException.
            if (room.icon.isNotEmpty()) {
                roomIconItem.visibility = View.VISIBLE
                roomIconItem.text = Character.toString(Integer.parseInt(room.icon, 16).toChar())
                roomIconItem.setTextColor(Color.parseColor(room.color))
                roomIconItem.contentDescription = "${L.get(LKey.GENERAL_LBL_LOCATION)}:"
            } else {
                roomIconItem.visibility = View.GONE
            }

            roomLayout.addView(roomLayoutItem)
        }
    }

    /*
     * @var: categories: tags to show in the category layout
     */
    private fun addCategories(categories: List<CategoryTagData>) {
        // weightSum is set to the tag count, for example 3 for three tags. The old tags are
        // removed first.
        val numberOfCategories: Int = categories.size

        eventCategoryLayout.removeAllViews()
        eventCategoryLayout.weightSum = numberOfCategories.toFloat()

        for (category in categories) {
            val tag = CategoryTag(this.context)
            tag.text = category.name
            tag.setTagColor(category.color)
            eventCategoryLayout.addView(tag)
        }
    }

    /*
     * @var: speakersImages: image paths; a counter replaces the images that don't fit
     */
    private fun addSpeakerImages(speakersImages: List<String>) {
        eventSpeakerLayout.removeAllViews()

        // Each thumbnail is a 30dp square. Each slot counts 2dp of margin on both sides, so it
        // takes 34dp. The row may use 70% of the screen width minus 21dp.
        val size = Utils.convertDpToPixel(30f).toInt()
        val margin = Utils.convertDpToPixel(2f).toInt()
        val maxImagesLayoutSpace = AppSettings.screenWidth * 0.7 - Utils.convertDpToPixel(21f)

        var numberOfResolvedImages: Int
        // check if the width for images is enough
        if (maxImagesLayoutSpace < speakersImages.size * (size + 2 * margin)) {
            numberOfResolvedImages = floor(maxImagesLayoutSpace / (size + 2 * margin)).toInt()
        } else {
            numberOfResolvedImages = speakersImages.size
        }

        for ((index, imagePath) in speakersImages.withIndex()) {

            // speakers behind the counter are not shown
            if (numberOfResolvedImages != speakersImages.size && index >= numberOfResolvedImages) {
                break
            }

            // last item should be counter
            if (index == numberOfResolvedImages - 1 && numberOfResolvedImages != speakersImages.size) {
                // The counter takes the last resolved slot. The background drawable is tinted with
                // the link color at about 20% alpha. The !! throws if the drawable resource can't
                // be loaded.
                val counterDrawable = ContextCompat.getDrawable(context, R.drawable.schedule_tile_speaker_counter)!!
                counterDrawable.alpha = 51
                counterDrawable.setColorFilter(colors.corporateLinkColor, PorterDuff.Mode.SRC_ATOP)

                val speakerCount = MeaRegularTextView(context)
                // The count includes the image the counter replaces. With 5 images and 3 slots, it
                // reads "+3" for the speakers at index 2, 3 and 4.
                speakerCount.text = "+${speakersImages.size - numberOfResolvedImages + 1}"
                speakerCount.typeface = TypeFaces.bold
                speakerCount.textSize = 11f
                speakerCount.textColor = colors.corporateLinkColor
                speakerCount.background = counterDrawable
                speakerCount.gravity = Gravity.CENTER

                val layoutParams = LinearLayout.LayoutParams(size,size)
                layoutParams.setMarginStart(margin)

                speakerCount.layoutParams = layoutParams

                eventSpeakerLayout.addView(speakerCount)
            }
            else {
                val speakerImage = RoundedImageViewGlide(context)
                speakerImage.setCornerRadius(Utils.convertDpToPixel(2f))
                speakerImage.adjustViewBounds = true
                speakerImage.setMutateBackground(true)

                val layoutParams = LinearLayout.LayoutParams(size, size)

                // Margins go between thumbnails only: the first image gets an end margin, the last
                // resolved image a start margin, and middle images both. A single image gets none.
                if (index == 0) {
                    if (index == numberOfResolvedImages - 1) { // single image

                    } else { // if not last image only
                        layoutParams.setMarginEnd(margin)

                    }
                }
                else if (index == numberOfResolvedImages - 1) {
                    layoutParams.setMarginStart(margin)
                }
                else {
                    layoutParams.setMarginEnd(margin)
                    layoutParams.setMarginStart(margin)
                }

                speakerImage.layoutParams = layoutParams

                // Glide loads the image asynchronously and shows the placeholder until it arrives.
                // dontAnimate skips the fade, so recycled rows don't flicker.
                MeaGlide.with(context)
                        .load(imagePath)
                        .apply(
                                RequestOptions()
                                        .placeholder(R.drawable.profile_placeholder)
                                        .dontAnimate()
                        )
                        .into(speakerImage)
                eventSpeakerLayout.addView(speakerImage)
            }
        }
    }

}
