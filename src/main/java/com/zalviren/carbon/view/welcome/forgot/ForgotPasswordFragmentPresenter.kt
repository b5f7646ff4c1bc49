/*
 * A presenter type with no members of its own, implemented by ForgotPasswordFragmentPresenterImpl.
 */
package com.zalviren.carbon.view.welcome.forgot

interface ForgotPasswordFragmentPresenter
