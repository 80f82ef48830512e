package imaging

/**
 * Image keys of attachments: a key is the image's address, optionally with surrounding blanks.
 */
object ImageKeys {

    class Key(@JvmField val value: Any?)

    @JvmStatic
    fun parse(key: String?): Key = Key(key?.trim())
}
