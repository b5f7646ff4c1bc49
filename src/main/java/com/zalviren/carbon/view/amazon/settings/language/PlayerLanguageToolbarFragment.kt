/*
 * Lists player languages from two parallel string arrays, keys and display names, matched by
 * index, and marks the stored key as selected. isTts, which only Builder sets, decides which
 * CaptionManager key is read and written and which title shows. Typing filters the adapter. A
 * click compares against the key stored at that moment, saves the new key and calls the player
 * screen, which it reaches through the parent PlayerSettingsToolbarFragment, and then hides the
 * keyboard and goes back.
 */
package com.zalviren.carbon.view.amazon.settings.language

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.socio.frame.provider.adapter.BaseRecyclerAdapter
import com.socio.frame.provider.helper.ResourceHelper
import com.socio.frame.provider.utils.KeyboardUtils
import com.socio.frame.view.fragment.BaseFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentView
import com.socio.frame.view.helper.MultiStateFrameLayout
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.PlayerLanguage
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment
import com.zalviren.carbon.view.amazon.settings.language.adapter.PlayerLanguageAdapter

/**
 * The caption or TTS language list, searchable by name, shown as a child of the player settings.
 * Picking another language stores its key and tells the player screen; picking the selected one
 * only closes the list.
 */
class PlayerLanguageToolbarFragment :
    BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter<BaseToolbarFragmentView>>() {

    @BindView(R.id.multi_state_frame_layout)
    internal lateinit var multiStateLayout: MultiStateFrameLayout

    @BindView(R.id.edit_text_language_search)
    internal lateinit var editSearch: EditText

    @BindView(R.id.recycler_view_languages)
    internal lateinit var recyclerLanguages: RecyclerView

    /**
     * A plain field set by Builder; a fragment instance that the system recreates reverts to
     * false, which is the caption list.
     */
    private var isTts = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is built, so the marked row does not move if the stored key
        // changes while the list is open.
        val selectedKey = getLanguageKey()
        val names = resources.getStringArray(R.array.player_language_names)
        val adapter = PlayerLanguageAdapter(BaseRecyclerAdapter.ItemClickListener { item, _ -> onLanguageClick(item) })
        // names is indexed by each key's position, so player_language_names must be at least as
        // long as player_language_keys or mapIndexed throws; extra names are ignored.
        adapter.setItems(resources.getStringArray(R.array.player_language_keys)
            .mapIndexed { index, key -> PlayerLanguage(key, names[index], key == selectedKey) })
        recyclerLanguages.layoutManager = LinearLayoutManager(context)
        recyclerLanguages.adapter = adapter
        // Each edit reruns the adapter's filter with the whole current text.
        editSearch.doAfterTextChanged { adapter.filter(it.toString()) }
    }

    /**
     * Caption and TTS keys are stored separately, so the two lists can hold different selections.
     */
    private fun getLanguageKey(): String =
        if (isTts) CaptionManager.getTtsLanguageKey(requireContext()) else CaptionManager.getCaptionLanguageKey(requireContext())

    private fun onLanguageClick(language: PlayerLanguage) {
        // Reads the stored key again instead of reusing selectedKey, so the comparison sees any
        // change made since the list was built.
        val prevKey = getLanguageKey()
        if (language.key != prevKey) {
            // Null when this fragment is not a child of PlayerSettingsToolbarFragment or that
            // fragment's interactor has no playerView; the key is still saved in that case.
            val playerView = (parentFragment as? PlayerSettingsToolbarFragment)?.amazonPlayerInteractor?.playerView
            if (isTts) {
                // The key is saved before the player screen is told, so by the time playerView
                // gets prevKey and the new key, the new one is already stored.
                CaptionManager.setTtsLanguageKey(requireContext(), language.key)
                playerView?.updateTtsLanguage(language.getVisibleLanguage(), prevKey, language.key)
            } else {
                CaptionManager.setCaptionLanguageKey(requireContext(), language.key)
                playerView?.updateCaptionLanguage(language.getVisibleLanguage(), prevKey, language.key)
            }
        }
        // Runs for every click, whether the language is the same or new, so the keyboard opened
        // for the search field is closed before leaving.
        KeyboardUtils.hideKeyboard(baseActivity)
        activityBackPress()
    }

    override fun onNavigationClick() {
        super.onNavigationClick()
        activityBackPress()
    }

    override fun initPresenter(): BaseToolbarFragmentPresenter<BaseToolbarFragmentView> =
        BaseToolbarFragmentPresenterImpl()

    override fun initBaseView(): BaseToolbarFragmentView = this

    override fun initMultiStateLayout(): MultiStateFrameLayout = multiStateLayout

    override fun initLayoutId(): Int = R.layout.fragment_player_language

    /**
     * The title follows isTts.
     */
    override fun initToolbarTitle(): String =
        ResourceHelper.getString(if (isTts) R.string.player_tts_language else R.string.player_caption_language)

    override fun initNavigationIconRes(): Int = R.drawable.ic_arrow_back

    override fun initToolbarMenuResId(): Int = 0

    /**
     * Gives the caption list when isTts is never called.
     */
    class Builder : BaseFragment.CoreBuilder<Builder, PlayerLanguageToolbarFragment>() {

        private var isTts = false

        override fun initClass(): Class<PlayerLanguageToolbarFragment> = PlayerLanguageToolbarFragment::class.java

        override fun build(): PlayerLanguageToolbarFragment = super.build().also {
            it.isTts = isTts
        }

        fun isTts(isTts: Boolean) = apply { this.isTts = isTts }
    }
}
