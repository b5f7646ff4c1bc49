/*
 * Supplies a searchable list of PlayerLanguage rows. The base filter adapter asks filterCondition
 * which items match the search text. initViewHolder inflates item_player_language for each row.
 * onBindViewHolder passes the item at that position to PlayerLanguageViewHolder.onBind.
 */
package com.zalviren.carbon.view.amazon.settings.language.adapter

import android.view.ViewGroup
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.socio.frame.provider.adapter.BaseFilterRecyclerAdapter
import com.socio.frame.provider.adapter.BaseRecyclerAdapter
import com.socio.frame.provider.manager.LocaleManager
import java.util.Locale

class PlayerLanguageAdapter(itemClickListener: BaseRecyclerAdapter.ItemClickListener<PlayerLanguage>) : BaseFilterRecyclerAdapter<PlayerLanguage, PlayerLanguageViewHolder>(itemClickListener) {
    private var locale: Locale

    init {
        // The locale is read once, when the adapter is built, so it keeps this value for its whole
        // life.
        locale = LocaleManager.getAppLocale(CarbonApp.getInstance())
    }

    override fun filterCondition(indexItem: PlayerLanguage, filterText: String): Boolean {
        // Lowercases the visible name with the app locale and looks for filterText as a substring,
        // so "English" becomes "english" and matches the filter text "gli".
        return indexItem.getVisibleLanguage().toLowerCase(locale).contains(filterText)
    }

    override fun initViewHolder(parent: ViewGroup, viewType: Int): PlayerLanguageViewHolder {
        return PlayerLanguageViewHolder(inflateHolderView(parent, R.layout.item_player_language))
    }

    override fun onBindViewHolder(holder: PlayerLanguageViewHolder, position: Int) {
        holder.onBind(itemList[position])
    }
}
