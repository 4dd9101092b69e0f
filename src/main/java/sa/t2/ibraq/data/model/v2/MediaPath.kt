/*
 * Holds a media file's local path and its reassignable server path.
 */
package sa.t2.ibraq.data.model.v2

data class MediaPath(
    val localePath:String ="" ,
    var serverPath : String = ""
) {

}
