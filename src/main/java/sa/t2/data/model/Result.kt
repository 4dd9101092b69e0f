package sa.t2.data.model

/**
 * Outcome of a repository call: SUCCESS with the data, or ERROR with a message. data may still be
 * set on an error when the caller passes one.
 */
data class Result<out T>(
    val status: Status,
    val data: T?,
    val message: String?
) {

    enum class Status {
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> success(data: T?): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        fun <T> error(message: String?, data: T? = null): Result<T> {
            return Result(Status.ERROR, data, message)
        }
    }
}
