/*
 * Declares the post-creation presenter's calls: two photo sources, and createPost, which takes the
 * event, component, caption and photo url.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter;

public interface PostCreateToolbarPresenter extends BaseToolbarFragmentPresenter<PostCreateToolbarView> {

    void takePhoto();

    void chooseFromLibrary();

    void createPost(long eventId, long componentId, String caption, String photoUrl);
}
