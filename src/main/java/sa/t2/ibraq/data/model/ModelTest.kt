/*
 * Holds the same nine nullable profile and login strings as Model, each defaulting to "", with no
 * list, parcel support or conversions.
 */
package sa.t2.ibraq.data.model

data class ModelTest(
    var accessToken        : String?   = "",
    var avatarUrl          : String?   = "",
    var deviceId           : String?   = "",
    var iconUrl            : String?   = "",
    var id                 : String?   = "",
    var name               : String?   = "",
    var number             : String?   = "",
    var homeServer         : String?   = "",
    var thumbnailUrl       : String?   = ""
)
