/*
 * Describes an information source through four read-only properties: a numeric code, a label, a
 * description and a url.
 */
package app.info

interface InfoSource {
    val code: Int
    val label: String
    val description: String
    val url: String
}
