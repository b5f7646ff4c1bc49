/*
 * Adds one call, setPhotoUrl, to the base toolbar fragment view.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create;

import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentView;

public interface PostCreateToolbarView extends BaseToolbarFragmentView {

    void setPhotoUrl(String photoUrl);
}
