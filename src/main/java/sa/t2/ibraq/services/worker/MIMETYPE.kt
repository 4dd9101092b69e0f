package sa.t2.ibraq.services.worker

/**
 * code is the MIME type sent with an upload or used to open a file.
 */
enum class MIMETYPE(val code: String) {
    AUDIO("audio/mpeg"),
    CONTACT("text/x-vcard"),
    DOC("application/msword"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    IMAGE("image/jpeg"),
    OCTEC("application/octet-stream"),
    PDF("application/pdf"),
    PPT("application/vnd.ms-powerpoint"),
    PPTX("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    TEXT("text/plain"),
    VIDEO("video/mp4"),
    XLS("application/vnd.ms-excel"),
    XLSX("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
}
