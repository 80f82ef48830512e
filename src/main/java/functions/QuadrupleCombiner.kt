package functions

import app.common.Resource
import io.reactivex.functions.Function4
import tuples.Quadruple

/**
 * Joins four loads into one: failed as soon as one failed (with the first failure's message),
 * loading while any is not loaded yet, else loaded with the four values together.
 */
object QuadrupleCombiner :
    Function4<Resource<*>, Resource<*>, Resource<*>, Resource<*>, Resource<Quadruple<Any?, Any?, Any?, Any?>>> {

    override fun apply(
        first: Resource<*>,
        second: Resource<*>,
        third: Resource<*>,
        fourth: Resource<*>
    ): Resource<Quadruple<Any?, Any?, Any?, Any?>> {
        val all = listOf(first, second, third, fourth)
        all.firstOrNull { it.isError }?.let {
            val error = it as Resource.Error<*>
            return Resource.Error(error.message, error.canRetry, null, false)
        }
        if (all.any { !it.isSuccess }) {
            return Resource.Loading(false, null)
        }
        return Resource.Success(Quadruple(first.data, second.data, third.data, fourth.data), false)
    }
}
