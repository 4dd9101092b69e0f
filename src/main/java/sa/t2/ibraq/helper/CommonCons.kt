/*
 * Shared constants: intent extra keys, request codes, a typing timer value, a send-message log
 * prefix, a failed-send tries count and a room tag.
 */
package sa.t2.ibraq.helper

const val SELECTED_V_CARD = "v_card"
const val DELETE_MEDIA = "DeleteMedia"
const val USER_ID_INTENT = "userIDIntent"
const val TYPING_TIMMER = 2000L
/**
 * The two request codes differ, so the results of these requests can be told apart.
 */
const val CONTACT_REQUEST_CODE = 1454
const val CONTACT_EDIT_REQUEST_CODE = 1455
const val EXTRA_CONTACTS_URI_LIST = "contactsUriList"
const val ROOM_ID_INTENT = "roomIdIntent"
const val IS_GROUP = "isGroup"
const val IS_CONFERENCE_INTENT = "isConference"

const val LOGS_SEND_MSG = "Send Message: "
const val NUMBER_FAIL_TRIES_SEND_MESSAGE = 5
const val ROOM_TAG_SERVER_NOTICE = "m.server_notice"
