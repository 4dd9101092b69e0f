/*
 * Pairs a name with a path string in one value object.
 */
package com.t2.reportissue.model

data class LogDetailsModel (
    var name : String,
    var path : String
     )
