/*
 * Pairs an account id with a list of strings; the list starts empty and the id null.
 */
package sa.t2.ibraq.data.model

import java.util.ArrayList

data class ContactModel(
    var list: ArrayList<String>? =arrayListOf(),
    var AccountId:String?=null,
)
