/*
 * Interface with a global holder for one implementation, assigned before use.
 */
package app.instance

interface Provider {

    /**
     * Reading instance before it is assigned throws UninitializedPropertyAccessException.
     */
    object Holder { lateinit var instance : Provider }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
