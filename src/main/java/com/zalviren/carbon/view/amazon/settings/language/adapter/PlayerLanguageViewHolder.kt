/*
 * Draws one PlayerLanguage row: the language's visible name, plus a check icon whose state follows
 * the item's isSelected flag.
 */
package com.zalviren.carbon.view.amazon.settings.language.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.socio.frame.provider.adapter.viewholder.BaseRecyclerViewHolder
import com.socio.frame.provider.utils.ViewUtils

class PlayerLanguageViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    
    @BindView(R.id.textPlayerLanguage)
    internal lateinit var textPlayerLanguage : TextView
    @BindView(R.id.imageCheck)
    internal lateinit var imageCheck: ImageView

    fun onBind(playerLanguage: PlayerLanguage) {
        val selected = playerLanguage.isSelected
        textPlayerLanguage.text = playerLanguage.getVisibleLanguage()
        // Unselected rows are set back to the default typeface, so a recycled holder does not keep
        // bold text from the row it showed before.
        textPlayerLanguage.setTypeface(if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        ViewUtils.setVisible(imageCheck, selected)
    }
}
