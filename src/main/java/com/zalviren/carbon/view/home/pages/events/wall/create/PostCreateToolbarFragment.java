/*
 * Screen for writing a wall post for an event, with a caption and an optional photo. Tapping the
 * photo opens a bottom sheet whose choices go to the presenter, which picks and uploads an image
 * and hands its URL back through setPhotoUrl. The send menu item checks that a caption or a photo
 * is present, then passes eventId, componentId, the caption and photoUrl to the presenter. The
 * Builder pushes the ids and an optional WallListSubComponent onto the fragment after
 * construction. initDagger uses that subcomponent, or creates one from the event landing screen's,
 * to inject the presenter.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.controller.home.wall.WallListModule;
import com.zalviren.carbon.dagger.controller.home.wall.WallListSubComponent;
import com.zalviren.carbon.dagger.controller.home.wall.create.PostCreateModule;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment;
import com.bumptech.glide.request.RequestOptions;
import com.socio.frame.model.VariableHolder;
import com.socio.frame.provider.builder.BottomSheetBuilder;
import com.socio.frame.provider.helper.Logger;
import com.socio.frame.provider.helper.ResourceHelper;
import com.socio.frame.provider.manager.GlideProvider;
import com.socio.frame.provider.utils.KeyboardUtils;
import com.socio.frame.provider.utils.TextUtilsFrame;
import com.socio.frame.provider.widget.OnAsyncSetter;
import com.socio.frame.view.fragment.BaseFragment;
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragment;
import com.socio.frame.view.helper.MultiStateFrameLayout;

import java.util.List;

import javax.inject.Inject;

public class PostCreateToolbarFragment
        extends BaseToolbarFragment<PostCreateToolbarView, PostCreateToolbarPresenter>
        implements PostCreateToolbarView {

    @Inject protected PostCreateToolbarPresenter presenter;

    @BindView(R.id.multi_state_frame_layout) protected MultiStateFrameLayout multiStateFrameLayout;
    @BindView(R.id.image_avatar) protected ImageView imageAvatar;
    @BindView(R.id.image_post) protected ImageView imagePost;
    @BindView(R.id.image_remove) protected ImageView imageRemove;
    @BindView(R.id.edit_caption_input) protected EditText editCaptionInput;

    /**
     * Supplied by the Builder and passed unchanged to createPost; willSaveVariables registers both
     * ids so they can be written back later.
     */
    private long eventId;
    private long componentId;

    /**
     * An empty string means no photo is attached; it starts empty, so a post cannot be sent until
     * a caption is typed or an upload calls setPhotoUrl.
     */
    private String photoUrl = "";

    /**
     * Either set by the Builder or created lazily by getWallListSubComponent.
     */
    private WallListSubComponent wallListSubComponent;

    // region Dagger
    private WallListSubComponent getWallListSubComponent() {
        // A new subcomponent is built only when the Builder did not supply one, and it is kept for
        // later calls, so both paths share the same instance.
        if (wallListSubComponent == null) {
            wallListSubComponent = EventLandingFragment
                    .getEventLandingSubComponent()
                    .createWallListSubComponent(new WallListModule());
        }

        return wallListSubComponent;
    }

    @Override
    protected void initDagger() {
        super.initDagger();

        // This fills the presenter field that initPresenter returns, so that field stays null
        // until this injection runs.
        getWallListSubComponent().createPostCreateSubComponent(new PostCreateModule())
                .inject(this);
    }
    // endregion

    @Override
    public void onDestroyView() {
        // The caption field may have raised the soft keyboard, so it is hidden before the base
        // class tears down the view.
        KeyboardUtils.hideKeyboard(getBaseActivity());

        super.onDestroyView();
    }

    // region Event Handler
    @OnClick(R.id.image_post)
    protected void onImagePostClick() {
        Logger.d(TAG, "onImagePostClick() called");

        KeyboardUtils.hideKeyboard(getBaseActivity());

        // Both actions hand off to the presenter, and a chosen image comes back later through
        // setPhotoUrl.
        dialogManager.showBottomSheetDialog(
                new BottomSheetBuilder()
                        .setTitle(R.string.use_camera)
                        .setOnClickListener(v -> presenter.takePhoto())
                        .addItem()
                        .setTitle(R.string.info_choose_from_library)
                        .setOnClickListener(v -> presenter.chooseFromLibrary())
                        .addItem()
                        .setTitle(R.string.cancel)
                        .setTitleColor(android.R.color.holo_red_light)
                        .setOnClickListener(v -> Logger.d(TAG, "onClick() cancel called with: v = [" + v + "]"))
                        .addItem()
        );
    }

    /**
     * Removing goes through setPhotoUrl(""), which also restores the camera placeholder and hides
     * this button.
     */
    @OnClick(R.id.image_remove)
    protected void onImageRemoveClick() {
        Logger.d(TAG, "onImageRemoveClick() called");

        removePhoto();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the send action is handled here; every other item falls through to the base class.
        if (item.getItemId() == R.id.action_send) {
            Logger.d(TAG, "onMenuItemClick: action_send has been clicked");

            final String caption = editCaptionInput.getText().toString();

            // Prevent empty post
            if (!TextUtilsFrame.isNotEmpty(caption) && !TextUtilsFrame.isNotEmpty(photoUrl)) {
                KeyboardUtils.hideKeyboard(getBaseActivity());

                // Example: caption "" and photoUrl "" show this error and send nothing, while
                // caption "" with an uploaded photo URL skips this branch and posts.
                showSnackbarError(R.string.wall_post_create_error);

                // Returning true marks the click as consumed even though nothing was sent.
                return true;
            }

            // On success the presenter posts an InsertPostItemEvent and calls onNavigationClick,
            // which closes this screen.
            presenter.createPost(eventId, componentId, caption, photoUrl);

            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onNavigationClick() {
        super.onNavigationClick();

        // Reached both from the toolbar arrow and from the presenter after a successful post;
        // either way the activity goes back.
        activityBackPress();
    }
    // endregion

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A signed-in user must exist, because the result is dereferenced without a null check for
        // the avatar and the hint.
        final User currentUser = SessionManager.getCurrentUser();
        // Show avatar
        GlideProvider.load(getBaseActivity(),
                currentUser.getPictureUrl(),
                imageAvatar,
                RequestOptions.circleCropTransform(),
                RequestOptions
                        .placeholderOf(R.drawable.ic_placeholder_avatar));
        // Show hint
        editCaptionInput.setHint(
                ResourceHelper.getString(R.string.what_is_on_your_mind,
                        currentUser.getFirstName())
        );
    }

    @Override
    protected List<VariableHolder> willSaveVariables() {
        List<VariableHolder> holders = super.willSaveVariables();

        // Each holder pairs the current value with a setter that writes a restored value back into
        // the field.
        holders.add(new VariableHolder(
                eventId,
                new OnAsyncSetter<Object>() {
                    @Override
                    public void onObjectResult(Object object) {
                        // The cast works because the saved long was boxed to a Long when the
                        // holder was built; the same holds for componentId below.
                        eventId = (Long) object;
                    }
                }
        ));
        holders.add(new VariableHolder(
                componentId,
                new OnAsyncSetter<Object>() {
                    @Override
                    public void onObjectResult(Object object) {
                        componentId = (Long) object;
                    }
                }
        ));

        return holders;
    }

    /**
     * These init hooks give the base class its presenter, view, state layout, layout resource,
     * toolbar title, navigation icon and menu.
     */
    @Override
    protected PostCreateToolbarPresenter initPresenter() {
        return presenter;
    }

    @Override
    protected PostCreateToolbarView initBaseView() {
        return this;
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return multiStateFrameLayout;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_post_create;
    }

    @Override
    protected String initToolbarTitle() {
        return ResourceHelper.getString(R.string.wall_post_create_title);
    }

    @Override
    protected int initNavigationIconRes() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected int initToolbarMenuResId() {
        return R.menu.menu_post_create;
    }

    @Override
    public void setPhotoUrl(String photoUrl) {
        // The field is stored before the UI changes, so the send check always sees the latest
        // value.
        this.photoUrl = photoUrl;

        // With a URL, the image is loaded and the remove button shown. Otherwise the camera
        // placeholder returns and remove is hidden.
        if (TextUtilsFrame.isNotEmpty(photoUrl)) {
            // The camera icon stays as a placeholder until the uploaded image has loaded.
            GlideProvider.load(
                    getBaseActivity(),
                    photoUrl,
                    imagePost,
                    RequestOptions.placeholderOf(R.drawable.ic_camera_add)
            );
            imageRemove.setVisibility(View.VISIBLE);
        } else {
            imageRemove.setVisibility(View.GONE);
            imagePost.setImageResource(R.drawable.ic_camera_add);
        }
    }

    private void removePhoto() {
        // An empty string rather than null is used, which matches the field's initial value and
        // the isNotEmpty checks.
        setPhotoUrl("");
    }

    /**
     * Called by the Builder right after the fragment is created.
     */
    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * A null value is allowed, and then getWallListSubComponent builds its own.
     */
    public void setWallListSubComponent(WallListSubComponent wallListSubComponent) {
        this.wallListSubComponent = wallListSubComponent;
    }

    // region Builder
    public static class Builder
            extends BaseFragment.CoreBuilder<Builder, PostCreateToolbarFragment> {

        private WallListSubComponent wallListSubComponent;

        private long eventId;
        private long componentId;

        @Override
        protected Class<PostCreateToolbarFragment> initClass() {
            return PostCreateToolbarFragment.class;
        }

        @Override
        public PostCreateToolbarFragment build() {
            // The values are pushed onto the instance that the core builder returns, before it is
            // handed to the caller.
            final PostCreateToolbarFragment fragment = super.build();

            fragment.setWallListSubComponent(wallListSubComponent);
            fragment.setEventId(eventId);
            fragment.setComponentId(componentId);

            return fragment;
        }

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public Builder wallListSubComponent(WallListSubComponent wallListSubComponent) {
            this.wallListSubComponent = wallListSubComponent;

            return this;
        }

        public Builder eventId(long eventId) {
            this.eventId = eventId;

            return this;
        }

        public Builder componentId(long componentId) {
            this.componentId = componentId;

            return this;
        }
    }
    // endregion
}
