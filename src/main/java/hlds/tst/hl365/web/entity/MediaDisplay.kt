/*
 * Carries only a media file name, which is mutable and null by default.
 */
package hlds.tst.hl365.web.entity

class MediaDisplay {
    var file_name: String? = null
}
