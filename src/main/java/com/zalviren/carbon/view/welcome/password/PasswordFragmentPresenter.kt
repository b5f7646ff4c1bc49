/*
 * A presenter type with no members of its own, implemented by PasswordFragmentPresenterImpl.
 */
package com.zalviren.carbon.view.welcome.password

interface PasswordFragmentPresenter
