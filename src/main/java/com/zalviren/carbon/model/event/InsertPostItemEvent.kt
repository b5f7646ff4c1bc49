package com.zalviren.carbon.model.event

import com.zalviren.carbon.model.entity.Post

/**
 * Posted on the event bus when a post was created, so the wall list can show it.
 */
class InsertPostItemEvent(val post: Post)
