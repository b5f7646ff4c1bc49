package com.zalviren.carbon.model.amazon

/**
 * A timed text (a caption) that arrives with the stream.
 */
class AmazonCue(val text: String)
