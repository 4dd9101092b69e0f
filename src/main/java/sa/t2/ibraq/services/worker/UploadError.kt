package sa.t2.ibraq.services.worker

// upload fail
class UploadError(message: String) : Exception(message)
