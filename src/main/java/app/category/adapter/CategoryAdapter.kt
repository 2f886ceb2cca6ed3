/*
 * Turns each Lesson in the list into a list row, reusing recycled rows through a ViewHolder kept
 * in the view tag. getView resets every field, then fills either icons or a count depending on
 * endPage, builds a subtitle from three text fields, and finally greys out locked rows unless the
 * global instance reports premium sync or a negative reward delta.
 */
package app.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.dbinit.Globals
import app.lesson.Lesson
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.LayoutIds

class CategoryAdapter(val activity: FragmentActivity, val categories: ArrayList<Lesson>) : BaseAdapter() {
    /**
     * Read only when a row is first inflated, so recycled rows keep the layout they were built
     * with after this changes.
     */
    @JvmField var important = false

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Any {
        return categories[position]
    }

    override fun getItemId(position: Int): Long {
        return categories[position].id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater: LayoutInflater = activity.layoutInflater
        val rowView: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            rowView = inflater.inflate(if (important) LayoutIds.adapter_important_categories_array else LayoutIds.adapter_categories_array, parent, false);
            viewHolder = ViewHolder()
            viewHolder.nameView = rowView.findViewById(IdRes.txtName) as TextView
            // The last three lookups may be null when the chosen layout lacks that view, which is
            // why every later use goes through ?.
            viewHolder.countView = rowView.findViewById(IdRes.txtCount)
            viewHolder.memIcon = rowView.findViewById(IdRes.imgMem)
            viewHolder.favIcon = rowView.findViewById(IdRes.imgFav)
            viewHolder.nextIcon = rowView.findViewById(IdRes.imgNext)
            viewHolder.subtitleView = rowView.findViewById(IdRes.txtSubTitle)
            rowView.tag = viewHolder
        } else {
            rowView = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        val c = categories[position]
        viewHolder.nameView.text = c.title
        // Everything is reset first because a recycled row still shows the previous lesson's text,
        // icons and visibility.
        viewHolder.countView?.text = ""
        viewHolder.memIcon.visibility = View.INVISIBLE
        viewHolder.favIcon.visibility = View.INVISIBLE
        viewHolder.nextIcon?.visibility = View.INVISIBLE
        viewHolder.countView?.visibility = View.INVISIBLE

        // A nonzero endPage shows the two state icons instead of the count; otherwise the count
        // shows duration, so 12 gives "12" and 0 gives an empty string.
        if (c.endPage != 0) {
            viewHolder.favIcon.visibility = View.VISIBLE
            viewHolder.memIcon.visibility = View.VISIBLE
            viewHolder.favIcon.setImageResource(if (c.progress != 0) DrawableIds.fav_on else DrawableIds.fav_off)
            viewHolder.memIcon.setImageResource(if (c.wrongCount != 0) DrawableIds.mem_on else DrawableIds.mem_off)
        } else {
            if (c.id != 0L)
                viewHolder.nextIcon?.visibility = View.VISIBLE
            viewHolder.countView?.visibility = View.VISIBLE
            viewHolder.countView?.text = if (c.duration > 0) Integer.valueOf(c.duration).toString() else ""
        }

        // The separator goes only before notes and imageUrl, so summary "A", notes "" and imageUrl
        // "B" give "A » B", while an empty summary leaves a leading separator.
        var subtitle = ""
        if (c.summary.isNotEmpty())
            subtitle += c.summary
        if (c.notes.isNotEmpty())
            subtitle += " » " + c.notes
        if (c.imageUrl.isNotEmpty())
            subtitle += " » " + c.imageUrl
        viewHolder.subtitleView?.text = subtitle

        viewHolder.nameView.setTextColor(ContextCompat.getColor(activity, ColorIds.black))
        viewHolder.countView?.setTextColor(ContextCompat.getColor(activity, ColorIds.black))

        // Both lookups fall back to false and 0 when getInstance returns null, so a missing
        // instance counts as unpaid with no reward delta.
        val isPaid = Globals.log.getInstance()?.syncPremiumCategories() ?: false

        val rewardDelta = Globals.log.getInstance()?.getRewardDelta(c.id.toInt())?:0L
        // Rows stay as bound when premium sync is on or the delta is negative; otherwise startPage
        // 0 with endPage 1 is greyed, and since endPage 1 took the icon branch above, this hides
        // the icons shown there.
        if (isPaid || rewardDelta < 0) {
        } else
            if (c.startPage == 0 && c.endPage == 1) {
                // Locked paid category: shown in grey without its icons
                viewHolder.nameView.setTextColor(ContextCompat.getColor(activity, ColorIds.grey_paid))
                viewHolder.countView?.setTextColor(ContextCompat.getColor(activity, ColorIds.grey_paid))
                viewHolder.favIcon.visibility = View.INVISIBLE
                viewHolder.memIcon.visibility = View.INVISIBLE
            }
        return rowView
    }

    /**
     * Kept in each row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        lateinit var nameView: TextView
        lateinit var memIcon: ImageView
        lateinit var favIcon: ImageView
        var countView: TextView? = null
        var nextIcon: ImageView? = null
        var subtitleView: TextView? = null
    }
}
