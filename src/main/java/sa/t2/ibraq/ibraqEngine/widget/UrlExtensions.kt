package sa.t2.ibraq.ibraqEngine.widget

import java.net.URLEncoder

/**
 * Extension method for StringBuilder, so we can append query params.
 *
 * @param param the param name
 * @param value the param value
 *
 * @return the modified builder.
 */
fun StringBuilder.appendParamToUrl(param: String, value: String): StringBuilder {
    // Any "?" already in the builder makes this append "&". For example, "a" with ("b", "x y")
    // gives "a?b=x+y".
    if (contains("?")) {
        append("&")
    } else {
        append("?")
    }

    append(param)
    append("=")
    append(URLEncoder.encode(value, "utf-8"))

    return this
}
