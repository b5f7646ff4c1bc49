package com.zalviren.carbon.model.response

/**
 * The envelope of a backend answer; retCode is its result code.
 */
open class BaseResponseModel(var retCode: Int = 0)
