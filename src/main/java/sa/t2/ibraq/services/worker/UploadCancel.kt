package sa.t2.ibraq.services.worker

// upload cancelled
class UploadCancel(message: String) : Exception(message)
