/*
 * A presenter type with no members of its own, implemented by UserInfoFragmentPresenterImpl.
 */
package com.zalviren.carbon.view.welcome.info

interface UserInfoFragmentPresenter
