package com.zalviren.carbon.provider.network

/** The user calls of the backend; the welcome screens that make them are not part of this code. */
interface UserService
