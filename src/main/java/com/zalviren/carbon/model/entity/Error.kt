package com.zalviren.carbon.model.entity

/**
 * The error part of a backend answer.
 */
class Error(
    var errorMessage: String = "",
    var errorType: Int = 0
)
