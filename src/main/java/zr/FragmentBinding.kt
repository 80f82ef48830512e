package zr

/** The settings screen's view binding: its content holds the service row. */
class FragmentBinding(@JvmField val content: Content) {
    class Content(@JvmField val serviceView: ServiceView)

    interface ServiceView {
        fun setDescription(description: String)
    }
}
