/*
 * Implements PasswordFragmentPresenter with no state and no members.
 */
package com.zalviren.carbon.view.welcome.password

class PasswordFragmentPresenterImpl : PasswordFragmentPresenter
