/*
 * Dagger scope marking bindings that live as long as one WelcomeControllerComponent.
 */
package com.zalviren.carbon.dagger.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class WelcomeScope
