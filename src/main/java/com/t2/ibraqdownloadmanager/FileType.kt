/*
 * Lists the kinds of file, each declared with a label string.
 */
package com.t2.ibraqdownloadmanager

enum class FileType(type: String) {
    IMAGE("Images"),
    VIDEO("Videos"),
    AUDIO("Audio"),
    DOCUMENT("Document"),
    CONTACT("Contact"),
    OTHER("Other");
}
