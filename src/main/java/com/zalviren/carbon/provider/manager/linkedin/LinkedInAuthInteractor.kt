/*
 * Holds no state or behaviour; its @Inject constructor lets the injector create it without
 * arguments.
 */
package com.zalviren.carbon.provider.manager.linkedin

import javax.inject.Inject

class LinkedInAuthInteractor @Inject constructor()
