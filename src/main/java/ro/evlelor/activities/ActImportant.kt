package ro.evlelor.activities

import android.os.Bundle
import app.resources2.StringRes

/**
 * Favourites screen: the lesson list of ActSelectLesson at level -2, one page of every lesson
 * marked favourite.
 */
open class ActImportant : ActSelectLesson() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("selectedTabIndex", -2)
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(StringRes.title_act_important)
    }
}
