/*
 * BaseResponse subclass carrying one user, defaulting to an empty UserModel.
 */
package sa.t2.ibraq.data.model

data class UserProfileModel(
    var model: UserModel? = UserModel()
) : BaseResponse()
