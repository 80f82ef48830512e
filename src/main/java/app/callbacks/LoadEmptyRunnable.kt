/*
 * When run, puts the owning text-flow fragment into a Resource.Error loading state.
 */
package app.callbacks

import app.common.Resource

internal class LoadEmptyRunnable(private val owner: TextFlowFragment) : Runnable
{
    override fun run()
    {
        owner.setLoadingState(Resource.Error("", false), null)
    }
}
