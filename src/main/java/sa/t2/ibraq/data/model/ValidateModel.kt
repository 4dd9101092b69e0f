/*
 * BaseResponse subclass carrying one Int model that defaults to 59.
 */
package sa.t2.ibraq.data.model

data class ValidateModel(val model: Int = 59) : BaseResponse()
